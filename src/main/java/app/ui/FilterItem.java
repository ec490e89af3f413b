package app.ui;

import java.util.ArrayList;

/**
 * One day of the usage history: its day_key, the label shown on its header and its UsageItem
 * entries.
 */
public final class FilterItem {
    public final String key;
    public final String title;
    /**
     * Stored as given, not copied, so later additions to the list show here.
     */
    public final ArrayList items;

    public FilterItem(String key, String title, ArrayList items) {
        this.key = key;
        this.title = title;
        this.items = items;
    }
}
