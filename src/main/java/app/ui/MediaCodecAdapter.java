/*
 * Abstracts a codec on the MediaCodec model. Callers dequeue input buffer indices, fill those
 * buffers and queue them, using the CryptoInfo variant for encrypted input. They dequeue output
 * indices with a BufferInfo and release them, optionally for rendering. The surface, parameters,
 * scaling mode and frame-rendered callback are set separately.
 */
package app.ui;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface MediaCodecAdapter {
    int dequeueInputBufferIndex();

    int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo);

    void flush();

    MediaFormat getOutputFormat();

    ByteBuffer getInputBuffer(int i);

    ByteBuffer getOutputBuffer(int i);

    /**
     * Returns false by default, so an implementation reports no support unless it overrides this.
     */
    default boolean isSupported(ApiResponseHolder apiResponseHolder) {
        return false;
    }

    void queueInputBuffer(int i, int i2, long j, int i3);

    void queueSecureInputBuffer(int i, androidx.media3.decoder.CryptoInfo cryptoData, long j, int i2);

    void release();

    void releaseOutputBuffer(int i, boolean z);

    void setOnFrameRenderedListener(VideoFrameHandler videoFrameHandler, Handler handler);

    void setOutputSurface(Surface surface);

    void setParameters(Bundle bundle);

    void setTrackPosition(int i, long j);

    void setVideoScalingMode(int i);
}
