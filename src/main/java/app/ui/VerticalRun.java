/*
 * Vertical pass of a dependency-graph layout solver for one widget. It links this widget's start,
 * end, baseline and dimension nodes to nodes of other runs, then resolves position and height as
 * those nodes gain values. computeDimension builds the links from the widget's anchors, dimension
 * behaviour and matched parent. apply computes size, top and bottom from whatever targets are
 * already resolved. updateVerticalPosition copies a resolved top onto the widget. reset and
 * resetRun clear node state so the graph can be built or solved again.
 */
package app.ui;

import java.util.ArrayList;

public final class VerticalRun extends WidgetRun {

    /**
     * Baseline node. In chained layouts it is connected to start with chainSpacing as the offset,
     * and with anchor 4 alone it is tied directly to that anchor's target.
     */
    public final DependencyNode baseline = new DependencyNode(this);
    /**
     * Created in computeDimension only when useChain is set; otherwise it stays null and is passed
     * to addDependency as null.
     */
    public ChainRun chainRun;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
    }

    @Override
    public final void apply(Measurer measurer) {
        int value;
        // When stateOf reports 3, applyAnchorPair with the top and bottom anchors and 1 handles
        // this run, and none of the steps below run.
        if (JsonUtils.stateOf(state) == 3) {
            ConstraintWidget widget = this.widget;
            applyAnchorPair(widget.topAnchor, widget.bottomAnchor, 1);
            return;
        }

        ResolvedDimension resolvedDimension = dimension;
        // Only a type 3 dimension that is resolvable but not yet resolved is derived from another
        // widget in this step.
        if (resolvedDimension.resolvable && !resolvedDimension.resolved && dimensionType == 3) {
            ConstraintWidget targetWidget = this.widget;
            switch (targetWidget.dimensionBehaviour) {
                // Behaviour 2 scales the matched widget's resolved size by heightPercent and
                // rounds half up: 400 * 0.25 + 0.5 truncates to 100.
                case 2:
                    ConstraintWidget matchedWidget = targetWidget.matchedWidget;
                    if (matchedWidget != null) {
                        DependencyNode target = matchedWidget.run.dimension;
                        if (target.resolved) {
                            resolvedDimension.resolve((int) ((target.value * targetWidget.heightPercent) + 0.5f));
                        }
                    }
                    break;
                // Behaviour 3 derives the size from dimensionRun through dimensionRatio. Default 0
                // multiplies (200 * 1.5 + 0.5 gives 300), 1 and -1 divide (200 / 1.5 + 0.5 gives
                // 133), and any other default gives 0.
                case 3:
                    DependencyNode target2 = targetWidget.dimensionRun.dimension;
                    if (target2.resolved) {
                        if (targetWidget.matchConstraintDefault != -1) {
                            if (targetWidget.matchConstraintDefault == 0) {
                                value = (int) ((target2.value * targetWidget.dimensionRatio) + 0.5f);
                            } else if (targetWidget.matchConstraintDefault != 1) {
                                value = 0;
                            } else {
                                value = (int) ((target2.value / targetWidget.dimensionRatio) + 0.5f);
                            }
                        } else {
                            value = (int) ((target2.value / targetWidget.dimensionRatio) + 0.5f);
                        }
                        resolvedDimension.resolve(value);
                        break;
                    }
                    break;
            }
        }

        DependencyNode dependencyNode = this.start;
        boolean resolvable = dependencyNode.resolvable;
        ArrayList<DependencyNode> startTargets = dependencyNode.targets;
        // Nothing more can be computed until both start and end are resolvable; if either is not,
        // the method returns.
        if (!resolvable) {
            return;
        }

        DependencyNode dependencyNode2 = this.end;
        boolean resolvable2 = dependencyNode2.resolvable;
        ArrayList<DependencyNode> endTargets = dependencyNode2.targets;
        if (!resolvable2) {
            return;
        }
        // Placement work happens only while at least one of start, end or size is still
        // unresolved.
        if (!dependencyNode.resolved
                || !dependencyNode2.resolved
                || !resolvedDimension.resolved) {
            // A type 3 size with chainType 0 outside any chain takes each edge from its first
            // target plus its offset, and the size from their gap. For example, targets at 10 and
            // 210 with offsets 8 and -8 give start 18, end 202 and size 184. get(0) needs at least
            // one target on each side.
            if (!resolvedDimension.resolved
                    && dimensionType == 3
                    && widget.chainType == 0
                    && !widget.isInChain()) {
                DependencyNode top = startTargets.get(0);
                DependencyNode bottom = endTargets.get(0);
                int newTop = top.value + this.start.offset;
                int newBottom = bottom.value + this.end.offset;
                this.start.resolve(newTop);
                this.end.resolve(newBottom);
                resolvedDimension.resolve(newBottom - newTop);
                return;
            } else if (!resolvedDimension.resolved
                    && dimensionType == 3
                    && chainMode == 1
                    && startTargets.size() > 0
                    && endTargets.size() > 0) {
                DependencyNode top = startTargets.get(0);
                DependencyNode bottom = endTargets.get(0);
                int topPosition = top.value + this.start.offset;
                int available = (bottom.value + this.end.offset) - topPosition;
                if (available < resolvedDimension.max) {
                    resolvedDimension.resolve(available);
                } else {
                    resolvedDimension.resolve(resolvedDimension.max);
                }
            }
            // Once the size is known, the top is placed within the free space by
            // verticalBiasPercent and end is start plus size. Example: newTop 18, newBottom 202,
            // size 100 and bias 0.5 give (184 - 100) * 0.5 + 18.5 = 60.5, truncated to 60, so end
            // is 160.
            if (resolvedDimension.resolved
                    && startTargets.size() > 0
                    && endTargets.size() > 0) {
                DependencyNode top = startTargets.get(0);
                DependencyNode bottom = endTargets.get(0);
                int topValue = top.value;
                int newTop = this.start.offset + topValue;
                int bottomValue = bottom.value;
                int newBottom = this.end.offset + bottomValue;
                float bias = this.widget.verticalBiasPercent;
                if (top == bottom) {
                    // Both sides point at the same node: center on the raw target values.
                    bias = 0.5f;
                } else {
                    // For distinct targets the offsets are included, so the bias splits only the
                    // space left between the offset-adjusted edges.
                    topValue = newTop;
                    bottomValue = newBottom;
                }
                this.start.resolve((int) ((((bottomValue - topValue) - resolvedDimension.value) * bias) + (topValue + 0.5f)));
                this.end.resolve(this.start.value + resolvedDimension.value);
            }
        }
    }

    @Override
    public final void computeDimension() {
        DependencyNode dependencyNode = this.baseline;
        ConstraintWidget constraintWidget = this.widget;
        boolean isResolved = constraintWidget.isResolved;
        ResolvedDimension resolvedDimension = this.dimension;
        // A widget already marked resolved fixes the size from getWidth before any links are
        // built.
        if (isResolved) {
            resolvedDimension.resolve(constraintWidget.getWidth());
        }
        boolean b = resolvedDimension.resolved;
        ArrayList<DependencyNode> dependents = resolvedDimension.dependents;
        ArrayList<DependencyNode> targets = resolvedDimension.targets;
        DependencyNode end = this.end;
        DependencyNode start = this.start;
        // While the size is unresolved, dimensionBehaviours[1] becomes dimensionType and a
        // ChainRun is created if the widget chains.
        if (!b) {
            this.dimensionType = constraintWidget.dimensionBehaviours[1];
            if (this.widget.useChain) {
                this.chainRun = new ChainRun(this);
            }
            final int dimensionType = this.dimensionType;
            if (dimensionType != 3) {
                // Type 4 with a matched widget of behaviour 1 ties start and end to that run's
                // edges, inset by the top and bottom margins. The size is the matched size minus
                // both margins, for example 500 - 16 - 16 = 468, and the method returns.
                if (dimensionType == 4) {
                    final ConstraintWidget matchedWidget = this.widget.matchedWidget;
                    if (matchedWidget != null) {
                        final WidgetRun run = matchedWidget.run;
                        if (matchedWidget.dimensionBehaviours[1] == 1) {
                            int height = matchedWidget.getWidth() - this.widget.topAnchor.getMargin() - this.widget.bottomAnchor.getMargin();
                            WidgetRun.connect(start, run.start, this.widget.topAnchor.getMargin());
                            WidgetRun.connect(end, run.end, -this.widget.bottomAnchor.getMargin());
                            resolvedDimension.resolve(height);
                            return;
                        }
                    }
                }
                // Type 1 takes its size straight from the widget.
                if (dimensionType == 1) {
                    resolvedDimension.resolve(this.widget.getWidth());
                }
            }
        } else if (this.dimensionType == 4) {
            ConstraintWidget matchedWidget = constraintWidget.matchedWidget;
            if (matchedWidget != null) {
                WidgetRun run = matchedWidget.run;
                if (matchedWidget.dimensionBehaviours[1] == 1) {
                    WidgetRun.connect(start, run.start, constraintWidget.topAnchor.getMargin());
                    WidgetRun.connect(end, run.end, -this.widget.bottomAnchor.getMargin());
                    return;
                }
            }
        }
        boolean dimensionResolved = resolvedDimension.resolved;
        // A resolved size on a resolved widget links the edges as fixed offsets. The first case
        // present wins: both anchors 2 and 3, then anchor 2 only, anchor 3 only, anchor 4, and
        // finally the matched widget.
        if (dimensionResolved) {
            if (this.widget.isResolved) {
                if (this.widget.anchors[2].target != null && widget.anchors[3].target != null) {
                    // Inside a chain only the margins are stored as offsets. Outside one, each
                    // edge is connected to its anchor's target with its margin, negated for the
                    // bottom.
                    if (this.widget.isInChain()) {
                        start.offset = this.widget.anchors[2].getMargin();
                        end.offset = -this.widget.anchors[3].getMargin();
                    } else {
                        DependencyNode dependencyNode2 = WidgetRun.getTargetNode(this.widget.anchors[2]);
                        if (dependencyNode2 != null) {
                            WidgetRun.connect(start, dependencyNode2, this.widget.anchors[2].getMargin());
                        }
                        DependencyNode dependencyNode3 = WidgetRun.getTargetNode(this.widget.anchors[3]);
                        if (dependencyNode3 != null) {
                            WidgetRun.connect(end, dependencyNode3, -this.widget.anchors[3].getMargin());
                        }
                        start.linked = true;
                        end.linked = true;
                    }
                    if (this.widget.useChain) {
                        WidgetRun.connect(dependencyNode, start, this.widget.chainSpacing);
                    }
                    return;
                }
                if (this.widget.anchors[2].target != null) {
                    DependencyNode dependencyNode2 = WidgetRun.getTargetNode(this.widget.anchors[2]);
                    if (dependencyNode2 != null) {
                        WidgetRun.connect(start, dependencyNode2, this.widget.anchors[2].getMargin());
                        // Top only: end is connected to start with the resolved size as its
                        // offset.
                        WidgetRun.connect(end, start, resolvedDimension.value);
                        if (this.widget.useChain) {
                            WidgetRun.connect(dependencyNode, start, this.widget.chainSpacing);
                        }
                    }
                    return;
                }
                if (this.widget.anchors[3].target != null) {
                    DependencyNode dependencyNode2 = WidgetRun.getTargetNode(this.widget.anchors[3]);
                    if (dependencyNode2 != null) {
                        WidgetRun.connect(end, dependencyNode2, -this.widget.anchors[3].getMargin());
                        // Bottom only: start is connected to end with the negated size, so it sits
                        // that far before end.
                        WidgetRun.connect(start, end, -resolvedDimension.value);
                    }
                    if (this.widget.useChain) {
                        WidgetRun.connect(dependencyNode, start, this.widget.chainSpacing);
                    }
                    return;
                }
                // Anchor 4 only: baseline is joined to its target, start is connected to baseline
                // with the negated chainSpacing, and end follows start by the size.
                if (this.widget.anchors[4].target != null) {
                    DependencyNode dependencyNode2 = WidgetRun.getTargetNode(this.widget.anchors[4]);
                    if (dependencyNode2 != null) {
                        WidgetRun.connect(dependencyNode, dependencyNode2, 0);
                        WidgetRun.connect(start, dependencyNode, -this.widget.chainSpacing);
                        WidgetRun.connect(end, start, resolvedDimension.value);
                    }
                    return;
                }
                // No vertical anchors: a widget that is not a Guideline, has a matched widget and
                // has no target on anchor 7 is placed from that widget's start plus
                // getMarginValue.
                if (!(this.widget instanceof Guideline)
                        && this.widget.matchedWidget != null
                        && this.widget.getAnchor(7).target == null) {
                    WidgetRun.connect(start, this.widget.matchedWidget.run.start, this.widget.getMarginValue());
                    WidgetRun.connect(end, start, resolvedDimension.value);
                    if (this.widget.useChain) {
                        WidgetRun.connect(dependencyNode, start, this.widget.chainSpacing);
                    }
                }
                return;
            }
        }
        // An unresolved type 3 size waits on another node. Behaviour 2 listens to the matched
        // widget's dimension. Behaviour 3 outside a chain, with chainType other than 3, listens to
        // dimensionRun's dimension. In both cases the size is marked linked and gains start and
        // end as dependents.
        if (!dimensionResolved && this.dimensionType == 3) {
            ConstraintWidget behaviourWidget = this.widget;
            if (behaviourWidget.dimensionBehaviour != 2) {
                if (behaviourWidget.dimensionBehaviour == 3 && !behaviourWidget.isInChain()) {
                    if (this.widget.chainType != 3) {
                        DependencyNode runDimension = this.widget.dimensionRun.dimension;
                        targets.add(runDimension);
                        runDimension.dependents.add(resolvedDimension);
                        resolvedDimension.linked = true;
                        dependents.add(start);
                        dependents.add(end);
                    }
                }
            } else {
                ConstraintWidget matchedParent = behaviourWidget.matchedWidget;
                if (matchedParent != null) {
                    DependencyNode parentDimension = matchedParent.run.dimension;
                    targets.add(parentDimension);
                    parentDimension.dependents.add(resolvedDimension);
                    resolvedDimension.linked = true;
                    dependents.add(start);
                    dependents.add(end);
                }
            }
        } else {
            // Any other case registers this run as a dependent of its own dimension node.
            resolvedDimension.addDependent(this);
        }

        // Second linking pass for sizes not fixed above. addDependency makes the edge that depends
        // on the size wait for the dimension node instead of using a constant offset.
        if (this.widget.anchors[2].target != null && widget.anchors[3].target != null) {
            if (this.widget.isInChain()) {
                start.offset = this.widget.anchors[2].getMargin();
                end.offset = -this.widget.anchors[3].getMargin();
            } else {
                DependencyNode startNode = WidgetRun.getTargetNode(this.widget.anchors[2]);
                DependencyNode endNode = WidgetRun.getTargetNode(this.widget.anchors[3]);
                // Both edges constrained outside a chain: this run is added as a dependent of both
                // target nodes and state becomes 4.
                startNode.addDependent(this);
                endNode.addDependent(this);
                state = 4;
            }
            if (this.widget.useChain) {
                addDependency(dependencyNode, start, 1, chainRun);
            }
        } else if (this.widget.anchors[2].target != null) {
            DependencyNode node2 = WidgetRun.getTargetNode(this.widget.anchors[2]);
            if (node2 != null) {
                WidgetRun.connect(start, node2, this.widget.anchors[2].getMargin());
                // Top only: end depends on start and the size with factor 1. The bottom-only
                // branch uses -1, so start is derived backwards from end.
                addDependency(end, start, 1, resolvedDimension);
                if (this.widget.useChain) {
                    addDependency(dependencyNode, start, 1, chainRun);
                }
                // A type 3 size with a positive dimensionRatio also listens to dimensionRun's
                // dimension and records this run as owner, but only when that run is type 3 too.
                if (this.dimensionType == 3 && this.widget.dimensionRatio > 0.0f) {
                    WidgetRun run3 = this.widget.dimensionRun;
                    if (run3.dimensionType == 3) {
                        run3.dimension.dependents.add(resolvedDimension);
                        targets.add(this.widget.dimensionRun.dimension);
                        resolvedDimension.owner = this;
                    }
                }
            }
        } else if (this.widget.anchors[3].target != null) {
            DependencyNode rightNode = WidgetRun.getTargetNode(this.widget.anchors[3]);
            if (rightNode != null) {
                WidgetRun.connect(end, rightNode, -this.widget.anchors[3].getMargin());
                addDependency(start, end, -1, resolvedDimension);
                if (this.widget.useChain) {
                    addDependency(dependencyNode, start, 1, chainRun);
                }
            }
        } else if (this.widget.anchors[4].target != null) {
            DependencyNode centerNode = WidgetRun.getTargetNode(this.widget.anchors[4]);
            if (centerNode != null) {
                WidgetRun.connect(dependencyNode, centerNode, 0);
                // Anchor 4 only: start is derived backwards from baseline with factor -1, and end
                // follows start by the size.
                addDependency(start, dependencyNode, -1, chainRun);
                addDependency(end, start, 1, resolvedDimension);
            }
        } else if (!(this.widget instanceof Guideline)) {
            // Same matched-widget fallback as the resolved branch above, but the end waits on the
            // pending size through addDependency.
            ConstraintWidget matchedWidget = this.widget.matchedWidget;
            if (matchedWidget != null) {
                DependencyNode matchedStart = matchedWidget.run.start;
                WidgetRun.connect(start, matchedStart, this.widget.getMarginValue());
                addDependency(end, start, 1, resolvedDimension);
                if (this.widget.useChain) {
                    addDependency(dependencyNode, start, 1, chainRun);
                }
                if (this.dimensionType == 3 && this.widget.dimensionRatio > 0.0f) {
                    WidgetRun run = this.widget.dimensionRun;
                    if (run.dimensionType == 3) {
                        run.dimension.dependents.add(resolvedDimension);
                        targets.add(this.widget.dimensionRun.dimension);
                        resolvedDimension.owner = this;
                    }
                }
            }
        }
        // With no upstream size targets, nothing blocks the size, so it is flagged resolvable.
        if (targets.size() == 0) {
            resolvedDimension.resolvable = true;
        }
    }

    @Override
    public final void updateVerticalPosition() {
        // Copies the top edge into verticalPosition only when it is resolved; otherwise the widget
        // keeps its previous value.
        DependencyNode dependencyNode = this.start;
        if (dependencyNode.resolved) {
            widget.verticalPosition = dependencyNode.value;
        }
    }

    @Override
    public final void reset() {
        // Clears runGroup, all four nodes and the run's resolved flag, so computeDimension starts
        // from empty nodes.
        runGroup = null;
        start.reset();
        end.reset();
        baseline.reset();
        dimension.reset();
        resolved = false;
    }

    @Override
    public final boolean canResolve() {
        // True unless the size is type 3 with a behaviour other than 0. For example, type 1 gives
        // true, and type 3 with behaviour 2 gives false.
        return dimensionType != 3 || widget.dimensionBehaviour == 0;
    }

    /**
     * Unlike reset, runGroup is kept and the dimension only has its resolved flag cleared, not a
     * full reset. The other three nodes are reset and then explicitly marked unresolved.
     */
    public final void resetRun() {
        resolved = false;
        start.reset();
        start.resolved = false;
        end.reset();
        end.resolved = false;
        baseline.reset();
        baseline.resolved = false;
        dimension.resolved = false;
    }

    @Override
    public final String toString() {
        return "VerticalRun " + widget.debugName;
    }
}
