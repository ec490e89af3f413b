/*
 * Applies a bitmap Glide Transformation to drawable resources. transform draws the drawable into a
 * bitmap from Glide's pool, runs the delegate on it and wraps a changed result back as a drawable
 * resource. The disk cache key, equals and hashCode come from the delegate alone, so wrappers
 * around equal delegates count as equal whatever isRequired is.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import java.security.MessageDigest;

public final class DrawableBitmapTransform implements Transformation {
    public final Transformation delegate;
    /**
     * When true, a drawable that yields no bitmap throws IllegalArgumentException; when false, the
     * original resource is returned untouched.
     */
    public final boolean isRequired;

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
        delegate.updateDiskCacheKey(digest);
    }

    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        Glide glide = Glide.get(context);
        BitmapPool pool = glide.getBitmapPool();
        Drawable drawable = (Drawable) resource.get();
        BitmapResource bitmap = IoUtils.convertDrawable(pool, drawable, width, height);

        if (bitmap == null) {
            if (isRequired) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return resource;
        } else {
            Resource result = delegate.transform(context, bitmap, width, height);
            // If the delegate hands back the very bitmap it was given, nothing changed: that
            // bitmap is recycled and the original drawable resource is returned.
            if (result.equals(bitmap)) {
                result.recycle();
                return resource;
            }

            Resources resources = context.getResources();
            // A new bitmap is wrapped as a lazily built BitmapDrawable resource, using the
            // context's resources.
            return LazyBitmapDrawableResource.obtain(resources, result);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof DrawableBitmapTransform) {
            DrawableBitmapTransform other = (DrawableBitmapTransform) o;
            return delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    public DrawableBitmapTransform(Transformation delegate, boolean isRequired) {
        this.delegate = delegate;
        this.isRequired = isRequired;
    }
}
