// Stand-in for ucrop's GestureCropImageView (ucrop is not served): only what app.ui.CropGestureListener
// calls, under the names it uses. B is the crop rectangle, n the image matrix, m scratch matrix
// values, q the transform listener; i zooms in to a scale, h scales by a factor, f stops animations.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import app.ui.GestureListener;

public class GestureCropImageView extends ImageView {
    public final RectF B = new RectF();
    public final float[] m = new float[9];
    public final Matrix n = new Matrix();
    public GestureListener q;
    /**
     * uCrop derives these limits from image and crop sizes.
     */
    public float minScale = 1.0f;
    public float maxScale = 10.0f;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public float getCurrentScale() {
        this.n.getValues(this.m);
        return (float) Math.hypot(this.m[Matrix.MSCALE_X], this.m[Matrix.MSKEW_Y]);
    }

    public float getMinScale() {
        return this.minScale;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public void h(float deltaScale, float px, float py) {
        if (deltaScale != 0.0f) {
            this.n.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(this.n);
        }
    }

    public void i(float scale, float centerX, float centerY) {
        if (scale <= getMaxScale()) {
            h(scale / getCurrentScale(), centerX, centerY);
        }
    }

    /** Brings the image back to at least the minimum scale, about the crop centre (no animation here). */
    public void setImageToWrapCropBounds(boolean animate) {
        float scale = getCurrentScale();
        // uCrop also shifts the image; this only rescales.
        if (scale > 0.0f && scale < getMinScale()) {
            h(getMinScale() / scale, this.B.centerX(), this.B.centerY());
        }
    }

    /** The stand-in runs no animations, so there is nothing to cancel. */
    public void f() {
    }
}
