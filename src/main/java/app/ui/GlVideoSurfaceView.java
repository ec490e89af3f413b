package app.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GL view that renders spherical video: it owns the texture video is decoded into and the
 * surface built on it, and tells its listeners when that surface changes.
 */
public final class GlVideoSurfaceView {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * Copy-on-write, so listeners can be notified while others add or remove themselves.
     */
    public final CopyOnWriteArrayList<DispatchListener> surfaceListeners = new CopyOnWriteArrayList<>();
}
