/*
 * Immutable snapshot of playback state, built from values or by reading a Parcel, with its index
 * entries held as an unmodifiable list.
 */
package app.ui;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaybackSnapshot {

    public final long timestamp, durationMs, positionMs;
    public final boolean hasStartFlag, isLive, isEncrypted, isEnd;
    public final List<IndexEntry> entries;
    public final int sequence, flags, count;

    public PlaybackSnapshot(long timestamp, boolean startFlag, boolean live, boolean encrypted,
                            ArrayList<IndexEntry> entries, long durationMs, boolean end, long positionMs,
                            int sequence, int flags, int count) {
        this.timestamp = timestamp;
        this.hasStartFlag = startFlag;
        this.isLive = live;
        this.isEncrypted = encrypted;
        // This is a read-only view, so later changes to the caller's ArrayList still show through.
        this.entries = Collections.unmodifiableList(entries);
        this.durationMs = durationMs;
        this.isEnd = end;
        this.positionMs = positionMs;
        this.sequence = sequence;
        this.flags = flags;
        this.count = count;
    }

    /**
     * Reads in a fixed order the writer must match: timestamp, three flag bytes, an entry count
     * and that many int-long pairs, duration, end byte, position, then sequence, flags and count.
     */
    public PlaybackSnapshot(Parcel parcel) {
        this.timestamp = parcel.readLong();
        // A flag is true only when its byte is exactly 1; any other value reads as false.
        this.hasStartFlag = parcel.readByte() == 1;
        this.isLive = parcel.readByte() == 1;
        this.isEncrypted = parcel.readByte() == 1;
        int size = parcel.readInt();
        // A negative count makes the ArrayList constructor throw IllegalArgumentException.
        ArrayList<IndexEntry> list = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            list.add(new IndexEntry(parcel.readInt(), parcel.readLong()));
        }
        this.entries = Collections.unmodifiableList(list);
        this.durationMs = parcel.readLong();
        this.isEnd = parcel.readByte() == 1;
        this.positionMs = parcel.readLong();
        this.sequence = parcel.readInt();
        this.flags = parcel.readInt();
        this.count = parcel.readInt();
    }
}
