package app.ui;

/**
 * Loader callback that also receives events from a source.
 */
public interface EventCallback extends LoaderCallback {
    void onEvent(EventSource source);
}
