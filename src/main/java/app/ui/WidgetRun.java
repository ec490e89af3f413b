package app.ui;

/**
 * Resolves one axis of a widget: its start and end nodes and its size (dimension). state is the
 * run's kind (4: centered between two anchors); dimensionType is the axis' dimension behaviour.
 */
public abstract class WidgetRun implements Measurer {

    public final ConstraintWidget widget;
    public final DependencyNode start = new DependencyNode(this);
    public final DependencyNode end = new DependencyNode(this);
    public final ResolvedDimension dimension = new ResolvedDimension(this);
    public RunGroup runGroup;
    public int state;
    public int dimensionType;
    public int chainMode;
    public boolean resolved;

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    public abstract void computeDimension();

    public abstract void updateVerticalPosition();

    public abstract void reset();

    public abstract boolean canResolve();

    /** Makes node follow target at the given margin. */
    public static void connect(DependencyNode node, DependencyNode target, int margin) {
        // The link goes both ways. node lists target to read its value, and target lists node so
        // that resolving target reaches node.
        node.targets.add(target);
        node.offset = margin;
        target.dependents.add(node);
    }

    /** The node of the run side that the anchor is connected to, or null when unconnected. */
    public static DependencyNode getTargetNode(ConstraintAnchor anchor) {
        if (anchor.target == null) {
            return null;
        }
        ConstraintWidget owner = anchor.target.owner;
        // Types 2 and 4 map to dimensionRun's start and end, and 3 and 5 to run's start and end.
        // Type 6 maps to run's baseline and any other type to null.
        switch (anchor.target.type) {
            case 2:
                return owner.dimensionRun.start;
            case 3:
                return owner.run.start;
            case 4:
                return owner.dimensionRun.end;
            case 5:
                return owner.run.end;
            case 6:
                return owner.run.baseline;
            default:
                return null;
        }
    }

    /** Makes node follow target at factor times the size held by margin. */
    public final void addDependency(DependencyNode node, DependencyNode target, int factor, ResolvedDimension margin) {
        node.targets.add(target);
        node.targets.add(dimension);
        node.marginFactor = factor;
        node.marginDimension = margin;
        target.dependents.add(node);
        // The margin dimension also lists node, so node is revisited once that size is known.
        margin.dependents.add(node);
    }

    /**
     * Places the run between the targets of two anchors once both are resolved: a still unknown
     * match-constraint size fills the gap, and a known size is placed by the bias.
     */
    public final void applyAnchorPair(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode startTarget = getTargetNode(startAnchor);
        DependencyNode endTarget = getTargetNode(endAnchor);
        // Nothing is placed until both sides are known; a later pass calls this again.
        if (!startTarget.resolved || !endTarget.resolved) {
            return;
        }
        int startPosition = startTarget.value + startAnchor.getMargin();
        int endPosition = endTarget.value - endAnchor.getMargin();
        int distance = endPosition - startPosition;
        // Only dimension type 3 takes its size from the gap; any other unresolved size leaves the
        // run unplaced.
        if (!dimension.resolved && dimensionType == 3) {
            dimension.resolve(distance);
        }
        if (!dimension.resolved) {
            return;
        }
        // An exact fit needs no bias; the run spans the full gap.
        if (dimension.value == distance) {
            start.resolve(startPosition);
            end.resolve(endPosition);
            return;
        }
        float bias = widget.verticalBiasPercent;
        // Both anchors on one node: the margins are dropped and the run is centred on that node.
        // With value 100 and size 40 it spans 80 to 120.
        if (startTarget == endTarget) {
            startPosition = startTarget.value;
            endPosition = endTarget.value;
            bias = 0.5f;
        }
        // Adding 0.5 before the cast rounds half up for positive values. Gap 10 to 190 with size
        // 100 and bias 0.5 gives start 50 and end 150.
        start.resolve((int) (0.5f + startPosition + (endPosition - startPosition - dimension.value) * bias));
        end.resolve(start.value + dimension.value);
    }
}
