package app.ui;

/**
 * A path of a VectorTree, with its fill rule (0 winding, else even-odd).
 */
public abstract class VectorPath extends VectorPathData {
    public int fillRule;

    public VectorPath() {
    }

    public VectorPath(VectorPath copy) {
        super(copy);
        // Without this line the copy would get fillRule 0, winding.
        this.fillRule = copy.fillRule;
    }
}
