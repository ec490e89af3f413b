package app.ui;

/** The runtime config's notice: shown once per key unless it repeats on every open. */
public final class AppNotice {
    public final boolean enabled;
    public final String id;
    public final String title;
    public final String message;
    public final String confirmText;
    /**
     * True shows the notice on every open, whether or not it was already shown for its key.
     */
    public final boolean repeatOnOpen;

    public AppNotice(boolean enabled, String id, String title, String message, String confirmText, boolean repeatOnOpen) {
        this.enabled = enabled;
        this.id = id;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.repeatOnOpen = repeatOnOpen;
    }
}
