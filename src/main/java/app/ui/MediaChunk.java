/*
 * Base for media chunks that keeps a separate clipped end time next to the chunk end time handed
 * to Chunk.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.chunk.Chunk;

public abstract class MediaChunk extends Chunk {
    public final long endTimeUs;

    public MediaChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long chunkEndTimeUs, long clippedEndTimeUs) {
        super(dataSource, dataSpec, 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, chunkEndTimeUs);
        // This forces a NullPointerException here when trackFormat is null.
        trackFormat.getClass();
        this.endTimeUs = clippedEndTimeUs;
    }
}
