package app.ui;

import android.os.Handler;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * A cascading menu popup: the handler that opens submenus after a hover delay and the menus now
 * shown, outermost first.
 */
public final class CascadingPopup {
    public Handler handler;
    /**
     * Outermost menu first, so the last entry is the deepest open submenu.
     */
    public ArrayList shownMenus;
    public ViewTreeObserver treeObserver;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
}
