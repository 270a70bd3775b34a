/*
 * Adds a barrier to a linear constraint system. The barrier edge is chosen by direction (0 left, 1
 * right, 2 top, 3 bottom). For directions 0 and 2 that edge is held at or before the matching edge
 * of each included widget, and for 1 and 3 at or after it, with weighted equalities pulling it
 * onto those edges. addToSolver first gives all four of its own anchors solver variables. It then
 * adds one inequality and one equality per included widget, and finally fixes the barrier's
 * thickness and weights its position against the parent. A widget is included when
 * allowsGoneWidgets is set or its allowedInBarrier returns true.
 */
package app.core;

public final class BarrierConstraint extends SlotNode {
    public int direction;
    public boolean allowsGoneWidgets;
    public int margin;

    @Override
    public final void addToSolver(LinearSystem system) {
        // The anchor slots are refilled as left, right, top, bottom so that each index equals a
        // direction value; the later lookups by direction depend on this order.
        ConstraintAnchor[] anchors = this.listAnchors;
        anchors[0] = this.left;
        anchors[2] = this.top;
        anchors[1] = this.right;
        anchors[3] = this.bottom;
        for (int i = 0; i < anchors.length; i++) {
            ConstraintAnchor anchor = anchors[i];
            // Each of the barrier's own anchors needs a solver variable before the per-widget rows
            // use position.solverVariable and the closing equalities use the edge variables.
            anchor.solverVariable = system.createObjectVariable(anchor);
        }
        int direction = this.direction;
        // An out-of-range direction leaves the barrier with variables but adds no constraints.
        if (direction < 0 || direction >= 4) {
            return;
        }
        ConstraintAnchor position = anchors[direction];
        boolean hasMatchConstraintWidgets = false;
        // Looks for an included widget whose dimension behavior on the barrier's axis is 3 and
        // whose two opposing anchors both have targets; the first such widget stops the scan.
        for (int i = 0; i < this.widgetsCount; i++) {
            ConstraintWidget2 widget = this.widgets[i];
            if (this.allowsGoneWidgets || widget.allowedInBarrier()) {
                int dir = this.direction;
                if ((dir == 0 || dir == 1) && widget.listDimensionBehaviors[0] == 3 && widget.left.target != null && widget.right.target != null
                        || (dir == 2 || dir == 3) && widget.listDimensionBehaviors[1] == 3 && widget.top.target != null && widget.bottom.target != null) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
        }
        // A centered dependent on either edge of an axis marks the whole axis as centered.
        boolean horizontalCentered = this.left.hasCenteredDependents() || this.right.hasCenteredDependents();
        boolean verticalCentered = this.top.hasCenteredDependents() || this.bottom.hasCenteredDependents();
        // Strength of the equality to each referenced widget; raised when the barrier's axis has centered dependents.
        int strength = 4;
        // Example: direction 2 with a centered dependent on top or bottom and no widget found by
        // the scan raises the strength to 5. If the scan found a widget, the strength stays 4.
        if (!hasMatchConstraintWidgets) {
            int dir = this.direction;
            if (dir == 0 && horizontalCentered || dir == 2 && verticalCentered || dir == 1 && horizontalCentered || dir == 3 && verticalCentered) {
                strength = 5;
            }
        }
        for (int i = 0; i < this.widgetsCount; i++) {
            ConstraintWidget2 widget = this.widgets[i];
            if (this.allowsGoneWidgets || widget.allowedInBarrier()) {
                // The system supplies the variable for the widget's edge on the barrier side, and
                // it is stored back on that anchor before rows reference it.
                TransformState target = system.createObjectVariable(widget.listAnchors[this.direction]);
                int dir = this.direction;
                ConstraintAnchor anchor = widget.listAnchors[dir];
                anchor.solverVariable = target;
                ConstraintAnchor anchorTarget = anchor.target;
                int anchorMargin;
                // The widget's own anchor margin counts only when that anchor targets this
                // barrier. Example: margin 8 with anchor margin 4 gives a row margin of 8+4=12 for
                // directions 1 and 3, and 8-4=4 for directions 0 and 2.
                if (anchorTarget != null && anchorTarget.owner == this) {
                    anchorMargin = anchor.margin;
                } else {
                    anchorMargin = 0;
                }
                // Directions 1 and 3 build a greater-than row and directions 0 and 2 a lower-than
                // row, each through a slack variable whose strength is 0.
                if (dir != 0 && dir != 2) {
                    TransformState barrier = position.solverVariable;
                    int rowMargin = this.margin + anchorMargin;
                    ArrayRow row = system.createRow();
                    TransformState slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.createRowGreaterThan(barrier, target, slack, rowMargin);
                    system.addConstraint(row);
                } else {
                    TransformState barrier = position.solverVariable;
                    int rowMargin = this.margin - anchorMargin;
                    ArrayRow row = system.createRow();
                    TransformState slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.createRowLowerThan(barrier, target, slack, rowMargin);
                    system.addConstraint(row);
                }
                // The pulling equality uses margin plus anchor margin for every direction, at the
                // strength chosen above.
                system.addEquality(position.solverVariable, target, this.margin + anchorMargin, strength);
            }
        }
        int dir = this.direction;
        // For each direction, a strength-8 equality gives the barrier zero thickness, a strength-4
        // equality pulls its left or top edge toward the parent's opposite side, and a strength-0
        // equality ties it to the parent's same side.
        if (dir == 0) {
            system.addEquality(this.right.solverVariable, this.left.solverVariable, 0, 8);
            system.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 4);
            system.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 0);
        } else if (dir == 1) {
            system.addEquality(this.left.solverVariable, this.right.solverVariable, 0, 8);
            system.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 4);
            system.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 0);
        } else if (dir == 2) {
            system.addEquality(this.bottom.solverVariable, this.top.solverVariable, 0, 8);
            system.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 4);
            system.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 0);
        } else if (dir == 3) {
            system.addEquality(this.top.solverVariable, this.bottom.solverVariable, 0, 8);
            system.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 4);
            system.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 0);
        }
    }

    @Override
    public final boolean allowedInBarrier() {
        // Returning true means any barrier that references this one includes it whatever that
        // barrier's allowsGoneWidgets setting is.
        return true;
    }

    @Override
    public final String toString() {
        // Joins the referenced widgets' debug names with ", " inside braces after the barrier's
        // own debug name.
        String str = StringUtils.appendAndBuild(new StringBuilder("[Barrier] "), this.debugName, " {");
        for (int i = 0; i < this.widgetsCount; i++) {
            ConstraintWidget2 constraintWidget2 = this.widgets[i];
            if (i > 0) {
                str = StringUtils.concat(str, ", ");
            }
            str = StringUtils.builderOf(str).append(constraintWidget2.debugName).toString();
        }
        return StringUtils.concat(str, "}");
    }
}
