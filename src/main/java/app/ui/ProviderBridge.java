package app.ui;

/**
 * Kept by a type-1 ConnectionPool; links back to the pool that created it.
 */
public final class ProviderBridge {
    /**
     * Final: the bridge stays bound to the pool that created it.
     */
    public final ConnectionPool owner;

    public ProviderBridge(ConnectionPool owner) {
        this.owner = owner;
    }
}
