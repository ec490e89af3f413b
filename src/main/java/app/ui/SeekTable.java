package app.ui;

public final class SeekTable implements SeekIndex {
    public final int count;
    public final long durationUs;
    public final long totalDurationUs;
    public final long[] offsets;
    public final long[] timesUs;

    /**
     * timesUs[i] pairs with offsets[i]; both must have the same length and be sorted ascending for
     * the binary searches.
     */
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
    public final SeekEntryPair getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        int index = SearchUtils.binarySearchFloor(times, timeUs, true);
        long timeUs2 = times[index];
        long[] offsets = this.offsets;
        SeekEntry first = new SeekEntry(timeUs2, offsets[index]);
        // An exact hit or the last entry gives a pair of the same point. For example, with times
        // {0, 1000, 2000}, index 1 and timeUs 1500, the pair is 1000 and 2000.
        if (timeUs2 >= timeUs || index == times.length - 1) {
            return new SeekEntryPair(first, first);
        }
        int i = index + 1;
        return new SeekEntryPair(first, new SeekEntry(times[i], offsets[i]));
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
    public final long getOffsetForTime(long timeUs) {
        return this.timesUs[SearchUtils.binarySearchFloor(this.offsets, timeUs, true)];
    }
}
