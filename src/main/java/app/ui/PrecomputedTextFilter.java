/*
 * Tells precomputed text apart from other character sequences. isPrecomputed is true only for
 * instances of android.text.PrecomputedText, and false for null.
 */
package app.ui;

import android.text.PrecomputedText;

public final class PrecomputedTextFilter extends TextFilterBase {
    public PrecomputedTextFilter(int i) {
        super(i);
    }

    @Override // app.ui.TextFilterBase
    public final boolean isPrecomputed(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
