package app.ui;

/**
 * A shared cache object, made with its kind number (see TrackEntry.EMPTY_CACHE).
 */
public final class Cache {
    /**
     * The kind number is not kept; instances hold no state.
     */
    public Cache(int kind) {
    }
}
