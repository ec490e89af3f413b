package app.ui;

/** A runtime-config fetch: the joined failures (null on success), the config to use, and whether it came from the server. */
public final class ConfigResult {
    /**
     * Null on success. runtimeConfig is the config to use in both cases.
     */
    public final String error;
    public final RuntimeConfig runtimeConfig;
    public final boolean fetchedRemotely;

    public ConfigResult(String error, RuntimeConfig runtimeConfig, boolean fetchedRemotely) {
        this.error = error;
        this.runtimeConfig = runtimeConfig;
        this.fetchedRemotely = fetchedRemotely;
    }
}
