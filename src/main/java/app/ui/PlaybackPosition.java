/*
 * Holds three long values, positionUs, durationUs and bufferedPositionUs, fixed at construction;
 * UNSET holds Long.MIN_VALUE + 1 in all three. Each instance, UNSET included, creates its own
 * SampleQueue.
 */
package app.ui;

public final class PlaybackPosition {
    public static final PlaybackPosition UNSET = new PlaybackPosition(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L);
    public final long bufferedPositionUs;
    public final long durationUs;
    public final long positionUs;
    public final SampleQueue sampleQueue = new SampleQueue();

    public PlaybackPosition(long positionUs, long durationUs, long bufferedPositionUs) {
        this.positionUs = positionUs;
        this.durationUs = durationUs;
        this.bufferedPositionUs = bufferedPositionUs;
    }
}
