package app.ui;

/**
 * One side of a widget (types 2 left, 3 top, 4 right, 5 bottom, 6 baseline, 7 center), with the
 * anchor it is connected to and its margin.
 */
public class ConstraintAnchor {

    public final ConstraintWidget owner;
    public final int type;
    /**
     * Null while unconnected. isInChain reads two anchors that point at each other.
     */
    public ConstraintAnchor target;
    public int margin;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * The anchor's solver variable (LinearSystem); reset creates it once, then resets it in place.
     */
    public ItemKey key;

    public void reset() {
        // The ItemKey is made once and then reset in place, so references to it stay valid across
        // resets.
        if (key == null) {
            key = new ItemKey(1);
        } else {
            key.reset();
        }
    }
}
