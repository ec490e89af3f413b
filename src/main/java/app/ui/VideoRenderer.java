package app.ui;

import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.util.TimedValueQueue;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.video.VideoSink;

/**
 * The video renderer's state that its codec callbacks and frame release read and update.
 */
public final class VideoRenderer {
    public VideoFrameHandler frameHandler;
    public MediaCodecAdapter codec;
    public boolean pendingOutputEndOfStream;
    /** Output formats by the presentation time from which each applies. */
    public final TimedValueQueue<Format> formatQueue = new TimedValueQueue<>();
    public VideoSize decodedVideoSize = VideoSize.UNKNOWN;
    public VideoSize reportedVideoSize;
    public DecoderCounters decoderCounters = new DecoderCounters();
    public FrameSyncController frameSyncController;
    public Surface displaySurface;
    public EventDispatcher eventDispatcher;
    public boolean renderedFirstFrame;
    public long lastProcessedOutputBufferTimeUs;
    public ExoPlaybackException pendingException;
    public SampleStream sampleStream;
    public long streamOffsetUs;
    /** Buffers queued to the codec and not yet output. */
    public int pendingBufferCount;
    public VideoSink syncCallback;

    /** Takes the format queued for this time, if any, as the decoded video's size. */
    public void updateOutputFormatForTime(long presentationTimeUs) throws ExoPlaybackException {
        // pollFloor removes and returns the latest format at or before this time and drops older
        // ones; null means the queue holds none at or before it.
        Format format = this.formatQueue.pollFloor(presentationTimeUs);
        if (format != null) {
            this.decodedVideoSize = new VideoSize(format.pixelWidthHeightRatio, format.width, format.height, format.rotationDegrees);
        }
    }

    /** Reports a known size once, when it differs from the last one reported. */
    public void maybeNotifyVideoSize(VideoSize videoSize) {
        // reportedVideoSize starts null, so the first known size is always posted.
        if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(this.reportedVideoSize)) {
            this.reportedVideoSize = videoSize;
            this.eventDispatcher.postEvent(videoSize);
        }
    }

    public void onProcessedOutputBuffer(long presentationTimeUs) {
        this.lastProcessedOutputBufferTimeUs = presentationTimeUs;
    }

    /** Counts dropped source buffers and dropped codec buffers. */
    public void updateDroppedCounts(int droppedInputBufferCount, int droppedDecoderBufferCount) {
        DecoderCounters counters = this.decoderCounters;
        counters.droppedInputBufferCount += droppedInputBufferCount;
        // Example: 2 input and 3 decoder drops add 2 to droppedInputBufferCount and 5 to
        // droppedBufferCount.
        int dropped = droppedInputBufferCount + droppedDecoderBufferCount;
        counters.droppedBufferCount += dropped;
        // This call's total counts as one consecutive run for the maximum.
        counters.maxConsecutiveDroppedBufferCount = Math.max(dropped, counters.maxConsecutiveDroppedBufferCount);
    }

    /** Flushes the codec, which then holds no buffers. True when there is no codec to flush. */
    public boolean needsReset() {
        if (this.codec == null) {
            return true;
        }
        this.codec.flush();
        // After the flush the codec holds no buffers, so the pending count must restart at 0.
        this.pendingBufferCount = 0;
        return false;
    }

    /** Starts output over: no buffers are pending and no end of stream is due. */
    public void reset() {
        this.pendingBufferCount = 0;
        // Does not flush the codec or clear formatQueue; only these two fields are reset.
        this.pendingOutputEndOfStream = false;
    }
}
