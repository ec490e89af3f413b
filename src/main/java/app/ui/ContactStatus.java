package app.ui;

/**
 * State of a place's contact panel. FavoritesActivity.bindContactStatus switches on the ordinal,
 * so the order idle, loading, loaded, error must stay.
 */
public enum ContactStatus {
    IDLE,
    LOADING,
    LOADED,
    /**
     * Add new states after ERROR so existing ordinals keep their meaning.
     */
    ERROR
}
