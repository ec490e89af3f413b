/*
 * Receives frame-rendered callbacks from a MediaCodecAdapter on its own Handler and forwards each
 * render time to a VideoRenderer. renderFrame updates the renderer's output format, size, counters
 * and first-frame state, and it marks end of stream when the time is Long.MAX_VALUE. Callbacks are
 * dropped once the renderer has switched to another handler or has no codec.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoFrameHandler implements Handler.Callback {
    public final VideoRenderer player;
    public final Handler handler;

    public VideoFrameHandler(VideoRenderer renderer, MediaCodecAdapter codecAdapter) {
        this.player = renderer;
        // The constructor registers with the codec, so callbacks may begin as soon as it returns
        // and are delivered through this handler's looper.
        this.handler = Build2.createHandler(this);
        codecAdapter.setOnFrameRenderedListener(this, handler);
    }

    @Override 
    public final boolean handleMessage(Message msg) {
        // Only message code 0 carries a render time; other codes return false so other handling
        // can proceed.
        if (msg.what != 0) {
            return false;
        }
        int arg1 = msg.arg1;
        int arg2 = msg.arg2;
        // arg1 carries the high and arg2 the low 32 bits of the render time
        renderFrame((arg1 & 0xffffffffL) << 32 | 0xffffffffL & arg2);
        return true;
    }

    public final void renderFrame(long renderTimeNs) {
        VideoRenderer renderer = this.player;
        // Stale callbacks from a replaced handler, or arriving after the codec is gone, are
        // ignored so they cannot touch the new state.
        if (this != renderer.frameHandler || renderer.codec == null) {
            return;
        }
        // Long.MAX_VALUE is the end-of-stream marker and is not processed as a frame.
        if (renderTimeNs == Long.MAX_VALUE) {
            renderer.pendingOutputEndOfStream = true;
            return;
        }
        try {
            renderer.updateOutputFormatForTime(renderTimeNs);
            
            renderer.maybeNotifyVideoSize(renderer.decodedVideoSize);
            androidx.media3.exoplayer.DecoderCounters counters = renderer.decoderCounters;
            counters.renderedOutputBufferCount++;
            FrameSyncController frameSyncController = renderer.frameSyncController;
            // The notification fires only on the first change of firstFrameState to 3; later
            // frames find it already 3 and skip it. The start time is reset on every frame.
            boolean z6 = frameSyncController.firstFrameState != 3;
            frameSyncController.firstFrameState = 3;
            frameSyncController.clockFactory.getClass();
            frameSyncController.startTimeUs = Build2.msToUs(SystemClock.elapsedRealtime());
            if (z6) {
                Surface surface = renderer.displaySurface;
                // With no display surface nothing is posted and renderedFirstFrame stays
                // unchanged, though the state is already 3.
                if (surface != null) {
                    EventDispatcher eventDispatcher = renderer.eventDispatcher;
                    Handler handler = eventDispatcher.handler;
                    if (handler != null) {
                        handler.post(new FirstFrameNotification(eventDispatcher, surface, SystemClock.elapsedRealtime()));
                    }
                    renderer.renderedFirstFrame = true;
                }
            }
            renderer.onProcessedOutputBuffer(renderTimeNs);
        } catch (androidx.media3.exoplayer.ExoPlaybackException exception) {
            // The exception is stored, not thrown, because this runs inside a Handler callback;
            // the renderer picks pendingException up later.
            renderer.pendingException = exception;
        }
    }
}
