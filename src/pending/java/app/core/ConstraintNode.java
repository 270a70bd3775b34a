/*
 * Layout run for a barrier widget. apply links the barrier's anchor to the matching edge of each
 * counted child and to its own container's run. chain then places the barrier at the nearest or
 * farthest child edge plus the margin. update copies that position into the widget's x or y
 * offset.
 */
package app.core;

import java.util.ArrayList;

public final class ConstraintNode extends LayoutRun {
    @Override
    public final void chain(ChainedListener dependency) {
        BarrierConstraint barrier = (BarrierConstraint) this.container;
        int i = barrier.direction;
        AnchorNode barrierAnchor = this.leftAnchor;
        int max = 0;
        // -1 marks that no minimum has been seen yet. With no targets, min stays -1 and max stays
        // 0, so the barrier resolves to margin-1 or margin.
        int min = -1;
        for (AnchorNode target : (ArrayList<AnchorNode>) barrierAnchor.targets) {
            int value = target.value;
            if (min == -1 || value < min) {
                min = value;
            }
            if (max < value) {
                max = value;
            }
        }
        // Example: targets 10, 40 and 25 with margin 8 resolve to 18 for direction 0 and to 48 for
        // direction 1.
        if (i != 0 && i != 2) {
            barrierAnchor.resolve(max + barrier.margin);
        } else {
            barrierAnchor.resolve(min + barrier.margin);
        }
    }

    public ConstraintNode(ConstraintWidget2 widget) {
        super(widget);
    }

    /**
     * Always false, so the layout solver never skips this run as finished.
     */
    @Override
    public final boolean isComplete() {
        return false;
    }

    /**
     * Directions 0 and 1 use the children's horizontal left and right anchors; 2 and 3 use their
     * vertical left and right anchors. Each direction also sets its own kind code on the anchor.
     */
    @Override
    public final void apply() {
        ConstraintWidget2 barrierWidget = this.container;
        if (barrierWidget instanceof BarrierConstraint) {
            AnchorNode barrierAnchor = this.leftAnchor;
            barrierAnchor.linked = true;
            BarrierConstraint barrier = (BarrierConstraint) barrierWidget;
            int i = barrier.direction;
            boolean internalGetAllowsGoneWidgets = barrier.allowsGoneWidgets;
            int i2 = 0;
            if (i == 0) {
                barrierAnchor.kind = 4;
                while (i2 < barrier.childCount) {
                    ConstraintWidget2 widget = barrier.children[i2];
                    // A visibility of 8 excludes the child unless the barrier allows gone widgets.
                    if (internalGetAllowsGoneWidgets || widget.visibility != 8) {
                        AnchorNode linkTarget = widget.horizontalRun.leftAnchor;
                        // The link goes both ways: the child's edge lists the barrier as a
                        // dependent, so its changes reach chain, and the barrier lists the edge as
                        // a target, so chain can read it.
                        linkTarget.dependents.add(barrierAnchor);
                        barrierAnchor.targets.add(linkTarget);
                    }
                    i2++;
                }
                // Makes the container's own anchors depend on the barrier, so they are notified
                // when it resolves.
                addDependency(this.container.horizontalRun.leftAnchor);
                addDependency(this.container.horizontalRun.rightAnchor);
                return;
            }
            if (i == 1) {
                barrierAnchor.kind = 5;
                while (i2 < barrier.childCount) {
                    ConstraintWidget2 widget2 = barrier.children[i2];
                    if (internalGetAllowsGoneWidgets || widget2.visibility != 8) {
                        AnchorNode linkTarget2 = widget2.horizontalRun.rightAnchor;
                        linkTarget2.dependents.add(barrierAnchor);
                        barrierAnchor.targets.add(linkTarget2);
                    }
                    i2++;
                }
                addDependency(this.container.horizontalRun.leftAnchor);
                addDependency(this.container.horizontalRun.rightAnchor);
                return;
            }
            if (i == 2) {
                barrierAnchor.kind = 6;
                while (i2 < barrier.childCount) {
                    ConstraintWidget2 widget3 = barrier.children[i2];
                    if (internalGetAllowsGoneWidgets || widget3.visibility != 8) {
                        AnchorNode linkTarget3 = widget3.verticalRun.leftAnchor;
                        linkTarget3.dependents.add(barrierAnchor);
                        barrierAnchor.targets.add(linkTarget3);
                    }
                    i2++;
                }
                addDependency(this.container.verticalRun.leftAnchor);
                addDependency(this.container.verticalRun.rightAnchor);
                return;
            }
            if (i == 3) {
                barrierAnchor.kind = 7;
                while (i2 < barrier.childCount) {
                    ConstraintWidget2 widget4 = barrier.children[i2];
                    if (internalGetAllowsGoneWidgets || widget4.visibility != 8) {
                        AnchorNode linkTarget4 = widget4.verticalRun.rightAnchor;
                        linkTarget4.dependents.add(barrierAnchor);
                        barrierAnchor.targets.add(linkTarget4);
                    }
                    i2++;
                }
                addDependency(this.container.verticalRun.leftAnchor);
                addDependency(this.container.verticalRun.rightAnchor);
            }
        }
    }

    @Override
    public final void update() {
        ConstraintWidget2 barrierWidget = this.container;
        if (barrierWidget instanceof BarrierConstraint) {
            // Directions 0 and 1 place the barrier on the x axis; any other direction places it on
            // y.
            int i = ((BarrierConstraint) barrierWidget).direction;
            AnchorNode barrierAnchor = this.leftAnchor;
            if (i == 0 || i == 1) {
                this.container.offsetX = barrierAnchor.value;
            } else {
                this.container.offsetY = barrierAnchor.value;
            }
        }
    }

    /**
     * Drops the parent link and the anchor's resolved state and links, so a later apply starts
     * again.
     */
    @Override
    public final void reset() {
        this.parentWidget = null;
        this.leftAnchor.clear();
    }

    /**
     * Adds the link both ways: node becomes a dependent of the barrier anchor, and the barrier
     * anchor becomes one of node's targets.
     */
    public final void addDependency(AnchorNode node) {
        AnchorNode barrierAnchor = this.leftAnchor;
        barrierAnchor.dependents.add(node);
        node.targets.add(barrierAnchor);
    }
}
