package app.ui;

import android.view.View;

import com.google.android.material.color.MaterialColors;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Closing a stream after a failure without losing the failure, theme colour lookups, and the
 * short form of the server's timestamps. (The app's HTTP helpers of this class are added
 * separately.)
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Closes {@code closeable}; when {@code cause} is not null, an exception from close is added to
     * it as suppressed ({@code kotlin.io.CloseableKt.closeFinally}).
     */
    public static void closeFinally(java.io.Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** Same as {@link #closeFinally(java.io.Closeable, Throwable)}, called with the failure. */
    public static void closeSuppressed(java.io.Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The colour of the theme attribute {@code attr} of the view's context. */
    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** Same as {@link #resolveColor(View, int)}. */
    public static int resolveThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** {@code overlay} at {@code overlayAlpha} laid over {@code background}. */
    public static int blendColors(float overlayAlpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, overlayAlpha);
    }

    /**
     * Shortens a server timestamp such as "2024-05-01T12:30:45Z" to "2024-05-01 12:30": T becomes a
     * space, Z is dropped and the first 16 characters are kept. A blank value or the literal "null"
     * (a JSON null read with optString) gives "".
     */
    public static String formatTime(String value) {
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        if (StringsKt.isBlank(trimmed) || trimmed.equalsIgnoreCase("null")) {
            return "";
        }
        return StringsKt.take(trimmed.replace("T", " ").replace("Z", ""), 16);
    }
}
