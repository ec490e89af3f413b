package app.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource colour and system service lookups through AndroidX {@code ContextCompat}.
 */
public final class ColorCompat {

    private ColorCompat() {
    }

    /** The colour resource {@code id} ({@code ContextCompat.getColor}). */
    public static int getColor(Context context, int id) {
        // An unknown id throws Resources.NotFoundException. Theme-dependent colours resolve
        // against the context's theme.
        return ContextCompat.getColor(context, id);
    }

    /** Same as {@link #getColor(Context, int)}. */
    public static int resolveColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The system service of the given class ({@code ContextCompat.getSystemService}). */
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        // Null when the platform has no such service.
        return ContextCompat.getSystemService(context, serviceClass);
    }
}
