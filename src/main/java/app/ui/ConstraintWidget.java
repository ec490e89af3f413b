package app.ui;

/**
 * A widget in the constraint layout: its anchors, its vertical run (run) and horizontal run
 * (dimensionRun), and the sizing settings the runs read. dimensionBehaviours holds one behaviour
 * per axis (1 fixed, 2 wrap, 3 match constraint, 4 match parent).
 */
public class ConstraintWidget {

    /**
     * Order is left, right, top, bottom, baseline, center, not type order. topAnchor and
     * bottomAnchor read indices 2 and 3, so reordering breaks them.
     */
    public final ConstraintAnchor[] anchors = {
        new ConstraintAnchor(this, 2),
        new ConstraintAnchor(this, 4),
        new ConstraintAnchor(this, 3),
        new ConstraintAnchor(this, 5),
        new ConstraintAnchor(this, 6),
        new ConstraintAnchor(this, 7)
    };
    public final ConstraintAnchor topAnchor = anchors[2];
    public final ConstraintAnchor bottomAnchor = anchors[3];
    public final int[] dimensionBehaviours = {1, 1};
    public final VerticalRun run = new VerticalRun(this);
    public WidgetRun dimensionRun;
    public ConstraintWidget matchedWidget;
    public int dimensionBehaviour;
    public int matchConstraintDefault = -1;
    public int chainType;
    public float heightPercent = 1.0f;
    public float dimensionRatio;
    public float verticalBiasPercent = 0.5f;
    public boolean isResolved;
    public boolean useChain;
    public int chainSpacing;
    public int verticalPosition;
    public int width;
    public int marginValue;
    public String debugName;

    /**
     * Either vertical side counts when its target points back at it.
     */
    public boolean isInChain() {
        return (topAnchor.target != null && topAnchor.target.target == topAnchor)
                || (bottomAnchor.target != null && bottomAnchor.target.target == bottomAnchor);
    }

    public int getWidth() {
        return width;
    }

    public int getMarginValue() {
        return marginValue;
    }

    public ConstraintAnchor getAnchor(int type) {
        for (ConstraintAnchor anchor : anchors) {
            if (anchor.type == type) {
                return anchor;
            }
        }
        // Any type outside 2 to 7 finds no anchor.
        return null;
    }
}
