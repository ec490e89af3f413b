package app.ui;

import java.util.ArrayList;

/**
 * Weighted samples kept for a percentile estimate (media3 SlidingPercentile).
 */
public final class PercentileWindow {
    public final ArrayList samples = new ArrayList();
    /**
     * -1 means the samples are in no known sort order yet.
     */
    public int order = -1;
    public int nextIndex;
    public int weightSum;
}
