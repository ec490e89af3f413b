/*
 * Steps through samples, pairing each with entries of two tables. Both tables are read from byte
 * 12, where a 32-bit count sits. Each call to a() advances sampleIndex and reads the next 32- or
 * 64-bit offset into sampleOffset. When the index reaches nextChunkBoundary, it reads a new
 * chunkIndex and the next boundary from chunkTable.
 */
package app.ui;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorUtil;

public final class SampleTableReader {

    public final ParsableByteArray chunkTable;
    public final ParsableByteArray offsetTable;

    public final boolean useLongOffsets;

    public final int sampleCount;

    public int remainingChunkEntries;

    public int nextChunkBoundary;

    public int sampleIndex;

    public long sampleOffset;

    public int chunkIndex;

    public SampleTableReader(ParsableByteArray chunkTable, ParsableByteArray offsetTable, boolean useLongOffsets) throws ParserException {
        this.chunkTable = chunkTable;
        this.offsetTable = offsetTable;
        this.useLongOffsets = useLongOffsets;
        // Skipping the first 12 bytes puts the count next.
        offsetTable.setPosition(12);
        this.sampleCount = offsetTable.readUnsignedIntToInt();
        chunkTable.setPosition(12);
        this.remainingChunkEntries = chunkTable.readUnsignedIntToInt();
        // The first entry's starting value must be 1, or checkContainerInput throws a
        // ParserException. nextChunkBoundary starts at 0, so the first call to a() always enters
        // the boundary branch.
        ExtractorUtil.checkContainerInput(chunkTable.readInt() == 1, "first_chunk must be 1");
        // Starting at -1 means the first call to a() moves to index 0.
        this.sampleIndex = -1;
    }

    public final boolean a() {
        int nextIndex = this.sampleIndex + 1;
        this.sampleIndex = nextIndex;
        // Returns false once sampleCount samples have been read. With a count of 0, the first call
        // already returns false.
        if (nextIndex == this.sampleCount) {
            return false;
        }
        this.sampleOffset = this.useLongOffsets ? this.offsetTable.readUnsignedLongToLong() : this.offsetTable.readUnsignedInt();
        if (this.sampleIndex == this.nextChunkBoundary) {
            // Reads the value for this run, then skips the 4-byte field after it. It then reads
            // the next entry's starting value minus 1 as the next boundary. For example, with
            // entries starting at 1 and 3, the boundary becomes 2. Once no entries remain, the
            // boundary becomes -1 and is never matched again.
            this.chunkIndex = this.chunkTable.readUnsignedIntToInt();
            this.chunkTable.skipBytes(4);
            int remaining = this.remainingChunkEntries - 1;
            this.remainingChunkEntries = remaining;
            this.nextChunkBoundary = remaining > 0 ? this.chunkTable.readUnsignedIntToInt() - 1 : -1;
        }
        return true;
    }
}
