/*
 * RangeQuery that reports a fixed count given at construction and ignores every range, key and
 * flag refinement.
 */
package app.ui;

import java.util.Comparator;

public final class FixedTimeline extends RangeQuery {
    public final int size;

    public FixedTimeline(int size) {
        super();
        this.size = size;
    }

    @Override
    public final int getCount() {
        return this.size;
    }

    /**
     * Each with* override returns this instance unchanged, so chained refinements keep the same
     * size and never allocate.
     */
    @Override
    public final RangeQuery withRange(int start, int end) {
        return this;
    }

    @Override
    public final RangeQuery withSearchKey(Object left, Object right, Comparator comparator) {
        return this;
    }

    @Override
    public final RangeQuery withStartFlags(boolean first, boolean second) {
        return this;
    }

    @Override
    public final RangeQuery withEndFlags(boolean first, boolean second) {
        return this;
    }
}
