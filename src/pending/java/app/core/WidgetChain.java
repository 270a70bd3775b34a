/*
 * Gathers one row (orientation 0) or column (orientation 1) of a flowing layout. As widgets are
 * added it tracks three things: the summed main-axis size with spacing, the widget with the
 * largest cross-axis size (head), and how many widgets have main-axis dimension behaviour 3.
 * Callers set it up through the constructor or configure, call add per widget, and may call
 * distributeMatchSize to size the behaviour-3 widgets and rebuild the totals. They read
 * getChainWidth and getChainHeight, then call applyChainConstraints to wire anchors. The sizing
 * and wiring methods read widgets from container.nodes starting at firstIndex, not from what add
 * received, so firstIndex and count must match the nodes that were added.
 */
package app.core;

public final class WidgetChain {
    /**
     * Number of add calls. applyChainConstraints and distributeMatchSize walk this many
     * container.nodes entries from firstIndex, stopping early at container.nodeCount.
     */
    public int count;
    /**
     * Widget with the largest cross-axis size so far: height for rows, width for columns. The
     * comparison is strict, so ties keep the earlier widget.
     */
    public ConstraintWidget2 head;
    public int headSize;
    /**
     * Supplies nodes, spacing, packing modes, chain style and bias defaults, and the size
     * measurements.
     */
    public final ConstraintContainer container;
    /**
     * Anchor for the first widget's left side. lastAnchor plays the same role on the right, and
     * startAnchor and endAnchor on the top and bottom.
     */
    public ConstraintAnchor firstAnchor;
    public ConstraintAnchor lastAnchor;
    public int orientation;
    /**
     * Index of this chain's first widget in container.nodes. Neither the constructor nor configure
     * sets it to anything but 0, so callers assign it for later chains.
     */
    public int firstIndex;
    /**
     * startMargin and endMargin are the left and right offsets to the outer anchors; startPadding
     * and endPadding are the top and bottom ones.
     */
    public int startMargin;
    public int startPadding;
    public int endMargin;
    public int endPadding;
    /**
     * The main-axis total includes one spacing per widget without visibility 8. The cross-axis
     * total holds only the head's size.
     */
    public int widthSum;
    public int heightSum;
    /**
     * Widgets with main-axis behaviour 3. Each adds 0 to the total until distributeMatchSize sizes
     * it.
     */
    public int matchConstrainedCount;
    /**
     * Passed unchanged to container.getWidthOf and getHeightOf.
     */
    public int measureMode;
    public ConstraintAnchor startAnchor;
    public ConstraintAnchor endAnchor;

    public WidgetChain(ConstraintContainer container, int orientation, ConstraintAnchor firstAnchor, ConstraintAnchor startAnchor,
                ConstraintAnchor lastAnchor, ConstraintAnchor endAnchor, int measureMode) {
        this.container = container;
        this.head = null;
        this.headSize = 0;
        this.startMargin = 0;
        this.startPadding = 0;
        this.endMargin = 0;
        this.endPadding = 0;
        this.widthSum = 0;
        this.heightSum = 0;
        this.firstIndex = 0;
        this.count = 0;
        this.matchConstrainedCount = 0;
        this.measureMode = 0;
        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        this.firstAnchor = firstAnchor;
        this.lastAnchor = lastAnchor;
        // The container defaults replace the zero offsets set above.
        this.startMargin = container.defaultStartMargin;
        this.startPadding = container.defaultStartPadding;
        this.endMargin = container.defaultEndMargin;
        this.endPadding = container.defaultEndPadding;
        this.measureMode = measureMode;
    }

    public final void add(ConstraintWidget2 widget) {
        int widthValue;
        if (this.orientation == 0) {
            widthValue = container.getWidthOf(widget, measureMode);
            // A behaviour-3 widget is counted but adds 0 width for now. distributeMatchSize later
            // gives it a share of the leftover space.
            if (widget.dimensionBehaviour[0] == 3) {
                matchConstrainedCount++;
                widthValue = 0;
            }
            int spacing = container.hSpacing;
            // A widget with visibility 8 still adds its measured width but no spacing.
            if (widget.visibility == 8) {
                spacing = 0;
            }
            // Example: widths 100 and 50 with hSpacing 8 give 108, then 166. getChainWidth then
            // reports 158.
            this.widthSum = widthValue + spacing + this.widthSum;
            int heightValue = container.getHeightOf(widget, measureMode);
            // Only a strictly taller widget replaces the head, so heightSum ends as the tallest
            // height. For example, heights 40, 60, 60 leave the second widget as head with
            // heightSum 60.
            if (head == null || headSize < heightValue) {
                head = widget;
                this.headSize = heightValue;
                heightSum = heightValue;
            }
        } else {
            // Mirror of the row case: heights add up with vSpacing, and the widest widget becomes
            // head and sets widthSum.
            widthValue = container.getWidthOf(widget, measureMode);
            int heightValue = container.getHeightOf(widget, measureMode);
            if (widget.dimensionBehaviour[1] == 3) {
                matchConstrainedCount++;
                heightValue = 0;
            }
            int spacing = container.vSpacing;
            if (widget.visibility == 8) {
                spacing = 0;
            }
            this.heightSum = heightValue + spacing + this.heightSum;
            if (head == null || headSize < widthValue) {
                head = widget;
                this.headSize = widthValue;
                widthSum = widthValue;
            }
        }
        count++;
    }

    /**
     * childCount greater than 0 adds spacing before the head and links the start or first anchor's
     * owner back to the head. isLast pins the far cross-axis side. isVertical reverses row
     * iteration and mirrors column sides.
     */
    public final void applyChainConstraints(int childCount, boolean isVertical, boolean isLast) {
        int count = this.count;
        // Every widget in range is reset before any anchor is connected; null slots are skipped.
        for (int i = 0; i < count; i++) {
            int index = firstIndex + i;
            if (index >= container.nodeCount) {
                break;
            }
            ConstraintWidget2 widget = container.nodes[index];
            if (widget != null) {
                widget.reset();
            }
        }

        // An empty chain, or one whose head was never set, stops after the reset.
        if (count == 0 || head == null) {
            return;
        }

        int firstVisibleIndex = -1;
        int lastVisibleIndex = -1;
        // True only for the last chain when childCount is 0. In that case non-head widgets stretch
        // to the outer anchors instead of matching the head.
        boolean effectiveIsHeadHeightConnected = isLast && (childCount == 0);

        // Finds the first and last widgets with visibility 0, as positions in iteration order,
        // reversed when isVertical. If none qualify, both stay -1 and no margin swap happens
        // below.
        for (int i = 0; i < count; i++) {
            int index = isVertical ? (count - 1 - i) : i;
            int adjustedIndex = firstIndex + index;
            if (adjustedIndex >= container.nodeCount) {
                break;
            }
            ConstraintWidget2 widget = container.nodes[adjustedIndex];
            if (widget.visibility == 0) {
                if (firstVisibleIndex == -1) {
                    firstVisibleIndex = i;
                }
                lastVisibleIndex = i;
            }
        }

        if (orientation == 0) { // Horizontal chain
            ConstraintWidget2 headWidget = this.head;
            headWidget.verticalChainStyle = container.defaultVStyle;
            int startPadding = this.startPadding;
            // When childCount is above 0, the head's top offset gains vSpacing, e.g. startPadding
            // 4 and vSpacing 8 give 12.
            if (childCount > 0) {
                startPadding += container.vSpacing;
            }
            headWidget.topAnchor.connect(startAnchor, startPadding);
            if (isLast) {
                headWidget.bottomAnchor.connect(endAnchor, endPadding);
            }
            // Links the owner of startAnchor back to this head, so the two are connected in both
            // directions.
            if (childCount > 0) {
                startAnchor.owner.bottomAnchor.connect(headWidget.topAnchor, 0);
            }

            ConstraintWidget2 baselineReference = headWidget;
            // With packing 3 and a head that is not baseline-aligned, the first baseline-aligned
            // widget becomes the reference. If there is none, the head stays the reference and the
            // alignment below falls back to the non-baseline cases.
            if (container.horizontalPacking == 3 && !headWidget.isBaselineAligned) {
                for (int i = 0; i < count; i++) {
                    int index = isVertical ? (count - 1 - i) : i;
                    int adjustedIndex = firstIndex + index;
                    if (adjustedIndex >= container.nodeCount) {
                        break;
                    }
                    ConstraintWidget2 widget = container.nodes[adjustedIndex];
                    if (widget.isBaselineAligned) {
                        baselineReference = widget;
                        break;
                    }
                }
            }

            ConstraintWidget2 previousWidget = null;
            for (int i = 0; i < count; i++) {
                int index = isVertical ? (count - 1 - i) : i;
                int adjustedIndex = firstIndex + index;
                if (adjustedIndex >= container.nodeCount) {
                    break;
                }
                ConstraintWidget2 widget = container.nodes[adjustedIndex];
                // The first widget in iteration order, which is the last node when isVertical,
                // attaches its left side to firstAnchor.
                if (i == 0) {
                    widget.connect(widget.leftAnchor, firstAnchor, this.startMargin);
                }
                // Style and bias go on the first node in storage order. The chain at firstIndex 0
                // uses firstHStyle when it is not -1; otherwise the last chain uses lastHStyle
                // when set; otherwise the defaults apply. A chain that is both first and last
                // takes the first style.
                if (index == 0) {
                    int chainStyle = container.defaultHStyle;
                    float bias = container.defaultHBias;
                    if (firstIndex == 0 && container.firstHStyle != -1) {
                        chainStyle = container.firstHStyle;
                        bias = container.firstHBias;
                    } else if (isLast && container.lastHStyle != -1) {
                        chainStyle = container.lastHStyle;
                        bias = container.lastHBias;
                    }
                    widget.horizontalChainStyle = chainStyle;
                    widget.horizontalBias = bias;
                }
                if (i == count - 1) {
                    widget.connect(widget.rightAnchor, lastAnchor, this.endMargin);
                }
                // Neighbours are linked both ways: left to the previous right with hSpacing, and
                // the previous right back to the left with 0.
                if (previousWidget != null) {
                    ConstraintAnchor leftAnchor = widget.leftAnchor;
                    ConstraintAnchor rightAnchor = previousWidget.rightAnchor;
                    leftAnchor.connect(rightAnchor, container.hSpacing);
                    // When hidden widgets come before the first visible one, its left margin
                    // becomes startMargin instead of hSpacing.
                    if (i == firstVisibleIndex) {
                        ConstraintAnchor widgetLeft = widget.leftAnchor;
                        int margin = this.startMargin;
                        if (widgetLeft.isConnected()) {
                            widgetLeft.margin = margin;
                        }
                    }
                    previousWidget.rightAnchor.connect(widget.leftAnchor, 0);
                    // When hidden widgets follow the last visible widget, its right side, just
                    // linked with 0, takes endMargin.
                    if (i == lastVisibleIndex + 1) {
                        ConstraintAnchor widgetRight = previousWidget.rightAnchor;
                        int margin = this.endMargin;
                        if (widgetRight.isConnected()) {
                            widgetRight.margin = margin;
                        }
                    }
                }
                // Packing 3 aligns baselines to the reference when both are baseline-aligned.
                // Packing 0 matches the head's top and 1 its bottom. Anything else stretches to
                // the outer anchors when effectiveIsHeadHeightConnected, and otherwise matches
                // both of the head's edges.
                if (widget != headWidget) {
                    int horizontalPacking = container.horizontalPacking;
                    if (horizontalPacking == 3 && baselineReference.isBaselineAligned && widget != baselineReference && widget.isBaselineAligned) {
                        ConstraintAnchor widgetBaseline = widget.baseline;
                        ConstraintAnchor referenceBaseline = baselineReference.baseline;
                        widgetBaseline.connect(referenceBaseline, 0);
                    } else if (horizontalPacking == 0) {
                        widget.topAnchor.connect(headWidget.topAnchor, 0);
                    } else if (horizontalPacking == 1) {
                        widget.bottomAnchor.connect(headWidget.bottomAnchor, 0);
                    } else if (effectiveIsHeadHeightConnected) {
                        widget.topAnchor.connect(startAnchor, this.startPadding);
                        widget.bottomAnchor.connect(endAnchor, this.endPadding);
                    } else {
                        widget.topAnchor.connect(headWidget.topAnchor, 0);
                        widget.bottomAnchor.connect(headWidget.bottomAnchor, 0);
                    }
                }
                previousWidget = widget;
            }
        } else { // Vertical chain
            // Column case: the cross axis uses left and right anchors, and later columns add
            // hSpacing to the head's start offset.
            ConstraintWidget2 headWidget = this.head;
            headWidget.horizontalChainStyle = container.defaultHStyle;
            int startMargin = this.startMargin;
            if (childCount > 0) {
                startMargin += container.hSpacing;
            }
            // When isVertical, sides are mirrored. The head's right goes to lastAnchor with the
            // start offset, the last column's left goes to firstAnchor with endMargin, and
            // lastAnchor's owner links its left back to the head.
            if (isVertical) {
                headWidget.rightAnchor.connect(lastAnchor, startMargin);
                if (isLast) {
                    headWidget.leftAnchor.connect(firstAnchor, this.endMargin);
                }
                if (childCount > 0) {
                    lastAnchor.owner.leftAnchor.connect(headWidget.rightAnchor, 0);
                }
            } else {
                headWidget.leftAnchor.connect(firstAnchor, startMargin);
                if (isLast) {
                    headWidget.rightAnchor.connect(lastAnchor, this.endMargin);
                }
                if (childCount > 0) {
                    firstAnchor.owner.rightAnchor.connect(headWidget.leftAnchor, 0);
                }
            }

            ConstraintWidget2 previousWidget = null;
            // Columns are walked in storage order whatever isVertical is. The first widget gets
            // the top link and the vertical style and bias, chosen as in the row case.
            for (int i = 0; i < count; i++) {
                int adjustedIndex = firstIndex + i;
                if (adjustedIndex >= container.nodeCount) {
                    break;
                }
                ConstraintWidget2 widget = container.nodes[adjustedIndex];
                if (i == 0) {
                    widget.connect(widget.topAnchor, startAnchor, this.startPadding);
                    int chainStyle = container.defaultVStyle;
                    float bias = container.defaultVBias;
                    if (firstIndex == 0 && container.firstVStyle != -1) {
                        chainStyle = container.firstVStyle;
                        bias = container.firstVBias;
                    } else if (isLast && container.lastVStyle != -1) {
                        chainStyle = container.lastVStyle;
                        bias = container.lastVBias;
                    }
                    widget.verticalChainStyle = chainStyle;
                    widget.verticalBias = bias;
                }
                if (i == count - 1) {
                    widget.connect(widget.bottomAnchor, endAnchor, this.endPadding);
                }
                // Vertical neighbours are linked both ways with vSpacing, and startPadding and
                // endPadding replace it next to hidden runs.
                if (previousWidget != null) {
                    ConstraintAnchor topAnchor = widget.topAnchor;
                    ConstraintAnchor bottomAnchor = previousWidget.bottomAnchor;
                    topAnchor.connect(bottomAnchor, container.vSpacing);
                    if (i == firstVisibleIndex) {
                        ConstraintAnchor widgetTop = widget.topAnchor;
                        int margin = this.startPadding;
                        if (widgetTop.isConnected()) {
                            widgetTop.margin = margin;
                        }
                    }
                    previousWidget.bottomAnchor.connect(widget.topAnchor, 0);
                    if (i == lastVisibleIndex + 1) {
                        ConstraintAnchor widgetBottom = previousWidget.bottomAnchor;
                        int margin = this.endPadding;
                        if (widgetBottom.isConnected()) {
                            widgetBottom.margin = margin;
                        }
                    }
                }
                // In normal columns, packing 0 aligns left to the head, 1 aligns right, and 2
                // stretches to the outer anchors or matches the head. Mirrored columns swap the 0
                // and 1 sides, and with 2 always match the head. Other values leave the cross axis
                // unlinked.
                if (widget != headWidget) {
                    int verticalPacking = container.verticalPacking;
                    if (!isVertical) {
                        if (verticalPacking != 0) {
                            if (verticalPacking != 1) {
                                if (verticalPacking == 2) {
                                    if (effectiveIsHeadHeightConnected) {
                                        widget.leftAnchor.connect(firstAnchor, this.startMargin);
                                        widget.rightAnchor.connect(lastAnchor, this.endMargin);
                                    } else {
                                        widget.leftAnchor.connect(headWidget.leftAnchor, 0);
                                        widget.rightAnchor.connect(headWidget.rightAnchor, 0);
                                    }
                                }
                            } else {
                                widget.rightAnchor.connect(headWidget.rightAnchor, 0);
                            }
                        } else {
                            widget.leftAnchor.connect(headWidget.leftAnchor, 0);
                        }
                    } else {
                        if (verticalPacking != 0) {
                            if (verticalPacking != 1) {
                                if (verticalPacking == 2) {
                                    ConstraintAnchor widgetLeft = widget.leftAnchor;
                                    ConstraintAnchor headLeft = headWidget.leftAnchor;
                                    widgetLeft.connect(headLeft, 0);
                                    widget.rightAnchor.connect(headWidget.rightAnchor, 0);
                                }
                            } else {
                                ConstraintAnchor widgetLeft = widget.leftAnchor;
                                ConstraintAnchor headLeft = headWidget.leftAnchor;
                                widgetLeft.connect(headLeft, 0);
                            }
                        } else {
                            widget.rightAnchor.connect(headWidget.rightAnchor, 0);
                        }
                    }
                }
                previousWidget = widget;
            }
        }
    }

    /**
     * Drops the spacing counted after the last widget, e.g. heights 30 and 40 with vSpacing 5 sum
     * to 80 and report 75. A row's height is the head's height, unchanged.
     */
    public final int getChainHeight() {
        if (orientation == 1) {
            return heightSum - container.vSpacing;
        }
        return heightSum;
    }

    /**
     * Same rule across: a row drops one hSpacing, while a column reports the head's width.
     */
    public final int getChainWidth() {
        if (orientation == 0) {
            return widthSum - container.hSpacing;
        }
        return widthSum;
    }

    /**
     * Splits available evenly across behaviour-3 widgets using integer division, e.g. 301 over 2
     * gives 150 each and loses 1. It does nothing when there are none.
     */
    public final void distributeMatchSize(int available) {
        if (matchConstrainedCount == 0) {
            return;
        }

        int totalWidgets = count;
        int totalValue = available / matchConstrainedCount;

        for (int i = 0; i < totalWidgets; i++) {
            int index = firstIndex + i;
            if (index >= container.nodeCount) {
                break;
            }
            ConstraintWidget2 child = container.nodes[index];

            if (orientation == 0) {
                if (child != null &&
                        child.dimensionBehaviour[0] == 3 &&
                        child.horizontalResolved == 0) {
                    // The main axis is set to behaviour 1 with the share, while the cross axis
                    // keeps its behaviour and current size. Widgets already resolved on that axis
                    // are skipped.
                    container.applyMatchDimension(
                            1, totalValue,
                            child.dimensionBehaviour[1],
                            child.getHeightValue(),
                            child);
                }
            } else {
                if (child != null &&
                        child.dimensionBehaviour[1] == 3 &&
                        child.verticalResolved == 0) {
                    container.applyMatchDimension(
                            child.dimensionBehaviour[0],
                            child.getWidthValue(),
                            1, totalValue, child);
                }
            }
        }

        // Totals and head are rebuilt from scratch because resized widgets can change both.
        widthSum = 0;
        heightSum = 0;
        head = null;
        headSize = 0;

        for (int i = 0; i < totalWidgets; i++) {
            int index = firstIndex + i;
            if (index >= container.nodeCount) {
                return;
            }
            ConstraintWidget2 child = container.nodes[index];

            if (orientation == 0) {
                int spacing = container.hSpacing;
                if (child.visibility == 8) {
                    spacing = 0;
                }
                // Rows read the widget's own width value here, so the newly assigned share is
                // counted instead of 0.
                int cWidth = child.getWidthValue();
                widthSum = cWidth + spacing + widthSum;
                int h = container.getHeightOf(child, measureMode);
                if (head == null || headSize < h) {
                    head = child;
                    headSize = h;
                    heightSum = h;
                }
            } else {
                int cWidth = container.getWidthOf(child, measureMode);
                int h = container.getHeightOf(child, measureMode);
                int spacing = container.vSpacing;
                if (child.visibility == 8) {
                    spacing = 0;
                }
                heightSum = h + spacing + heightSum;
                if (head == null || headSize < cWidth) {
                    head = child;
                    headSize = cWidth;
                    widthSum = cWidth;
                }
            }
        }
    }

    /**
     * Arguments map by position: the second sets firstAnchor (left), the third startAnchor (top),
     * the fourth lastAnchor (right), the fifth endAnchor (bottom), and the margins run left, top,
     * right, bottom. count, head, the totals, matchConstrainedCount and firstIndex are left
     * untouched.
     */
    public final void configure(int orientation, ConstraintAnchor startConstraint, ConstraintAnchor endConstraint,
                   ConstraintAnchor placeholderAnchor, ConstraintAnchor placeholderAnchor2,
                   int margin1, int margin2, int margin3, int margin4, int measureMode) {
        this.orientation = orientation;
        this.firstAnchor = startConstraint;
        this.startAnchor = endConstraint;
        this.lastAnchor = placeholderAnchor;
        this.endAnchor = placeholderAnchor2;
        this.startMargin = margin1;
        this.startPadding = margin2;
        this.endMargin = margin3;
        this.endPadding = margin4;
        this.measureMode = measureMode;
    }
}
