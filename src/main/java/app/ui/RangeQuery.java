package app.ui;

import java.util.Comparator;

/**
 * A query over a counted range that can be narrowed by range, search key and bound flags (see
 * FixedTimeline).
 */
public abstract class RangeQuery {
    public RangeQuery() {
    }

    public abstract int getCount();

    /**
     * Each with method returns a query; whether it narrows this one or a copy is up to the
     * subclass.
     */
    public abstract RangeQuery withRange(int start, int end);

    public abstract RangeQuery withSearchKey(Object left, Object right, Comparator comparator);

    public abstract RangeQuery withStartFlags(boolean first, boolean second);

    public abstract RangeQuery withEndFlags(boolean first, boolean second);
}
