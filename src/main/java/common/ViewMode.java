package common;

/**
 * What the smart navigation screen shows: every district with its items, every item with its
 * districts, or the districts of one selected item. The ordinals pick the loader and renderer.
 */
public enum ViewMode {
    /**
     * Reordering these constants changes which loader and renderer each mode picks.
     */
    DISTRICT,
    CATEGORY_LIST,
    CATEGORY_DETAIL
}
