package common;

/**
 * One navigation item (a category or a sub demand) of the smart navigation screen. categoryId is
 * the item's own id (its sub_demand_id for a "sub_demand" item, else its category_id), and
 * subDemandId is its parent_category_id; type is "category" or "sub_demand".
 */
public final class NavigationItem {
    public final int categoryId;
    public final int count;
    public final int subDemandId;
    public final String type;
    public final String title;

    public NavigationItem(int categoryId, int count, int subDemandId, String type, String title) {
        this.categoryId = categoryId;
        this.count = count;
        this.subDemandId = subDemandId;
        this.type = type;
        this.title = title;
    }
}
