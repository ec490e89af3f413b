package app.ui;

/**
 * Loads media for its host and asks the host to reload a source when a load needs a fresh copy.
 */
public final class DownloadController {
    /**
     * Not final, and null until a host is assigned.
     */
    public ChatUiHost host;
}
