package app.ui;

/**
 * The owner of the registry that keeps one loader per uri.
 */
public final class UploaderHost {
    /**
     * Null until a registry is assigned; nothing here creates one.
     */
    public UploaderRegistry registry;
}
