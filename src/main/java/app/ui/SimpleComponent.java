package app.ui;

/**
 * A component built from a store and a context.
 */
public final class SimpleComponent {
    public final StoreSource store;
    public final SharedContext context;

    /**
     * Both parts are kept as given; neither is checked for null.
     */
    public SimpleComponent(StoreSource store, SharedContext context) {
        this.store = store;
        this.context = context;
    }
}
