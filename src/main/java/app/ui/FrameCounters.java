package app.ui;

/**
 * Decoder frame counts reported with a video event.
 */
public final class FrameCounters {
    /**
     * Buffers the decoder dropped, and buffers it rendered, for the reported video event.
     */
    public int droppedBuffers;
    public int renderedBuffers;
}
