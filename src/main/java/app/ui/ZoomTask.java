/*
 * Defers one of two actions on a zoomable image view until the runnable executes: kind 0 resets
 * the view's transform, and any other kind applies its current transform.
 */
package app.ui;

import net.garmerio.userapp.ZoomableImageView;

public final class ZoomTask implements Runnable {
    public final int kind;
    public final ZoomableImageView view;

    public ZoomTask(ZoomableImageView zoomableImageView, int i) {
        this.kind = i;
        this.view = zoomableImageView;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ZoomableImageView zoomableImageView = this.view;
        switch (i) {
            case 0:
                int mode = ZoomableImageView.DEFAULT_MODE;
                KotlinIntrinsics.checkNotNullParameter(zoomableImageView, "this$0");
                zoomableImageView.resetTransform();
                return;
            // Every nonzero kind lands here, not only 1.
            default:
                ZoomableImageView.applyTransform(zoomableImageView);
                return;
        }
    }
}
