package app.ui;

/**
 * One usage record on the usage history screen: entry_id, type_key (category: chat, navigation,
 * contact or video), type_label (categoryTitle), time_label (label) and detail_text (detail).
 */
public final class UsageItem {
    public final String entryId;
    /**
     * category holds the raw type_key; categoryTitle is the display label for the same category.
     */
    public final String category;
    public final String categoryTitle;
    public final String label;
    public final String detail;

    public UsageItem(String entryId, String category, String categoryTitle, String label, String detail) {
        this.entryId = entryId;
        this.category = category;
        this.categoryTitle = categoryTitle;
        this.label = label;
        this.detail = detail;
    }
}
