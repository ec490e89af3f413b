package app.ui;

/**
 * Tells whether a CharSequence is precomputed text (see PrecomputedTextFilter).
 */
public abstract class TextFilterBase {
    public TextFilterBase(int i) {
    }

    /**
     * True when the text is precomputed; each subclass decides how to tell.
     */
    public abstract boolean isPrecomputed(CharSequence charSequence);
}
