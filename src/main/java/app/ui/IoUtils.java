package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.MetadataList;

import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;

import kotlin.io.TextStreamsKt;
import kotlin.ranges.RangesKt;

/**
 * Shared view-binding lookups, stream reading and small checks used across the app.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Finds the view with {@code id} among the descendants of {@code rootView}'s children, as
     * {@code androidx.viewbinding.ViewBindings.findChildViewById} does; null when there is none or
     * when the root is not a ViewGroup.
     */
    public static View findChildViewById(View rootView, int id) {
        // A view that is not a ViewGroup has no children to search.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // findViewById also matches the child itself, so direct children are found; the root
            // itself never is, as it is not searched.
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Same as {@link #findChildViewById(View, int)}. */
    public static View findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Reads the reader to its end ({@code kotlin.io.TextStreamsKt.readText}). */
    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /** Same as {@link #readText(Reader)}. */
    public static String readAll(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /** {@code value} capped at {@code max} ({@code coerceAtMost}). */
    public static int clamp(int value, int max) {
        // Example: clamp(12, 10) is 10 and clamp(3, 10) is 3; there is no lower bound.
        return RangesKt.coerceAtMost(value, max);
    }

    /** {@code progress} capped at {@code total} ({@code coerceAtMost}), the filled share of a bar. */
    public static int ratioOf(int progress, int total) {
        // Returns progress itself, not a fraction: ratioOf(150, 100) is 100 and ratioOf(40, 100)
        // is 40.
        return RangesKt.coerceAtMost(progress, total);
    }

    /** Glide's {@code Preconditions.checkNotNull}: throws NullPointerException with the message. */
    public static <T> T checkNotNull(T arg, String message) {
        return Preconditions.checkNotNull(arg, message);
    }

    /**
     * Okio's test for Android's "getsockname failed" AssertionError: it has a cause and its
     * message mentions getsockname. Such errors from closing a timed-out socket are only logged.
     */
    public static boolean isFatal(AssertionError e) {
        // An error without a cause is never taken as the getsockname case.
        if (e.getCause() == null) {
            return false;
        }
        String message = e.getMessage();
        // A null message cannot match.
        return message != null && message.contains("getsockname failed");
    }

    /** Reads the emoji metadata list from a font file's buffer. */
    public static MetadataList readMetadata(ByteBuffer buffer) throws IOException {
        // MetadataListReader is package-private; MetadataRepo.create reads the list through it.
        return MetadataRepo.create(Typeface.DEFAULT, buffer).getMetadataList();
    }

    /**
     * The intent that opens the realtime community chat of a city: extras extra_city_id,
     * extra_city_name, extra_channel and extra_title, which CommunityChatActivity reads.
     */
    public static Intent createIntent(Context context, int cityId, String cityName, String channel, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, "net.garmerio.userapp.CommunityChatActivity");
        // cityId is stored as an int extra, so the reader must fetch it with getIntExtra.
        intent.putExtra("extra_city_id", cityId);
        intent.putExtra("extra_city_name", cityName);
        intent.putExtra("extra_channel", channel);
        intent.putExtra("extra_title", title);
        return intent;
    }

    /**
     * Glide's drawable-to-bitmap step: a BitmapDrawable's own bitmap (never recycled), or a static
     * drawable drawn into a pool bitmap of the target size; null for animations or unknown sizes.
     */
    public static com.bumptech.glide.load.resource.bitmap.BitmapResource convertDrawable(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, android.graphics.drawable.Drawable drawable, int width, int height) {
        android.graphics.drawable.Drawable current = drawable.getCurrent();
        android.graphics.Bitmap result = null;
        boolean isRecycleable = false;
        if (current instanceof android.graphics.drawable.BitmapDrawable) {
            result = ((android.graphics.drawable.BitmapDrawable) current).getBitmap();
        } else if (!(current instanceof android.graphics.drawable.Animatable)) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL: the drawable's own size is used
            // instead.
            int w = width == Integer.MIN_VALUE ? current.getIntrinsicWidth() : width;
            int h = height == Integer.MIN_VALUE ? current.getIntrinsicHeight() : height;
            // Drawables without an intrinsic size report -1, so they get no bitmap and the result
            // is null.
            if (w > 0 && h > 0) {
                result = pool.get(w, h, android.graphics.Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(result);
                current.setBounds(0, 0, w, h);
                current.draw(canvas);
                // Detaches the bitmap so the canvas no longer refers to it.
                canvas.setBitmap(null);
                isRecycleable = true;
            }
        }
        // Only bitmaps drawn into pool memory return to the pool; a BitmapDrawable's bitmap gets a
        // no-op adapter, so it is never recycled. A null bitmap yields a null resource.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, isRecycleable ? pool : new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter());
    }
}
