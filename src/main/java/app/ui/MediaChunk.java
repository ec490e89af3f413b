package app.ui;

/**
 * Chunk that also records a clipped end time besides the chunk end time.
 */
public abstract class MediaChunk extends BaseChunk {
    public final long endTimeUs;

    public MediaChunk(SourceReader dataSource, SourceSpec dataSpec, TrackFormat trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long chunkEndTimeUs, long clippedEndTimeUs) {
        // The constant 1 is the data type passed to the base chunk.
        super(dataSource, dataSpec, 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, chunkEndTimeUs);
        // Fails early with a NullPointerException when trackFormat is null.
        trackFormat.getClass();
        this.endTimeUs = clippedEndTimeUs;
    }
}
