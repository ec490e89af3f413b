package app.ui;

import java.util.ArrayList;

/**
 * One day of the quota history: its day_key, the label shown on its header and its QuotaChange
 * entries.
 */
public final class FilterOption {
    public final String key;
    public final String title;
    /**
     * Stored as given, not copied, so later additions to the list show here.
     */
    public final ArrayList changes;

    public FilterOption(String key, String title, ArrayList changes) {
        this.key = key;
        this.title = title;
        this.changes = changes;
    }
}
