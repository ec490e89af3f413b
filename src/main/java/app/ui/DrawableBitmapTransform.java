package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public final class DrawableBitmapTransform implements Transformation {
    public final Transformation delegate;
    public final boolean isRequired;

    @Override
    public final void updateDigest(MessageDigest digest) {
        delegate.updateDigest(digest);
    }

    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        Glide glide = Glide.get(context);
        BitmapPool pool = glide.h;
        Drawable drawable = (Drawable) resource.get();
        BitmapDrawableResource bitmap = IoUtils.convertDrawable(pool, drawable, width, height);

        if (bitmap == null) {
            if (isRequired) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return resource;
        } else {
            Resource result = delegate.transform(context, bitmap, width, height);
            if (result.equals(bitmap)) {
                result.recycle();
                return resource;
            }

            Resources resources = context.getResources();
            return new BitmapDrawableResource(resources, result);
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
