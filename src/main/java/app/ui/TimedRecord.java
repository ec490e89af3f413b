/*
 * Abstract base holding a timed entry's immutable metadata, ordered by sortKey against plain Long
 * values rather than other records.
 */
package app.ui;

import androidx.media3.common.DrmInitData;

public abstract class TimedRecord implements Comparable {
    public final TimedRecord kind;
    public final DrmInitData source;
    public final int index;
    public final long startMs, sortKey, createdMs, updatedMs;
    public final String name, title, subtitle;
    public final boolean enabled;

    public TimedRecord(String name, TimedRecord kind, long startMs, int index, long sortKey, DrmInitData source, String title, String subtitle, long createdMs, long updatedMs, boolean enabled) {
        this.name = name;
        this.kind = kind;
        this.startMs = startMs;
        this.index = index;
        this.sortKey = sortKey;
        this.source = source;
        this.title = title;
        this.subtitle = subtitle;
        this.createdMs = createdMs;
        this.updatedMs = updatedMs;
        this.enabled = enabled;
    }

    // Compares this record's sort key against a Long value
    @Override
    public final int compareTo(Object object) {
        // The argument must be a Long: a TimedRecord throws ClassCastException, and null throws
        // NullPointerException when unboxed below.
        Long obj = (Long) object;
        long longValue = obj;
        // With sortKey 5, 7L gives -1, 5L gives 0 and 3L gives 1.
        if (sortKey > longValue) return 1;
        else if (sortKey < obj) return -1;
        else return 0;
    }
}
