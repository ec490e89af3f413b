package app.ui;

/**
 * One entry of a PlaybackSnapshot: an int tag and a long position.
 */
public final class IndexEntry {
    /**
     * Both values are fixed when the entry is made.
     */
    public final int tag;
    public final long position;

    public IndexEntry(int tag, long position) {
        this.tag = tag;
        this.position = position;
    }
}
