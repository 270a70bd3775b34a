/*
 * Builds and solves the vertical part of a widget's layout as a graph of dependency nodes:
 * leftAnchor and rightAnchor hold the widget's two vertical edges, baseline its baseline and
 * dimension its height. apply() wires these nodes to target nodes taken from the container's
 * anchors, the parent's verticalRun or the horizontalRun, and it resolves values at once where the
 * height is already known. chain() computes sizes and positions from the nodes it reads once they
 * are ready, and update() copies the resolved top into container.resolvedY. reset() and
 * resetResolution() clear the nodes for another pass.
 */
package app.core;

public final class VerticalRun extends ConstraintWidget {
    public DependencyNode baseline = new DependencyNode(this);
    /**
     * Set in apply() when the container has a baseline; it is passed to connectWithMargin for
     * baseline links.
     */
    public AlignHelper helper;

    public VerticalRun(ConstraintWidget2 constraintWidget2) {
        super(constraintWidget2);
    }

    @Override
    public final void apply() {
        // A fixed-size container gets its height from getHeight() before anything else, which
        // makes the fixed-placement branch below reachable.
        if (this.container.hasFixedSize) {
            this.dimension.resolve(this.container.getHeight());
        }
        DependencyNode dependencyNode;
        if (!this.dimension.resolved) {
            // dimensionBehaviours[1] is the container's vertical behaviour; it is read here only
            // while the height is still unresolved.
            this.dimensionBehaviour = this.container.dimensionBehaviours[1];
            if (this.container.hasBaseline) {
                this.helper = new AlignHelper(this);
            }
            switch (this.dimensionBehaviour) {
                case 1:
                    this.dimension.resolve(this.container.getHeight());
                    break;
                case 4:
                    ConstraintWidget2 parent = this.container.parent;
                    if (parent != null && parent.dimensionBehaviours[1] == 1) {
                        // Behaviour 4 under a parent of behaviour 1 takes the parent's height less
                        // both margins, e.g. 800 − 16 − 24 = 760. It then pins both edges to the
                        // parent's edges, using the top margin and the negated bottom margin, and
                        // returns.
                        int height = parent.getHeight() - this.container.topAnchor.getMargin() - this.container.bottomAnchor.getMargin();
                        dependencyNode = this.leftAnchor;
                        connect(dependencyNode, parent.verticalRun.leftAnchor, this.container.topAnchor.getMargin());
                        dependencyNode = this.rightAnchor;
                        connect(dependencyNode, parent.verticalRun.rightAnchor, -this.container.bottomAnchor.getMargin());
                        this.dimension.resolve(height);
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.dimensionBehaviour == 4) {
            ConstraintWidget2 parent2 = this.container.parent;
            if (parent2 != null && parent2.dimensionBehaviours[1] == 1) {
                dependencyNode = this.leftAnchor;
                connect(dependencyNode, parent2.verticalRun.leftAnchor, this.container.topAnchor.getMargin());
                dependencyNode = this.rightAnchor;
                connect(dependencyNode, parent2.verticalRun.rightAnchor, -this.container.bottomAnchor.getMargin());
                return;
            }
        }
        // A resolved, fixed-size widget only needs its anchors placed directly
        if (this.dimension.resolved && this.container.hasFixedSize) {
            // Both ends constrained: a chained container stores only the margins and places no
            // links, while an unchained one links each edge to its resolved target and marks both
            // edges used.
            if (this.container.anchors[2].target != null && this.container.anchors[3].target != null) {
                if (this.container.isChained()) {
                    this.leftAnchor.margin = this.container.anchors[2].getMargin();
                    this.rightAnchor.margin = -this.container.anchors[3].getMargin();
                } else {
                    DependencyNode startTarget = ConstraintWidget.resolveTargetAnchor(this.container.anchors[2]);
                    if (startTarget != null) {
                        connect(this.leftAnchor, startTarget, this.container.anchors[2].getMargin());
                    }
                    DependencyNode endTarget = ConstraintWidget.resolveTargetAnchor(this.container.anchors[3]);
                    if (endTarget != null) {
                        connect(this.rightAnchor, endTarget, -this.container.anchors[3].getMargin());
                    }
                    this.leftAnchor.used = true;
                    this.rightAnchor.used = true;
                }
                if (this.container.hasBaseline) {
                    connect(this.baseline, this.leftAnchor, this.container.baselineDistance);
                }
                return;
            }
            // Only the start side is constrained: the top follows its target plus the margin, and
            // the bottom sits dimension.value below it, e.g. a top of 40 with a height of 120
            // gives a bottom of 160.
            if (this.container.anchors[2].target != null) {
                DependencyNode startTarget = ConstraintWidget.resolveTargetAnchor(this.container.anchors[2]);
                if (startTarget != null) {
                    connect(this.leftAnchor, startTarget, this.container.anchors[2].getMargin());
                    connect(this.rightAnchor, this.leftAnchor, this.dimension.value);
                    if (this.container.hasBaseline) {
                        connect(this.baseline, this.leftAnchor, this.container.baselineDistance);
                        return;
                    }
                }
                return;
            }
            // Only the end side is constrained: the bottom is pinned with the negated margin and
            // the top is derived upward, e.g. a bottom of 600 and a height of 120 give a top of
            // 480.
            if (this.container.anchors[3].target != null) {
                DependencyNode endTarget = ConstraintWidget.resolveTargetAnchor(this.container.anchors[3]);
                if (endTarget != null) {
                    connect(this.rightAnchor, endTarget, -this.container.anchors[3].getMargin());
                    connect(this.leftAnchor, this.rightAnchor, -this.dimension.value);
                }
                if (this.container.hasBaseline) {
                    connect(this.baseline, this.leftAnchor, this.container.baselineDistance);
                }
                return;
            }
            // Only a baseline target: the top is placed baselineDistance above the baseline, e.g.
            // a baseline of 200 and a distance of 30 give a top of 170, and the bottom then
            // follows by the height.
            if (this.container.anchors[4].target != null) {
                DependencyNode baselineTarget = ConstraintWidget.resolveTargetAnchor(this.container.anchors[4]);
                if (baselineTarget != null) {
                    connect(this.baseline, baselineTarget, 0);
                    connect(this.leftAnchor, this.baseline, -this.container.baselineDistance);
                    connect(this.rightAnchor, this.leftAnchor, this.dimension.value);
                }
                return;
            }
            // No vertical targets at all: the top is offset from the parent's top by
            // resolveBaseline(). Containers that are SlotNodes, that have no parent or whose
            // anchor 7 has a target get no links here.
            if (!(this.container instanceof SlotNode) && this.container.parent != null && this.container.getAnchor(7).target == null) {
                connect(this.leftAnchor, this.container.parent.verticalRun.leftAnchor, this.container.resolveBaseline());
                connect(this.rightAnchor, this.leftAnchor, this.dimension.value);
                if (this.container.hasBaseline) {
                    connect(this.baseline, this.leftAnchor, this.container.baselineDistance);
                    return;
                }
            }
            return;
        }
        // From here on, the height is not both fixed and resolved. Unless it is behaviour 3 and
        // still unresolved, the dimension just tracks this run; otherwise the height depends on
        // another node, chosen by verticalBehaviour.
        if (this.dimension.resolved || this.dimensionBehaviour != 3) {
            this.dimension.track(this);
        } else {
            switch (this.container.verticalBehaviour) {
                case 3:
                    // verticalBehaviour 3 makes the height follow the horizontalRun's dimension,
                    // except for chained containers or verticalStyle 3; the dimension then feeds
                    // both edges.
                    if (!this.container.isChained() && this.container.verticalStyle != 3) {
                        dependencyNode = this.container.horizontalRun.dimension;
                        this.dimension.targets.add(dependencyNode);
                        dependencyNode.dependents.add(this.dimension);
                        this.dimension.used = true;
                        this.dimension.dependents.add(this.leftAnchor);
                        this.dimension.dependents.add(this.rightAnchor);
                        break;
                    }
                    break;
                case 2:
                    // verticalBehaviour 2 makes the height follow the parent's height, which
                    // chain() scales by ratioValue.
                    if (this.container.parent != null) {
                        DependencyNode dependencyNode2 = this.container.parent.verticalRun.dimension;
                        this.dimension.targets.add(dependencyNode2);
                        dependencyNode2.dependents.add(this.dimension);
                        this.dimension.used = true;
                        this.dimension.dependents.add(this.leftAnchor);
                        this.dimension.dependents.add(this.rightAnchor);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Fewer than two ends are constrained: one side is pinned, and the other is linked through
        // the dimension node, so it resolves when the height does.
        if (this.container.anchors[2].target == null || this.container.anchors[3].target == null) {
            if (this.container.anchors[2].target != null) {
                DependencyNode target = ConstraintWidget.resolveTargetAnchor(this.container.anchors[2]);
                if (target != null) {
                    dependencyNode = this.leftAnchor;
                    connect(dependencyNode, target, this.container.anchors[2].getMargin());
                    connectWithMargin(this.rightAnchor, this.leftAnchor, 1, this.dimension);
                    if (this.container.hasBaseline) {
                        connectWithMargin(this.baseline, this.leftAnchor, 1, this.helper);
                    }
                    // When the height is behaviour 3 with a positive ratio and the horizontal run
                    // is also behaviour 3, the dimension is linked both ways to the horizontal
                    // dimension and origin is set to this run.
                    if (this.dimensionBehaviour == 3 && this.container.dimensionRatio > 0.0f && this.container.horizontalRun.dimensionBehaviour == 3) {
                        this.container.horizontalRun.dimension.dependents.add(this.dimension);
                        this.dimension.targets.add(this.container.horizontalRun.dimension);
                        this.dimension.origin = this;
                    }
                }
            } else if (this.container.anchors[3].target != null) {
                DependencyNode target2 = ConstraintWidget.resolveTargetAnchor(this.container.anchors[3]);
                if (target2 != null) {
                    dependencyNode = this.rightAnchor;
                    connect(dependencyNode, target2, -this.container.anchors[3].getMargin());
                    connectWithMargin(this.leftAnchor, this.rightAnchor, -1, this.dimension);
                    if (this.container.hasBaseline) {
                        connectWithMargin(this.baseline, this.leftAnchor, 1, this.helper);
                    }
                }
            } else if (this.container.anchors[4].target != null) {
                DependencyNode target5 = ConstraintWidget.resolveTargetAnchor(this.container.anchors[4]);
                if (target5 != null) {
                    dependencyNode = this.baseline;
                    connect(dependencyNode, target5, 0);
                    connectWithMargin(this.leftAnchor, this.baseline, -1, this.helper);
                    connectWithMargin(this.rightAnchor, this.leftAnchor, 1, this.dimension);
                }
            } else if (!(this.container instanceof SlotNode) && this.container.parent != null) {
                connect(this.leftAnchor, this.container.parent.verticalRun.leftAnchor, this.container.resolveBaseline());
                connectWithMargin(this.rightAnchor, this.leftAnchor, 1, this.dimension);
                if (this.container.hasBaseline) {
                    connectWithMargin(this.baseline, this.leftAnchor, 1, this.helper);
                }
                if (this.dimensionBehaviour == 3 && this.container.dimensionRatio > 0.0f && this.container.horizontalRun.dimensionBehaviour == 3) {
                    this.container.horizontalRun.dimension.dependents.add(this.dimension);
                    this.dimension.targets.add(this.container.horizontalRun.dimension);
                    this.dimension.origin = this;
                }
            }
        } else {
            // Both ends are constrained: chained containers store only the margins; otherwise this
            // run tracks both resolved targets and resolvedMode is set to 4.
            if (this.container.isChained()) {
                this.leftAnchor.margin = this.container.anchors[2].getMargin();
                this.rightAnchor.margin = -this.container.anchors[3].getMargin();
            } else {
                DependencyNode target3 = ConstraintWidget.resolveTargetAnchor(this.container.anchors[2]);
                DependencyNode target4 = ConstraintWidget.resolveTargetAnchor(this.container.anchors[3]);
                if (target3 != null) {
                    target3.track(this);
                }
                if (target4 != null) {
                    target4.track(this);
                }
                this.resolvedMode = 4;
            }
            if (this.container.hasBaseline) {
                connectWithMargin(this.baseline, this.leftAnchor, 1, this.helper);
            }
        }
        // A dimension with no targets has nothing to wait for, so it is marked ready here.
        if (this.dimension.targets.size() == 0) {
            this.dimension.ready = true;
        }
    }

    @Override
    public final void update() {
        // Copies the top edge to container.resolvedY only once it is resolved; before that, the
        // old value is kept.
        DependencyNode dependencyNode = this.leftAnchor;
        if (dependencyNode.resolved) {
            this.container.resolvedY = dependencyNode.value;
        }
    }

    @Override
    public final void reset() {
        // Resets all four nodes and clears both the run's resolved flag and parentWidget.
        this.parentWidget = null;
        this.leftAnchor.reset();
        this.rightAnchor.reset();
        this.baseline.reset();
        this.dimension.reset();
        this.resolved = false;
    }

    @Override
    public final boolean isComplete() {
        // The run is incomplete only when the height is behaviour 3 with a nonzero
        // verticalBehaviour, that is, when it waits on another node.
        if (this.dimensionBehaviour != 3) {
            return true;
        }
        return this.container.verticalBehaviour == 0;
    }

    @Override
    public final void chain(ChainedListener chainListener) {
        // When toIndex(resolvedMode) is 3, the run is solved by chainWithAnchors with the
        // container's top and bottom anchors instead of by the steps below.
        if (StringUtils.toIndex(this.resolvedMode) != 3) {
            // First tries to size a ready but unresolved behaviour-3 height from the node it
            // depends on.
            if (this.dimension.ready && !this.dimension.resolved && this.dimensionBehaviour == 3) {
                switch (this.container.verticalBehaviour) {
                    case 2:
                        if (this.container.parent != null) {
                            DependencyNode dependencyNode = this.container.parent.verticalRun.dimension;
                            if (dependencyNode.resolved) {
                                // Takes a fraction of the parent's height and rounds it: a parent
                                // of 400 with a ratioValue of 0.5 gives 200.
                                this.dimension.resolve((int) ((dependencyNode.value * this.container.ratioValue) + 0.5f));
                                break;
                            }
                        }
                        break;
                    case 3:
                        int i;
                        DependencyNode dependencyNode2 = this.container.horizontalRun.dimension;
                        if (dependencyNode2.resolved) {
                            // Multiplies or divides the width by dimensionRatio depending on
                            // matchConstraintMode, rounding half up: a width of 300 with a ratio
                            // of 1.5 gives 450 in mode 0 and 200 in modes 1 and −1; any other mode
                            // yields 0.
                            switch (this.container.matchConstraintMode) {
                                case 0:
                                    i = (int) ((dependencyNode2.value * this.container.dimensionRatio) + 0.5f);
                                    break;
                                case 1:
                                    i = (int) ((dependencyNode2.value / this.container.dimensionRatio) + 0.5f);
                                    break;
                                case -1:
                                    i = (int) ((dependencyNode2.value / this.container.dimensionRatio) + 0.5f);
                                    break;
                                default:
                                    i = 0;
                                    break;
                            }
                            this.dimension.resolve(i);
                            break;
                        }
                        break;
                }
            }
            // Edges are placed only when both are ready and not everything is already resolved.
            if (!this.leftAnchor.ready || !this.rightAnchor.ready) {
                return;
            }
            if (this.leftAnchor.resolved && this.rightAnchor.resolved && this.dimension.resolved) {
                return;
            }
            DependencyNode dependencyNode3;
            // For an unresolved behaviour-3 height with verticalStyle 0 and no chain, the height
            // fills the gap: a top target of 0 with margin 10 and a bottom target of 500 with
            // margin −20 give edges of 10 and 480 and a height of 470.
            if (!(this.dimension.resolved || this.dimensionBehaviour != 3 || this.container.verticalStyle != 0 || this.container.isChained())) {
                dependencyNode3 = (DependencyNode) this.leftAnchor.targets.get(0);
                DependencyNode dependencyNode4 = (DependencyNode) this.rightAnchor.targets.get(0);
                int i2 = this.leftAnchor.margin + dependencyNode3.value;
                int i3 = dependencyNode4.value + this.rightAnchor.margin;
                this.leftAnchor.resolve(i2);
                this.rightAnchor.resolve(i3);
                this.dimension.resolve(i3 - i2);
                return;
            }
            // With matchConstraint 1, the height is the gap between the targets capped at
            // dimension.state, e.g. a gap of 300 with a state of 250 gives 250.
            if (!(this.dimension.resolved || this.dimensionBehaviour != 3 || this.matchConstraint != 1 || this.leftAnchor.targets.size() <= 0 || this.rightAnchor.targets.size() <= 0)) {
                dependencyNode3 = (DependencyNode) this.leftAnchor.targets.get(0);
                DependencyNode dependencyNode5 = (DependencyNode) this.rightAnchor.targets.get(0);
                int startPos = this.leftAnchor.margin + dependencyNode3.value;
                int i4 = (dependencyNode5.value + this.rightAnchor.margin) - startPos;
                if (i4 < this.dimension.state) {
                    this.dimension.resolve(i4);
                } else {
                    this.dimension.resolve(this.dimension.state);
                }
            }
            // Once the height is known, the free space is split by verticalBias: targets 0 and
            // 500, margins 10 and −10, height 100 and bias 0.3 give a top of (490 − 10 − 100) ×
            // 0.3 + 10.5 = 124.5, cast to 124, and a bottom of 224.
            if (this.dimension.resolved && this.leftAnchor.targets.size() > 0 && this.rightAnchor.targets.size() > 0) {
                dependencyNode3 = (DependencyNode) this.leftAnchor.targets.get(0);
                DependencyNode dependencyNode6 = (DependencyNode) this.rightAnchor.targets.get(0);
                int startValue = dependencyNode3.value;
                int startPosition = this.leftAnchor.margin + startValue;
                int endValue = dependencyNode6.value;
                int endPosition = this.rightAnchor.margin + endValue;
                float f = this.container.verticalBias;
                // Both sides on the same node: center without margins
                if (dependencyNode3 == dependencyNode6) {
                    f = 0.5f;
                } else {
                    startValue = startPosition;
                    endValue = endPosition;
                }
                this.leftAnchor.resolve((int) ((endValue - startValue - this.dimension.value) * f + (startValue + 0.5f)));
                this.rightAnchor.resolve(this.leftAnchor.value + this.dimension.value);
            }
            return;
        }
        chainWithAnchors(this.container.topAnchor, this.container.bottomAnchor, 1);
    }

    /**
     * Unlike reset(), this keeps parentWidget and does not reset the dimension node, only clearing
     * its resolved flag; it also sets each edge's resolved flag to false explicitly after
     * resetting it.
     */
    public final void resetResolution() {
        this.resolved = false;
        DependencyNode leftAnchor = this.leftAnchor;
        leftAnchor.reset();
        leftAnchor.resolved = false;
        DependencyNode rightAnchor = this.rightAnchor;
        rightAnchor.reset();
        rightAnchor.resolved = false;
        DependencyNode baseline = this.baseline;
        baseline.reset();
        baseline.resolved = false;
        this.dimension.resolved = false;
    }

    @Override
    public final String toString() {
        return "VerticalRun " + this.container.debugName;
    }
}
