/*
 * Paces video frames against the playback clock. getFrameReleaseAction feeds each new frame
 * timestamp into the SyncClock's frame sampler, measures how early or late the frame is, and
 * returns an action code. On the way it may snap the release time to the display's vsync and skip
 * input to the next keyframe through the VideoRenderer host. onStarted and onStopped toggle the
 * started flag and the display listener, join opens a five-second joining window, and
 * setPlaybackSpeed rescales timing and resets frame sampling. The controller and its SyncClock
 * share frame indices and playback speed, which several of these methods update.
 */
package app.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.SystemClock;

public final class FrameSyncController {
    public boolean started;
    /**
     * Microseconds of elapsedRealtime recorded by onStarted; first-frame state 3 measures time
     * since start against it.
     */
    public long startTimeUs;
    public boolean renderWhileJoining;
    public final VideoRenderer host;
    public final SyncClock clock;
    /**
     * First-frame state from 0 to 3, read by getFrameReleaseAction, which throws for any other
     * value. lowerFirstFrameState can only move it down.
     */
    public int firstFrameState;
    /**
     * Position seen by the first getFrameReleaseAction call; while the position still equals it,
     * no release time is scheduled.
     */
    public long initialPositionUs;
    /**
     * Timestamp of the last frame fed to the sampler, so a repeated call for the same frame does
     * not count it twice.
     */
    public long lastFrameTimeUs;
    /**
     * elapsedRealtime deadline set by join; -9223372036854775807 means not joining.
     */
    public long joiningDeadlineMs;
    public float playbackSpeed;
    public androidx.media3.common.util.Clock clockFactory;

    public FrameSyncController(Context context, VideoRenderer playerHost) {
        this.host = playerHost;
        this.clock = new SyncClock(context);
        this.firstFrameState = 0;
        this.initialPositionUs = -9223372036854775807L;
        this.lastFrameTimeUs = -9223372036854775807L;
        this.joiningDeadlineMs = -9223372036854775807L;
        this.playbackSpeed = 1.0f;
        this.clockFactory = androidx.media3.common.util.Clock.DEFAULT;
    }

    /** Decides how the frame at {@code frameTimeUs} is handled and fills in its timing. */
    public final int getFrameReleaseAction(long frameTimeUs, long positionUs, long elapsedRealtimeUs, long startPositionUs, boolean isLastFrame, TimeRange timeRange) {
        // Both outputs start unset, and releaseTimeNs stays unset on every path that returns
        // before a release time is scheduled.
        timeRange.earlyUs = -9223372036854775807L;
        timeRange.releaseTimeNs = -9223372036854775807L;
        if (this.initialPositionUs == -9223372036854775807L) {
            this.initialPositionUs = positionUs;
        }
        if (this.lastFrameTimeUs != frameTimeUs) {
            SyncClock syncClock = this.clock;
            // A new frame promotes the previous pending release to the last released frame and
            // advances the frame index.
            long pendingIndex = syncClock.pendingFrameIndex;
            if (pendingIndex != -1L) {
                syncClock.lastFrameIndex = pendingIndex;
                syncClock.lastReleaseTimeNs = syncClock.pendingReleaseTimeNs;
            }
            syncClock.frameIndex += 1L;
            FrameSampler frameSampler = syncClock.sampler;
            long frameTimeNs = frameTimeUs * 1000L;
            frameSampler.current.add(frameTimeNs);
            // While the current window is synced the candidate is dropped. Otherwise a candidate
            // window is started or continued from the previous timestamp, and it is restarted when
            // its last added frame was an outlier.
            if (frameSampler.current.isSynced()) {
                frameSampler.candidateActive = false;
            } else if (frameSampler.lastFrameTimeNs != -9223372036854775807L) {
                if (frameSampler.candidateActive) {
                    SampleWindow candidate = frameSampler.candidate;
                    long count = candidate.frameCount;
                    if (count == 0L ? false : candidate.outlierFlags[(int) ((count - 1L) % 15L)]) {
                        frameSampler.candidate.reset();
                        frameSampler.candidate.add(frameSampler.lastFrameTimeNs);
                    }
                } else {
                    frameSampler.candidate.reset();
                    frameSampler.candidate.add(frameSampler.lastFrameTimeNs);
                }
                frameSampler.candidateActive = true;
                frameSampler.candidate.add(frameTimeNs);
            }
            // A synced candidate replaces the current window, and the old current window becomes
            // the spare candidate.
            if (frameSampler.candidateActive && frameSampler.candidate.isSynced()) {
                SampleWindow previous = frameSampler.current;
                frameSampler.current = frameSampler.candidate;
                frameSampler.candidate = previous;
                frameSampler.candidateActive = false;
            }
            frameSampler.lastFrameTimeNs = frameTimeNs;
            frameSampler.framesWithoutSync = frameSampler.current.isSynced() ? 0 : frameSampler.framesWithoutSync + 1;
            syncClock.updateFrameRate();
            this.lastFrameTimeUs = frameTimeUs;
        }
        // The gap is scaled by playback speed and, once started, reduced by the real time elapsed
        // since elapsedRealtimeUs. Example: frame 1,100,000 µs, position 1,000,000 µs and speed
        // 2.0 give 50,000; after 10,000 µs of elapsed time, 40,000 remain.
        long earlyUs = (long) ((double) (frameTimeUs - positionUs) / this.playbackSpeed);
        if (this.started) {
            this.clockFactory.getClass();
            earlyUs -= Build2.msToUs(SystemClock.elapsedRealtime()) - elapsedRealtimeUs;
        }
        timeRange.earlyUs = earlyUs;
        boolean releaseFirst;
        // While joining without rendering, the first frame is never released early. Otherwise
        // state 0 releases it once started and state 1 always does. State 2 releases it once
        // positionUs reaches startPositionUs. State 3 releases it only when started, more than 30
        // ms late and more than 100 ms after onStarted.
        if (this.joiningDeadlineMs == -9223372036854775807L || this.renderWhileJoining) {
            int state = this.firstFrameState;
            if (state != 0) {
                if (state != 1) {
                    if (state != 2) {
                        if (state != 3) {
                            throw new IllegalStateException();
                        }
                        this.clockFactory.getClass();
                        long sinceStartUs = Build2.msToUs(SystemClock.elapsedRealtime()) - this.startTimeUs;
                        if (!this.started || earlyUs >= -30000L || sinceStartUs <= 100000L) {
                            releaseFirst = false;
                        } else {
                            releaseFirst = true;
                        }
                    } else if (positionUs < startPositionUs) {
                        releaseFirst = false;
                    } else {
                        releaseFirst = true;
                    }
                } else {
                    releaseFirst = true;
                }
            } else {
                releaseFirst = this.started;
            }
        } else {
            releaseFirst = false;
        }
        if (releaseFirst) {
            return 0;
        }
        // Nothing is scheduled before start, or while the position has not moved from the first
        // call's; those paths return 5.
        if (this.started && positionUs != this.initialPositionUs) {
            this.clockFactory.getClass();
            long nanoTime = System.nanoTime();
            SyncClock syncClock = this.clock;
            long releaseTimeNs = timeRange.earlyUs * 1000L + nanoTime;
            // With a known last release and a synced window, the expected time extrapolates from
            // the last release: frame count times average frame duration, divided by speed. A
            // release within 20 ms of it snaps to it, and a larger gap resets the frame indices.
            if (syncClock.lastFrameIndex != -1L && syncClock.sampler.current.isSynced()) {
                FrameSampler frameSampler = syncClock.sampler;
                long frameDurationNs;
                if (frameSampler.current.isSynced()) {
                    SampleWindow current = frameSampler.current;
                    long matched = current.matchedFrameCount;
                    frameDurationNs = matched == 0L ? 0L : current.matchedDurationNs / matched;
                } else {
                    frameDurationNs = -9223372036854775807L;
                }
                long expectedNs = syncClock.lastReleaseTimeNs + (long) ((syncClock.frameIndex - syncClock.lastFrameIndex) * frameDurationNs / syncClock.playbackSpeed);
                if (Math.abs(releaseTimeNs - expectedNs) <= 20000000L) {
                    releaseTimeNs = expectedNs;
                } else {
                    syncClock.frameIndex = 0L;
                    syncClock.lastFrameIndex = -1L;
                    syncClock.pendingFrameIndex = -1L;
                }
            }
            syncClock.pendingFrameIndex = syncClock.frameIndex;
            syncClock.pendingReleaseTimeNs = releaseTimeNs;
            RefreshHandler refreshHandler = syncClock.refreshHandler;
            if (refreshHandler != null && syncClock.vsyncDurationNs != -9223372036854775807L) {
                long sampleNs = refreshHandler.vsyncSampleNs;
                if (sampleNs != -9223372036854775807L) {
                    // Snap the release time to the closest vsync.
                    long durationNs = syncClock.vsyncDurationNs;
                    // afterNs and beforeNs are the two vsync boundaries around releaseTimeNs. The
                    // nearer one wins, ties go to the earlier, and vsyncOffsetNs is then
                    // subtracted. Example: sample 0, duration 16,666,666 and release 40,000,000
                    // give boundaries 33,333,332 and 49,999,998, and 33,333,332 is chosen.
                    long afterNs = (releaseTimeNs - sampleNs) / durationNs * durationNs + sampleNs;
                    long beforeNs;
                    if (releaseTimeNs <= afterNs) {
                        beforeNs = afterNs - durationNs;
                    } else {
                        beforeNs = afterNs;
                        afterNs = durationNs + afterNs;
                    }
                    releaseTimeNs = (afterNs - releaseTimeNs >= releaseTimeNs - beforeNs ? beforeNs : afterNs) - syncClock.vsyncOffsetNs;
                }
            }
            timeRange.releaseTimeNs = releaseTimeNs;
            // earlyUs is rewritten from the snapped release time, so the lateness checks below use
            // the scheduled time rather than the raw estimate.
            long adjustedEarlyUs = timeRange.earlyUs = (releaseTimeNs - nanoTime) / 1000L;
            boolean joining = this.joiningDeadlineMs != -9223372036854775807L && !this.renderWhileJoining;
            VideoRenderer playerHost = this.host;
            boolean skippedToKeyframe = false;
            // A frame more than 500 ms late that is not the last one has its input skipped up to
            // the position minus the stream offset. If anything was skipped, counters record it as
            // skipped input while joining or as a drop to keyframe otherwise. The host may then
            // reset, the video sink is flushed, and 4 is returned.
            if (adjustedEarlyUs < -500000L && !isLastFrame) {
                androidx.media3.exoplayer.source.SampleStream sampleStream = playerHost.sampleStream;
                sampleStream.getClass();
                int skipped = sampleStream.skipData(positionUs - playerHost.streamOffsetUs);
                if (skipped != 0) {
                    if (joining) {
                        androidx.media3.exoplayer.DecoderCounters counters = playerHost.decoderCounters;
                        counters.skippedInputBufferCount += skipped;
                        counters.skippedOutputBufferCount += playerHost.pendingBufferCount;
                    } else {
                        playerHost.decoderCounters.droppedToKeyframeCount++;
                        playerHost.updateDroppedCounts(skipped, playerHost.pendingBufferCount);
                    }
                    if (playerHost.needsReset()) {
                        playerHost.reset();
                    }
                    androidx.media3.exoplayer.video.VideoSink syncCallback = playerHost.syncCallback;
                    if (syncCallback != null) {
                        syncCallback.flush(false);
                    }
                    skippedToKeyframe = true;
                }
            }
            if (skippedToKeyframe) {
                return 4;
            }
            long finalEarlyUs = timeRange.earlyUs;
            // A frame more than 30 ms late that is not the last one returns 3 while joining and 2
            // otherwise. Frames up to 50 ms early return 1, and earlier frames fall through to 5.
            if (finalEarlyUs < -30000L && !isLastFrame) {
                if (joining) {
                    return 3;
                }
                return 2;
            }
            if (finalEarlyUs <= 50000L) {
                return 1;
            }
        }
        return 5;
    }

    /**
     * Opens a joining window ending 5000 ms from now on the elapsedRealtime clock; onStopped
     * clears it.
     */
    public final void join(boolean renderWhileJoining) {
        this.renderWhileJoining = renderWhileJoining;
        this.clockFactory.getClass();
        this.joiningDeadlineMs = SystemClock.elapsedRealtime() + 5000L;
    }

    /**
     * Takes the minimum, so a call can only lower the state, never raise it.
     */
    public final void lowerFirstFrameState(int state) {
        this.firstFrameState = Math.min(this.firstFrameState, state);
    }

    /**
     * Records the start time and resets the clock's frame indices so pacing restarts from the next
     * frame. If a display listener exists, it sends message 2 to the refresh handler, registers
     * for display changes and reads display 0, all before the surface rate is updated.
     */
    public final void onStarted() {
        this.started = true;
        this.clockFactory.getClass();
        this.startTimeUs = Build2.msToUs(SystemClock.elapsedRealtime());
        SyncClock syncClock = this.clock;
        syncClock.started = true;
        syncClock.frameIndex = 0L;
        syncClock.lastFrameIndex = -1L;
        syncClock.pendingFrameIndex = -1L;
        DisplayChangeListener displayListener = syncClock.displayListener;
        if (displayListener != null) {
            DisplayManager displayManager = displayListener.displayManager;
            RefreshHandler refreshHandler = syncClock.refreshHandler;
            refreshHandler.getClass();
            refreshHandler.handler.sendEmptyMessage(2);
            displayManager.registerDisplayListener(displayListener, Build2.createHandler(null));
            SyncClock.updateDisplay(displayListener.owner, displayManager.getDisplay(0));
        }
        syncClock.updateSurfaceRate(false);
    }

    /**
     * Undoes onStarted. It also clears the joining deadline, unregisters the display listener,
     * sends message 3 and clears the surface rate.
     */
    public final void onStopped() {
        this.started = false;
        this.joiningDeadlineMs = -9223372036854775807L;
        SyncClock syncClock = this.clock;
        syncClock.started = false;
        DisplayChangeListener displayListener = syncClock.displayListener;
        if (displayListener != null) {
            displayListener.displayManager.unregisterDisplayListener(displayListener);
            RefreshHandler refreshHandler = syncClock.refreshHandler;
            refreshHandler.getClass();
            refreshHandler.handler.sendEmptyMessage(3);
        }
        syncClock.clearSurfaceRate();
    }

    /**
     * The speed goes to both this controller and the clock. Both sample windows are discarded, so
     * sync detection restarts with the next frame, and then the frame rate is recomputed.
     */
    public final void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        SyncClock syncClock = this.clock;
        syncClock.playbackSpeed = speed;
        FrameSampler frameSampler = syncClock.sampler;
        frameSampler.current.reset();
        frameSampler.candidate.reset();
        frameSampler.candidateActive = false;
        frameSampler.lastFrameTimeNs = -9223372036854775807L;
        frameSampler.framesWithoutSync = 0;
        syncClock.updateFrameRate();
    }
}
