package app.ui;

import android.graphics.PorterDuff;

/**
 * Defaults of vector drawables.
 */
public final class VectorDefaults {
    /**
     * SRC_IN keeps the drawable's shape and replaces its colour with the tint.
     */
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
}
