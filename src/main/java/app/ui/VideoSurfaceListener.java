package app.ui;

/**
 * Told when the video renderer is enabled or disabled (media3 VideoRendererEventListener).
 */
public interface VideoSurfaceListener {
    /**
     * No arguments: the listener learns only that the change happened.
     */
    void onVideoEnabled();

    void onVideoDisabled();
}
