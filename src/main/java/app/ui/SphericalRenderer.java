package app.ui;

import android.view.View;

/**
 * Renderer of a 360 video scene (media3 SceneRenderer): the view it draws into and the rotation a
 * drag gives, guarded by this object's lock.
 */
public final class SphericalRenderer {
    public final View hostView;
    /**
     * Sixteen floats each: a 4x4 matrix for the pitch rotation and one for the yaw rotation.
     */
    public final float[] pitchMatrix = new float[16];
    public final float[] yawMatrix = new float[16];
    public float pitch;
    public float roll;

    public SphericalRenderer(View hostView) {
        this.hostView = hostView;
    }
}
