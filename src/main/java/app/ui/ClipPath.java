package app.ui;

/**
 * A path of a VectorTree that clips what its group draws after it.
 */
public final class ClipPath extends VectorPath {
    /**
     * An empty path, for a clip region to be filled in later.
     */
    public ClipPath() {
    }

    /**
     * Copies the state of copy through VectorPath's copy constructor.
     */
    public ClipPath(ClipPath copy) {
        super(copy);
    }
}
