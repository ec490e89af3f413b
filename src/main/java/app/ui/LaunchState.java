package app.ui;

/** What the splash's startup work ends with: the selected API base (null if none), the config, and whether it was fetched. */
public final class LaunchState {
    public final String selectedBase;
    public final RuntimeConfig runtimeConfig;
    public final boolean fetchedRemotely;

    /**
     * All three fields are set only here; nothing checks runtimeConfig for null.
     */
    public LaunchState(String selectedBase, RuntimeConfig runtimeConfig, boolean fetchedRemotely) {
        this.selectedBase = selectedBase;
        this.runtimeConfig = runtimeConfig;
        this.fetchedRemotely = fetchedRemotely;
    }
}
