package app.ui;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

/**
 * The two callbacks an action menu view forwards to: menu mode changes and item clicks.
 */
public final class MenuViewCallbacks {
    /**
     * Both start null until set.
     */
    public MenuBuilder.Callback menuBuilderCallback;
    public ActionMenuView.OnMenuItemClickListener onMenuItemClickListener;
}
