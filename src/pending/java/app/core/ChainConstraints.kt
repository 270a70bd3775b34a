package app.core

// A copy of ConstraintLayout's solver Chain.applyChainConstraints (the served
// constraintlayout-solver has it); it stays out of the build with the solver copies it uses.
object ChainConstraints {
    // Adds solver constraints for every chain on one side of the container. startSideIndex 0
    // takes startLinks with anchor base 0; any other value takes endLinks with base 2.
    // anchors[base] is a widget's leading edge and anchors[base + 1] its trailing edge, and
    // startSideIndex also indexes the per-axis arrays, so it must be a valid axis index.
    @JvmStatic
    fun applyChainConstraints(container: WidgetContainer, system: LinearSystem, startSideIndex: Int) {
        val chainCount: Int
        val chainArray: Array<ChainInfo>
        val endSideIndex: Int

        if (startSideIndex == 0) {
            chainCount = container.startCount
            chainArray = container.startLinks
            endSideIndex = 0
        } else {
            chainCount = container.endCount
            chainArray = container.endLinks
            endSideIndex = 2
        }

        for (i in 0 until chainCount) {
            val chain = chainArray[i]
            val first: ConstraintWidget2 = chain.first

            // Walks the chain once to collect its widgets and weights.
            if (!chain.initialized) {
                val axis = chain.orientation
                val ax = axis * 2

                var previous: ConstraintWidget2 = first
                var current: ConstraintWidget2 = first
                var keepLooking = true

                while (keepLooking) {
                    chain.widgetCount++

                    current.nextChainWidgets[axis] = null
                    current.nextMatchConstraintWidgets[axis] = null

                    val anchors = current.anchors
                    // Widgets with visibility 8 are still counted in widgetCount and linked
                    // through nextChainWidgets, but they never become first or last visible
                    // and add no weight.
                    if (current.visibility != 8) {
                        current.prepareForChain(axis)
                        anchors[ax].getMargin()
                        anchors[ax + 1].getMargin()
                        anchors[ax].getMargin()
                        anchors[ax + 1].getMargin()

                        if (chain.firstVisible == null) {
                            chain.firstVisible = current
                        }
                        chain.lastVisible = current

                        val behavior = current.dimensionBehaviors[axis]
                        // Behavior 3 with mode 0, 2 or 3 counts as match-constraint, but a
                        // weight is only added to totalWeight when it is positive.
                        if (behavior == 3) {
                            val mode = current.matchConstraintModes[axis]
                            if (mode == 0 || mode == 3 || mode == 2) {
                                chain.matchConstraintCount++
                                val weight = current.weights[axis]
                                if (weight > 0f) {
                                    chain.totalWeight += weight
                                }

                                // Only modes 0 and 3 enter weightedWidgets. A negative weight
                                // marks the chain as having undefined weights, while zero or
                                // more counts as defined.
                                if (current.visibility != 8 && behavior == 3 && (mode == 0 || mode == 3)) {
                                    if (weight < 0f) {
                                        chain.hasUndefinedWeights = true
                                    } else {
                                        chain.hasDefinedWeights = true
                                    }

                                    if (chain.weightedWidgets == null) {
                                        chain.weightedWidgets = ArrayList()
                                    }
                                    chain.weightedWidgets.add(current)
                                }

                                if (chain.firstMatchConstraint == null) {
                                    chain.firstMatchConstraint = current
                                }

                                // Match-constraint widgets also form their own list through
                                // nextMatchConstraintWidgets, linked in chain order.
                                chain.lastMatchConstraint?.let { previousNode ->
                                    previousNode.nextMatchConstraintWidgets[axis] = current
                                }

                                chain.lastMatchConstraint = current
                            }

                            if (axis == 0) {
                                if (current.matchMinWidth == 0 && current.matchMaxWidth == 0) {
                                    current.matchPercentWidth
                                }
                            } else if (current.matchMinHeight == 0 && current.matchMaxHeight == 0) {
                                current.matchPercentHeight
                            }
                        }
                    }

                    // On the first pass previous and current are the same widget, so no widget
                    // is ever linked to itself.
                    if (previous !== current) {
                        previous.nextChainWidgets[axis] = current
                    }

                    // A widget joins the chain only if its trailing anchor targets the next
                    // widget and that widget's leading anchor targets it back. A one-way link
                    // ends the chain at the current widget.
                    val anchorTarget = anchors[ax + 1].target
                    var nextNode: ConstraintWidget2?
                    if (anchorTarget != null) {
                        nextNode = anchorTarget.owner
                        val backTarget = nextNode.anchors[ax].target
                        if (backTarget == null || backTarget.owner !== current) {
                            nextNode = null
                        }
                    } else {
                        nextNode = null
                    }

                    // With no two-way link the loop stops, and current stays the final widget,
                    // which becomes chain.last even if it is gone.
                    if (nextNode == null) {
                        nextNode = current
                        keepLooking = false
                    }

                    previous = current
                    current = nextNode
                }

                chain.firstVisible?.let { firstNode ->
                    firstNode.anchors[ax].getMargin()
                }

                chain.lastVisible?.let { lastNode ->
                    lastNode.anchors[ax + 1].getMargin()
                }

                chain.last = current

                // In a horizontal RTL chain the last widget becomes head, and head is the
                // widget that supplies chain style and bias.
                if (axis == 0 && chain.isRtl) {
                    chain.head = current
                } else {
                    chain.head = first
                }

                // A chain is complex only when weighted and unweighted widgets are mixed.
                chain.hasComplexWeights = chain.hasDefinedWeights && chain.hasUndefinedWeights
            }

            // Set after the walk so later calls reuse the cached counts. widgetCount,
            // matchConstraintCount and totalWeight are only ever increased, so walking the
            // chain a second time would double them.
            chain.initialized = true

            val lastNode = chain.last
            val firstNode = chain.firstVisible
            val lastLink = chain.lastVisible
            val endNode = chain.head
            var totalWeight = chain.totalWeight
            // When the container's behavior on this axis is 2, each widget's leading edge is
            // kept at or past the container's leading edge, and the container's trailing edge
            // at or past the last widget's end.
            val chainStyleIsSpread = container.dimensionBehaviors[startSideIndex] == 2

            val positionStart: Boolean
            val positionEnd: Boolean
            val spreadInside: Boolean
            if (startSideIndex == 0) {
                positionStart = endNode.horizontalChainStyle == 0
                positionEnd = endNode.horizontalChainStyle == 1
                spreadInside = endNode.horizontalChainStyle == 2
            } else {
                positionStart = endNode.verticalChainStyle == 0
                positionEnd = endNode.verticalChainStyle == 1
                spreadInside = endNode.verticalChainStyle == 2
            }

            var currentNode: ConstraintWidget2 = first
            var done = false

            while (!done) {
                val anchor = currentNode.anchors[endSideIndex]
                // Default link strength is 4, or 1 under style 2. Inner widgets of a style-2
                // chain are raised to 5 just below.
                var layoutStrength = if (spreadInside) 1 else 4
                var margin = anchor.getMargin()

                val hasSpread = currentNode.dimensionBehaviors[startSideIndex] == 3 &&
                        currentNode.matchConstraintModes[startSideIndex] == 0

                val anchorTarget = anchor.target
                // The first widget uses only its own margin. Later widgets add the margin of
                // the anchor they point back to, so the gap covers both sides.
                if (anchorTarget != null && currentNode !== first) {
                    margin += anchorTarget.getMargin()
                }

                if (spreadInside && currentNode !== first && currentNode !== firstNode) {
                    layoutStrength = 5
                }

                if (anchorTarget != null) {
                    // The first visible widget's minimum-distance rule is weaker (6) than the
                    // one for every other widget (8).
                    if (currentNode === firstNode) {
                        system.addGreaterThan(anchor.variable, anchorTarget.variable, margin, 6)
                    } else {
                        system.addGreaterThan(anchor.variable, anchorTarget.variable, margin, 8)
                    }

                    // A spread match-constraint widget is tied to its neighbour at strength 5
                    // unless the style is 2.
                    if (hasSpread && !spreadInside) {
                        layoutStrength = 5
                    }

                    system.addEquality(anchor.variable, anchor.target.variable, margin, layoutStrength)
                }

                val nodeAnchors = currentNode.anchors
                if (chainStyleIsSpread) {
                    if (currentNode.visibility != 8 && currentNode.dimensionBehaviors[startSideIndex] == 3) {
                        system.addGreaterThan(
                            nodeAnchors[endSideIndex + 1].variable,
                            nodeAnchors[endSideIndex].variable,
                            0,
                            5
                        )
                    }

                    system.addGreaterThan(
                        nodeAnchors[endSideIndex].variable,
                        container.anchors[endSideIndex].variable,
                        0,
                        8
                    )
                }

                // The second walk follows the same two-way link rule as the first, so it
                // visits the same widgets.
                val futureTarget = nodeAnchors[endSideIndex + 1].target
                var futureNode: ConstraintWidget2?
                if (futureTarget != null) {
                    futureNode = futureTarget.owner
                    val backTarget = futureNode.anchors[endSideIndex].target
                    if (backTarget == null || backTarget.owner !== currentNode) {
                        futureNode = null
                    }
                } else {
                    futureNode = null
                }

                if (futureNode != null) {
                    currentNode = futureNode
                } else {
                    done = true
                }
            }

            if (lastLink != null) {
                val endIndex = endSideIndex + 1
                if (lastNode.anchors[endIndex].target != null) {
                    val endAnchor = lastLink.anchors[endIndex]
                    // A trailing match-constraint widget (mode 0) bound to the container is
                    // held at the container's end at 5. Under style 2 the end is held at 4
                    // instead.
                    if (lastLink.dimensionBehaviors[startSideIndex] == 3 &&
                            lastLink.matchConstraintModes[startSideIndex] == 0 &&
                            !spreadInside && endAnchor.target.owner === container) {
                        system.addEquality(endAnchor.variable, endAnchor.target.variable, -endAnchor.getMargin(), 5)
                    } else if (spreadInside) {
                        val endTarget = endAnchor.target
                        if (endTarget.owner === container) {
                            system.addEquality(endAnchor.variable, endTarget.variable, -endAnchor.getMargin(), 4)
                        }
                    }
                    // In every case the last visible widget's end stays at or before the
                    // chain's end target, minus its margin.
                    system.addLowerThan(
                        endAnchor.variable,
                        lastNode.anchors[endIndex].target.variable,
                        -endAnchor.getMargin(),
                        6
                    )
                }
            }

            if (chainStyleIsSpread) {
                val endAnchor = lastNode.anchors[endSideIndex + 1]
                system.addGreaterThan(
                    container.anchors[endSideIndex + 1].variable,
                    endAnchor.variable,
                    endAnchor.getMargin(),
                    8
                )
            }

            // Weights only apply between two or more weighted widgets, since a single one has
            // nothing to share space with.
            val chainNodes = chain.weightedWidgets
            if (chainNodes != null) {
                val size = chainNodes.size
                if (size > 1) {
                    // If no widget has a weight, each counts as 1. Three unweighted widgets
                    // give totalWeight 3. matchConstraintCount also includes mode-2 widgets,
                    // so this can exceed the list size.
                    if (chain.hasUndefinedWeights && !chain.hasComplexWeights) {
                        totalWeight = chain.matchConstraintCount.toFloat()
                    }

                    var previousNode: ConstraintWidget2? = null
                    var previousWeight = 0f

                    for (index in 0 until size) {
                        val node = chainNodes[index] as ConstraintWidget2
                        var nodeWeight = node.weights[startSideIndex]
                        val nodeAnchors = node.anchors

                        if (nodeWeight < 0f) {
                            // In a mixed chain an unweighted widget is pinned to zero size at
                            // strength 4 and is left out of the ratio chain.
                            if (chain.hasComplexWeights) {
                                system.addEquality(
                                    nodeAnchors[endSideIndex + 1].variable,
                                    nodeAnchors[endSideIndex].variable,
                                    0,
                                    4
                                )
                                continue
                            }
                            nodeWeight = 1f
                        }

                        // A zero-weight widget is forced to zero size at strength 8 and does
                        // not become the reference for the next widget.
                        if (nodeWeight == 0f) {
                            system.addEquality(
                                nodeAnchors[endSideIndex + 1].variable,
                                nodeAnchors[endSideIndex].variable,
                                0,
                                8
                            )
                        } else {
                            // Each weighted widget is tied to the previous one with prevStart
                            // - prevEnd + ratio * (nodeEnd - nodeStart) = 0, so the previous
                            // size is ratio times this size.
                            if (previousNode != null) {
                                val previousAnchors = previousNode.anchors
                                val startKeyA = previousAnchors[endSideIndex].variable
                                val startKeyB = previousAnchors[endSideIndex + 1].variable
                                val endKeyA = nodeAnchors[endSideIndex].variable
                                val endKeyB = nodeAnchors[endSideIndex + 1].variable

                                val row = system.createRow()
                                row.constant = 0f

                                if (totalWeight != 0f && previousWeight != nodeWeight) {
                                    if (previousWeight == 0f) {
                                        row.variables.put(startKeyA, 1f)
                                        row.variables.put(startKeyB, -1f)
                                    } else if (nodeWeight == 0f) {
                                        row.variables.put(endKeyA, 1f)
                                        row.variables.put(endKeyB, -1f)
                                    } else {
                                        // totalWeight cancels out, so ratio is previousWeight
                                        // / nodeWeight. Weights 2 and 1 give ratio 2, and the
                                        // first widget becomes twice the size of the second.
                                        val targetRatio = previousWeight / totalWeight
                                        val nodeRatio = nodeWeight / totalWeight
                                        val ratio = targetRatio / nodeRatio

                                        row.variables.put(startKeyA, 1f)
                                        row.variables.put(startKeyB, -1f)
                                        row.variables.put(endKeyB, ratio)
                                        row.variables.put(endKeyA, -ratio)
                                    }
                                } else {
                                    // With equal weights, or a zero total, the two widgets get
                                    // equal sizes.
                                    row.variables.put(startKeyA, 1f)
                                    row.variables.put(startKeyB, -1f)
                                    row.variables.put(endKeyB, 1f)
                                    row.variables.put(endKeyA, -1f)
                                }
                                system.addRow(row)
                            }

                            previousWeight = nodeWeight
                            previousNode = node
                        }
                    }
                }
            }

            // With a single visible widget, or style 2, the visible span is centered between
            // the chain's outer targets using head's bias at strength 7.
            if (firstNode != null && (firstNode === lastLink || spreadInside)) {
                val beginAnchor = first.anchors[endSideIndex]
                val finishAnchor = lastNode.anchors[endSideIndex + 1]
                val firstPrevious = beginAnchor.target?.variable
                val container2Previous = finishAnchor.target?.variable
                val node = firstNode.anchors[endSideIndex]
                val node2 = lastLink.anchors[endSideIndex + 1]

                if (firstPrevious != null && container2Previous != null) {
                    val ratio = if (startSideIndex == 0) {
                        endNode.horizontalBias
                    } else {
                        endNode.verticalBias
                    }
                    val margin = node.getMargin()
                    val endMargin = node2.getMargin()

                    system.addCentering(
                        node.variable,
                        firstPrevious,
                        margin,
                        ratio,
                        container2Previous,
                        node2.variable,
                        endMargin,
                        7
                    )
                }
            } else if (positionStart && firstNode != null) {
                val matchCount = chain.matchConstraintCount
                // When every widget in the chain is match-constraint, the spacing rules use
                // strength 8 instead of 5.
                val isLastInChain = matchCount > 0 && chain.widgetCount == matchCount
                var previous: ConstraintWidget2 = firstNode
                var currentChain: ConstraintWidget2? = firstNode

                while (currentChain != null) {
                    var nextChain = currentChain.nextChainWidgets[startSideIndex]
                    // Gone widgets are skipped, so spacing is measured between visible
                    // neighbours only.
                    while (nextChain != null && nextChain.visibility == 8) {
                        nextChain = nextChain.nextChainWidgets[startSideIndex]
                    }

                    if (nextChain != null || currentChain === lastLink) {
                        val chainAnchors = currentChain.anchors
                        val beginAnchor = chainAnchors[endSideIndex]
                        val start = beginAnchor.variable
                        var startPrevious = beginAnchor.target?.variable

                        // A widget is spaced from the previous visible widget's trailing edge.
                        // The first visible widget is spaced from the chain's own start target
                        // instead.
                        if (previous !== currentChain) {
                            startPrevious = previous.anchors[endSideIndex + 1].variable
                        } else if (currentChain === firstNode && previous === currentChain) {
                            startPrevious = first.anchors[endSideIndex].target?.variable
                        }

                        var startMargin = beginAnchor.getMargin()
                        var endMargin = chainAnchors[endSideIndex + 1].getMargin()

                        val nextStart: WidgetAnchor?
                        val end: TransformState?
                        val endNext: TransformState?

                        if (nextChain != null) {
                            nextStart = nextChain.anchors[endSideIndex]
                            end = nextStart.variable
                            endNext = chainAnchors[endSideIndex + 1].variable
                        } else {
                            nextStart = lastNode.anchors[endSideIndex + 1].target
                            end = nextStart?.variable
                            endNext = chainAnchors[endSideIndex + 1].variable
                        }

                        if (nextStart != null) {
                            endMargin += nextStart.getMargin()
                        }

                        if (previous != null) {
                            startMargin += previous.anchors[endSideIndex + 1].getMargin()
                        }

                        if (start != null && startPrevious != null && end != null && endNext != null) {
                            // The first visible widget uses only its own leading margin, not
                            // the combined one.
                            val startMarginWithPrevious = if (currentChain === firstNode) {
                                firstNode.anchors[endSideIndex].getMargin()
                            } else {
                                startMargin
                            }

                            if (currentChain === lastLink) {
                                endMargin = lastLink.anchors[endSideIndex + 1].getMargin()
                            }

                            system.addCentering(
                                start,
                                startPrevious,
                                startMarginWithPrevious,
                                0.5f,
                                end,
                                endNext,
                                endMargin,
                                if (isLastInChain) 8 else 5
                            )
                        }
                    }

                    // previous tracks only visible widgets, so a gone widget never serves as a
                    // spacing reference.
                    if (currentChain.visibility != 8) {
                        previous = currentChain
                    }
                    currentChain = nextChain
                }
            } else if (positionEnd && firstNode != null) {
                val matchCount = chain.matchConstraintCount
                val isLastInChain = matchCount > 0 && chain.widgetCount == matchCount
                var previousWidget: ConstraintWidget2 = firstNode
                var currentChain: ConstraintWidget2? = firstNode

                while (currentChain != null) {
                    var nextChain = currentChain.nextChainWidgets[startSideIndex]
                    while (nextChain != null && nextChain.visibility == 8) {
                        nextChain = nextChain.nextChainWidgets[startSideIndex]
                    }

                    // Style 1 centers only inner widgets. The first and last visible widgets
                    // are pinned to the chain ends further down.
                    if (currentChain !== firstNode && currentChain !== lastLink && nextChain != null) {
                        if (nextChain === lastLink) {
                            // Clearing nextChain here also ends the walk after this widget, so
                            // lastLink itself is never visited.
                            nextChain = null
                        }

                        val chainAnchors = currentChain.anchors
                        val beginAnchor = chainAnchors[endSideIndex]
                        val start = beginAnchor.variable
                        val startPrevious = previousWidget.anchors[endSideIndex + 1].variable
                        val startMargin = beginAnchor.getMargin()
                        val endMargin = chainAnchors[endSideIndex + 1].getMargin()

                        val nextStart: WidgetAnchor?
                        val end: TransformState?
                        val endNext: TransformState?

                        if (nextChain != null) {
                            nextStart = nextChain.anchors[endSideIndex]
                            end = nextStart.variable
                            endNext = nextStart.target?.variable
                        } else {
                            nextStart = lastLink.anchors[endSideIndex]
                            end = nextStart?.variable
                            endNext = chainAnchors[endSideIndex + 1].variable
                        }

                        val totalEndMargin = if (nextStart != null) nextStart.getMargin() + endMargin else endMargin
                        val totalStartMargin = previousWidget.anchors[endSideIndex + 1].getMargin() + startMargin
                        val layoutStrength = if (isLastInChain) 8 else 4

                        if (start != null && startPrevious != null && end != null && endNext != null) {
                            system.addCentering(
                                start,
                                startPrevious,
                                totalStartMargin,
                                0.5f,
                                end,
                                endNext,
                                totalEndMargin,
                                layoutStrength
                            )
                        }
                    }

                    if (currentChain.visibility != 8) {
                        previousWidget = currentChain
                    }
                    currentChain = nextChain
                }

                val node2 = firstNode.anchors[endSideIndex]
                val firstPrevious = first.anchors[endSideIndex].target
                val container2End = lastLink.anchors[endSideIndex + 1]
                val container2Next = lastNode.anchors[endSideIndex + 1].target

                // The first visible widget is pinned to the chain start at 5. If it is also
                // the only visible widget, it is centered between both ends instead.
                if (firstPrevious != null) {
                    if (firstNode !== lastLink) {
                        system.addEquality(node2.variable, firstPrevious.variable, node2.getMargin(), 5)
                    } else if (container2Next != null) {
                        system.addCentering(
                            node2.variable,
                            firstPrevious.variable,
                            node2.getMargin(),
                            0.5f,
                            container2End.variable,
                            container2Next.variable,
                            container2End.getMargin(),
                            5
                        )
                    }
                }

                // The last visible widget is pinned to the chain end, unless it was already
                // centered as the only visible widget.
                if (container2Next != null && firstNode !== lastLink) {
                    system.addEquality(
                        container2End.variable,
                        container2Next.variable,
                        -container2End.getMargin(),
                        5
                    )
                }
            }

            if ((positionStart || positionEnd) && firstNode != null && firstNode !== lastLink) {
                val firstAnchors = firstNode.anchors
                val endAnchor = firstAnchors[endSideIndex]
                var container2End = lastLink.anchors[endSideIndex + 1]
                val containerEndTarget = endAnchor.target?.variable
                var lastContainerFinalAnchor = container2End.target?.variable

                // When gone widgets trail the chain, the end target is taken from the real
                // last widget rather than the last visible one.
                if (lastNode !== lastLink) {
                    var lastTargetVariable: TransformState? = null
                    val lastTarget = lastNode.anchors[endSideIndex + 1].target
                    if (lastTarget != null) {
                        lastTargetVariable = lastTarget.variable
                    }
                    lastContainerFinalAnchor = lastTargetVariable
                }

                if (firstNode === lastLink) {
                    container2End = firstAnchors[endSideIndex + 1]
                }

                // The visible span is then centered between the chain's outer targets at
                // strength 5.
                if (containerEndTarget != null && lastContainerFinalAnchor != null) {
                    val startMargin = endAnchor.getMargin()
                    val endMargin = lastLink.anchors[endSideIndex + 1].getMargin()

                    system.addCentering(
                        endAnchor.variable,
                        containerEndTarget,
                        startMargin,
                        0.5f,
                        lastContainerFinalAnchor,
                        container2End.variable,
                        endMargin,
                        5
                    )
                }
            }
        }
    }
}
