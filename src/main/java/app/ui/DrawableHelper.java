package app.ui;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.material.motion.MotionUtils;

import java.io.OutputStream;

/**
 * Drawable resource lookups (AndroidX {@code ContextCompat.getDrawable}), the WebP encoding of
 * the app's image uploads, and Material motion theme lookups.
 */
public final class DrawableHelper {

    /**
     * Static helpers only, so no instance is ever made.
     */
    private DrawableHelper() {
    }

    /** The drawable resource {@code id} ({@code ContextCompat.getDrawable}). */
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** Same as {@link #getDrawable(Context, int)}. */
    public static Drawable get(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** Same as {@link #getDrawable(Context, int)}. */
    public static Drawable loadDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Writes {@code bitmap} to {@code stream} as lossy WebP at {@code quality} (the uploads are
     * sent as image/webp).
     */
    public static boolean compress(Bitmap bitmap, int quality, OutputStream stream) {
        // WEBP_LOSSY was added in API 30; below that, WEBP is the only WebP format to choose.
        Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        // Returns false when the bitmap could not be written; quality runs from 0 to 100.
        return bitmap.compress(format, quality, stream);
    }

    /** Same as {@link #compress(Bitmap, int, OutputStream)}. */
    public static boolean compressBitmap(Bitmap bitmap, int quality, OutputStream stream) {
        // Delegates to compress, so the API 30 format choice applies here too.
        return compress(bitmap, quality, stream);
    }

    /** The theme's duration attribute {@code attr}, or {@code defaultValue} ({@code MotionUtils}). */
    public static int resolveInt(Context context, int attr, int defaultValue) {
        return MotionUtils.resolveThemeDuration(context, attr, defaultValue);
    }

    /** The theme's interpolator attribute {@code attr}, or {@code defaultValue} ({@code MotionUtils}). */
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultValue) {
        // Returns defaultValue when the theme does not set attr.
        return MotionUtils.resolveThemeInterpolator(context, attr, defaultValue);
    }
}
