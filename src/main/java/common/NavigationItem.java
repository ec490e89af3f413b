package common;

/**
 * One navigation item (a category or a sub demand) of the smart navigation screen. itemId is the
 * item's own id (its sub_demand_id for a "sub_demand" item, else its category_id), and
 * parentCategoryId is its parent_category_id; type is "category" or "sub_demand".
 */
public final class NavigationItem {
    public final int itemId;
    public final int count;
    public final int parentCategoryId;
    public final String type;
    public final String title;

    /**
     * All fields are final, so a changed count or title needs a new item.
     */
    public NavigationItem(int itemId, int count, int parentCategoryId, String type, String title) {
        this.itemId = itemId;
        this.count = count;
        this.parentCategoryId = parentCategoryId;
        this.type = type;
        this.title = title;
    }
}
