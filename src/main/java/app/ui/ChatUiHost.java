package app.ui;

/**
 * A callback object that acts for the object that owns it.
 */
public final class ChatUiHost {
    /**
     * Null until the owner sets it.
     */
    public Object owner;
}
