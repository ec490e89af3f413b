/*
 * Maps stream times to byte offsets through two parallel ascending arrays, for seeking.
 * getSeekPoints pairs the last entry at or before a time with the entry after it, and getTimeUs
 * runs the reverse search over offsets.
 */
package app.ui;

import androidx.media3.common.util.Util;
import androidx.media3.extractor.SeekPoint;

public final class SeekTable implements SeekIndex {
    public final int count;
    public final long durationUs;
    public final long totalDurationUs;
    public final long[] offsets;
    public final long[] timesUs;

    public SeekTable(long[] timesUs, long[] offsets, long totalDurationUs, long durationUs, int count) {
        this.timesUs = timesUs;
        this.offsets = offsets;
        this.totalDurationUs = totalDurationUs;
        this.durationUs = durationUs;
        this.count = count;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final EndpointPair getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        // The floor search gives the index of the last time not above timeUs, clamped to 0 when
        // timeUs precedes every entry; with an empty array the lookup below throws.
        int index = Util.binarySearchFloor(times, timeUs, true, true);
        long timeUs2 = times[index];
        long[] offsets = this.offsets;
        SeekPoint first = new SeekPoint(timeUs2, offsets[index]);
        // For example, with times {0, 1000, 2000}, a request for 1500 gives the pair 1000 and
        // 2000. A request for exactly 1000, or for 2500 past the end, gives the same point twice.
        if (timeUs2 >= timeUs || index == times.length - 1) {
            return new EndpointPair(first, first);
        }
        int i = index + 1;
        return new EndpointPair(first, new SeekPoint(times[i], offsets[i]));
    }

    @Override
    public final int getSampleCount() {
        return this.count;
    }

    @Override
    public final long getTotalDurationUs() {
        return this.totalDurationUs;
    }

    @Override
    public final long getTimeUs(long position) {
        return this.timesUs[Util.binarySearchFloor(this.offsets, position, true, true)];
    }
}
