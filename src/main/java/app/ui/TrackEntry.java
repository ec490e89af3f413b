/*
 * Immutable pairing of a StreamInfo with an int index, plus one shared static Cache instance,
 * EMPTY_CACHE.
 */
package app.ui;

public final class TrackEntry {
    public static final Cache EMPTY_CACHE = new Cache(14);
    public final StreamInfo streamInfo;
    public final int index;

    public TrackEntry(StreamInfo streamInfo, int i) {
        this.streamInfo = streamInfo;
        this.index = i;
    }
}
