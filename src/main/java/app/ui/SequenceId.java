/*
 * Holds one immutable long; building from a DataSpec always stores 0, whatever the spec holds.
 */
package app.ui;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SequenceId {
    public static final AtomicLong counter = new AtomicLong();
    public final long value;

    public SequenceId(androidx.media3.datasource.DataSpec spec) {
        this(0L);
        Uri uri = spec.uri;
        Map map = Collections.EMPTY_MAP;
    }

    public SequenceId(long value) {
        this.value = value;
    }
}
