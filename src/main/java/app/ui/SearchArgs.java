package app.ui;

/**
 * What the navigation search screen searches for, from its intent extras: the title to show, the
 * district (0 for the whole city) and the category and sub demand (0 when not set).
 */
public final class SearchArgs {
    public final String title;
    /**
     * 0 means the whole city, not a district whose id is 0.
     */
    public final int districtId;
    public final String districtName;
    /**
     * 0 in either id means that filter is not set.
     */
    public final int categoryId;
    public final int subDemandId;

    public SearchArgs(String title, int districtId, String districtName, int categoryId, int subDemandId) {
        this.title = title;
        this.districtId = districtId;
        this.districtName = districtName;
        this.categoryId = categoryId;
        this.subDemandId = subDemandId;
    }
}
