package app.ui;

/**
 * The parts of a SimpleComponent: a store and a context.
 */
public final class SimpleModule {
    /**
     * Held as Object, so the part types are not checked here.
     */
    public Object store;
    public Object context;
}
