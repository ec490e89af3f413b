package app.ui;

import com.bumptech.glide.RequestManager;

/**
 * Loads the frames of an animated image one after another; MessageDispatcher hands it each
 * loaded frame and clears the frames it lets go of through requestManager.
 */
public abstract class FrameSequenceLoader {
    /**
     * Used to clear the frames the loader lets go of.
     */
    public final RequestManager requestManager;

    public FrameSequenceLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Called with each loaded frame in turn, in sequence order.
     */
    public abstract void onFrameReady(DelayedFrameTarget frame);
}
