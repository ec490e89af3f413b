/*
 * Turns gesture callbacks into changes on the GestureCropImageView S of a UCropActivity, with
 * $kind setting what a drag delta means: kind 1 rotates the image matrix and shows the angle, and
 * other kinds change the zoom. Start and end events do the same for both kinds, and
 * showScalePercent writes the scale into c0.
 */
package app.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.util.Locale;

public final class CropGestureListener implements GestureListener, CropListener {
    public final int $kind;
    public final UCropActivity activity;

    public CropGestureListener(UCropActivity uCropActivity, int kind) {
        this.$kind = kind;
        this.activity = uCropActivity;
    }

    public final void onGestureDelta(float delta) {
        switch (this.$kind) {
            case 1:
                GestureCropImageView gestureCropImageView3 = this.activity.S;
                // Each 42 units of delta rotate by one degree, so a delta of 21 turns the image
                // 0.5 degrees; the pivot is the centre of B.
                float angle = delta / 42.0f;
                RectF rectF3 = gestureCropImageView3.B;
                float centerX2 = rectF3.centerX();
                float centerY2 = rectF3.centerY();
                Matrix matrix = gestureCropImageView3.n;
                // A zero delta leaves both the matrix and the label untouched.
                if (angle != 0.0f) {
                    matrix.postRotate(angle, centerX2, centerY2);
                    gestureCropImageView3.setImageMatrix(matrix);
                    GestureListener gestureListener = gestureCropImageView3.q;
                    if (gestureListener != null) {
                        float[] values = gestureCropImageView3.m;
                        matrix.getValues(values);
                        double skew = (double) values[1];
                        matrix.getValues(values);
                        // For a rotation by θ the matrix holds cos θ at index 0 and −sin θ at
                        // index 1, so −atan2(values[1], values[0]) in degrees recovers θ; after +1
                        // degree the label reads "1.0°".
                        float degrees = (float) (-(Math.atan2(skew, (double) values[0]) * 57.29577951308232d));
                        // q is cast to CropGestureListener, so any other GestureListener stored in
                        // q would throw ClassCastException here.
                        CropGestureListener cropGestureListener = (CropGestureListener) gestureListener;
                        TextView textView = cropGestureListener.activity.b0;
                        if (textView != null) {
                            textView.setText(String.format(Locale.getDefault(), "%.1f°", new Object[]{Float.valueOf(degrees)}));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                UCropActivity uCropActivity = this.activity;
                if (delta > 0.0f) {
                    GestureCropImageView gestureCropImageView = uCropActivity.S;
                    float currentScale = gestureCropImageView.getCurrentScale();
                    RectF rectF = gestureCropImageView.B;
                    // The zoom step is (max − min) / 15000 per unit of delta: min 1, max 10 and
                    // delta 1500 give 0.9, so scale 2 becomes 2.9 at the centre of B.
                    gestureCropImageView.i((((uCropActivity.S.getMaxScale() - uCropActivity.S.getMinScale()) / 15000.0f) * delta) + currentScale, rectF.centerX(), rectF.centerY());
                    return;
                }
                GestureCropImageView gestureCropImageView2 = uCropActivity.S;
                float currentScale2 = gestureCropImageView2.getCurrentScale();
                RectF rectF2 = gestureCropImageView2.B;
                float centerX = rectF2.centerX();
                float centerY = rectF2.centerY();
                float maxScale = (((uCropActivity.S.getMaxScale() - uCropActivity.S.getMinScale()) / 15000.0f) * delta) + currentScale2;
                // Shrinking happens only while the target stays at or above the minimum scale, and
                // h receives the ratio of target to current scale, not the target itself.
                if (maxScale >= gestureCropImageView2.getMinScale()) {
                    gestureCropImageView2.h(maxScale / gestureCropImageView2.getCurrentScale(), centerX, centerY);
                    return;
                }
                return;
        }
    }

    public final void onGestureEnd() {
        switch (this.$kind) {
            case 0:
                // Both kinds end a gesture the same way.
                this.activity.S.setImageToWrapCropBounds(true);
                return;
            default:
                this.activity.S.setImageToWrapCropBounds(true);
                return;
        }
    }

    public final void onGestureStart() {
        switch (this.$kind) {
            case 0:
                this.activity.S.f();
                return;
            default:
                this.activity.S.f();
                return;
        }
    }

    public final void showScalePercent(float scale) {
        TextView textView = this.activity.c0;
        if (textView != null) {
            // The percentage is truncated, not rounded: a scale of 1.256 shows "125%".
            textView.setText(String.format(Locale.getDefault(), "%d%%", new Object[]{Integer.valueOf((int) (scale * 100.0f))}));
        }
    }
}
