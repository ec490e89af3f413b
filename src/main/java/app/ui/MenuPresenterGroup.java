package app.ui;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * An action menu presenter's state: its menu, the item id of the submenu it opened last, and the
 * callback told about opened and closed menus.
 */
public final class MenuPresenterGroup {
    /**
     * The fields start null and 0 until the presenter sets them.
     */
    public MenuBuilder menu;
    public int openSubMenuId;
    public StateListener callback;
}
