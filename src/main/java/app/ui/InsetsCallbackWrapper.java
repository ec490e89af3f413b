package app.ui;

/**
 * Kept in a view's insets-animation tag; holds the callback for that view.
 */
public final class InsetsCallbackWrapper {
    /**
     * The callback for the view whose tag holds this wrapper.
     */
    public InsetsTranslationCallback callback;
}
