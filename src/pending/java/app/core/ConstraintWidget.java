/*
 * Abstract base for one direction of a widget's layout, holding a dimension state and two position
 * nodes, leftAnchor and rightAnchor, that form part of a dependency graph. The static helpers map
 * a constraint anchor to the matching node of its target widget's horizontal or vertical run, and
 * connect and connectWithMargin add edges in both directions between nodes. resolveConnection uses
 * the two resolved target nodes to compute the dimension when dimensionBehaviour is 3. It then
 * places both anchors. Subclasses supply the reset, update, apply and isComplete steps.
 */
package app.core;

public abstract class ConstraintWidget implements ChainedListener {

    /**
     * Widget whose min/max limits, bias, percent, ratio and parent this run reads while resolving.
     */
    public ConstraintWidget2 container;
    /**
     * Chooses how resolveConnection derives the dimension when dimensionBehaviour is 3: 0 fills
     * the gap, 1 caps the wrap size by the gap, 2 takes a percent of the parent, 3 follows the
     * ratio.
     */
    public int matchConstraint;

    public final FinishableState dimension = new FinishableState(this);

    public RunGroup parentWidget;
    public int margin = 0;
    public boolean resolved = false;

    public int dimensionBehaviour;

    public final DependencyNode leftAnchor = new DependencyNode(this);
    public final DependencyNode rightAnchor = new DependencyNode(this);
    public int priority = 1;

    public ConstraintWidget(ConstraintWidget2 container) {
        this.container = container;
    }

    /**
     * Records the edge on both nodes: start lists end as a target, and end lists start as a
     * dependency; the margin is stored on the start node.
     */
    public static void connect(DependencyNode start, DependencyNode end, int margin) {
        start.targets.add(end);
        start.margin = margin;
        end.dependencies.add(start);
    }

    /**
     * Returns null when the anchor has no target, or when the target type's ordinal is outside 1
     * to 5.
     */
    public static DependencyNode resolveTargetAnchor(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }

        ConstraintWidget2 targetWidget = target.owner;
        // Ordinals 1 and 3 pick the target's horizontal left and right nodes, 2 and 4 its vertical
        // ones, and 5 its vertical baseline.
        switch (StringHelpers.ordinalOf(target.type)) {
            case 1:
                return targetWidget.horizontalRun.leftAnchor;
            case 2:
                return targetWidget.verticalRun.leftAnchor;
            case 3:
                return targetWidget.horizontalRun.rightAnchor;
            case 4:
                return targetWidget.verticalRun.rightAnchor;
            case 5:
                return targetWidget.verticalRun.baseline;
            default:
                break;
        }

        return null;
    }

    /**
     * Unlike resolveTargetAnchor, the run comes from the direction argument (0 is horizontal), so
     * ordinals 1/2 and 3/4 both collapse to its left and right nodes; the baseline gives null.
     */
    public static DependencyNode getTargetAnchorForDirection(ConstraintAnchor anchor, int direction) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }

        ConstraintWidget2 targetWidget = target.owner;
        ConstraintWidget targetWidgetDimension =
                direction == 0 ? targetWidget.horizontalRun : targetWidget.verticalRun;

        switch (StringHelpers.ordinalOf(target.type)) {
            case 1:
            case 2:
                return targetWidgetDimension.leftAnchor;
            case 3:
            case 4:
                return targetWidgetDimension.rightAnchor;
            default:
                break;
        }

        return null;
    }

    /**
     * Links the start node to the end node and to this widget's dimension, with a margin
     * taken from the given state.
     */
    public final void connectWithMargin(DependencyNode startTarget, DependencyNode endTarget, int margin, FinishableState state) {
        startTarget.targets.add(endTarget);
        startTarget.targets.add(dimension);
        // The margin is stored as a factor tied to state, not as the plain margin that connect
        // sets.
        startTarget.marginFactor = margin;
        startTarget.marginDependency = state;
        endTarget.dependencies.add(startTarget);
        state.dependencies.add(startTarget);
    }

    public abstract void reset();

    public abstract void update();

    public abstract void apply();

    public abstract boolean isComplete();

    /**
     * Raises the value to the container's minimum, and caps it at the maximum only if that maximum
     * is positive. For example, with min 20 and max 50, 70 becomes 50 and 10 becomes 20. With max
     * 0, 70 stays 70.
     */
    public final int clampDimension(int dimension, int orientation) {
        int clamped = dimension;
        if (orientation == 0) {
            int maxDim = container.maxWidth;
            clamped = Math.max(container.minWidth, dimension);
            if (maxDim > 0) {
                clamped = Math.min(maxDim, clamped);
            }
            if (clamped != dimension) {
                return clamped;
            }
        } else {
            int maxDim = container.maxHeight;
            clamped = Math.max(container.minHeight, dimension);
            if (maxDim > 0) {
                clamped = Math.min(maxDim, clamped);
            }
            if (clamped != dimension) {
                return clamped;
            }
        }
        return clamped;
    }

    /**
     * Gives 0 until the dimension has been finished.
     */
    public long getResolvedDimension() {
        return dimension.resolved ? dimension.value : 0;
    }

    public final void resolveConnection(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor,
                                        int orientation) {
        DependencyNode startNode = resolveTargetAnchor(startAnchor);
        DependencyNode endNode = resolveTargetAnchor(endAnchor);
        // Nothing happens until both target nodes hold resolved positions.
        if (startNode.resolved
                && endNode.resolved) {
            int startAnchorMargin = startAnchor.getMargin();
            int endAnchorMargin = endAnchor.getMargin();
            // Example: start node 10 with margin 5 gives f1 15, and end node 100 with margin 5
            // gives f2 95, so the gap diff is 80.
            int f1 = startNode.value + startAnchorMargin;
            int f2 = endNode.value - endAnchorMargin;

            int diff = f2 - f1;
            // behaviour 3: the dimension is computed from the constraints
            if (!dimension.resolved && dimensionBehaviour == 3) {
                switch (matchConstraint) {
                    case 0:
                        dimension.finish(clampDimension(diff, orientation));
                        break;
                    case 1:
                        // Example: a wrap size of 120 with diff 80 finishes at 80, and a wrap of
                        // 60 finishes at 60.
                        dimension.finish(Math.min(clampDimension(dimension.wrapValue, orientation), diff));
                        break;
                    case 2: {
                        // percentage of the parent's dimension
                        ConstraintWidget2 widget = container;
                        ConstraintWidget2 parent = widget.parent;
                        if (parent != null) {
                            FinishableState parentDimension =
                                    (orientation == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                            if (parentDimension.resolved) {
                                float percent = orientation == 0 ? widget.widthPercent : widget.heightPercent;
                                // Example: a parent value of 300 at percent 0.25 gives 75.5, which
                                // truncates to 75. The added 0.5 rounds to nearest for positive
                                // values.
                                dimension.finish(clampDimension((int) (parentDimension.value * percent + 0.5f), orientation));
                            }
                        }
                        break;
                    }
                    case 3: {
                        // ratio of the other direction; skipped when both directions use a ratio
                        ConstraintWidget2 widget = container;
                        ConstraintWidget horizontal = widget.horizontalRun;
                        ConstraintWidget vertical = widget.verticalRun;
                        if (horizontal.dimensionBehaviour != 3
                                || horizontal.matchConstraint != 3
                                || vertical.dimensionBehaviour != 3
                                || vertical.matchConstraint != 3) {
                            FinishableState otherDimension = (orientation == 0 ? vertical : horizontal).dimension;
                            if (otherDimension.resolved) {
                                float ratio = widget.dimensionRatio;
                                // Vertical divides the other side by the ratio and horizontal
                                // multiplies by it. With ratio 2 and the other side at 200,
                                // vertical gives 100 and horizontal gives 400.
                                dimension.finish(orientation == 1
                                        ? (int) (otherDimension.value / ratio + 0.5f)
                                        : (int) (ratio * otherDimension.value + 0.5f));
                            }
                        }
                        break;
                    }
                }

            }
            // The anchors can only be placed once the dimension has a value, from this call or
            // from earlier.
            if (!dimension.resolved) {
                return;
            }

            int dimensionValue = dimension.value;
            if (dimensionValue == diff) { // simply twin the anchors if dimension matches the diff
                leftAnchor.finish(f1);
                rightAnchor.finish(f2);
            } else { // we need to perform a bias calculation on the two anchors
                // positions
                float bias = orientation == 0
                        ? container.horizontalBias : container.verticalBias;
                // Both anchors target the same node, so the margins are dropped and the widget is
                // centred on that point.
                if (startNode == endNode) {
                    // we take the calculation as if both anchors are at the same location
                    f1 = startNode.value;
                    f2 = endNode.value;
                    bias = 0.5f;
                }
                // Bias splits the leftover space. With f1 15, f2 95, dimension 60 and bias 0.5,
                // left is (int)(15.5 + 20 * 0.5) = 25 and right is 85.
                leftAnchor.finish(
                        (int) (f1 + 0.5f + (f2 - f1 - dimensionValue) * bias));
                rightAnchor.finish(leftAnchor.value + dimension.value);
            }
        }

    }
}
