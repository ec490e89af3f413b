package app.ui;

/**
 * The item-click listener a toolbar gives its action menu view; toolbar is the toolbar's menu
 * state.
 */
public class ToolbarMenuCallback {
    /**
     * The toolbar's menu state that item clicks are passed to.
     */
    public ToolbarMenuHost toolbar;
}
