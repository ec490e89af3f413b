package app.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Runs after the hover delay: closes the menu shown after the hovered one, then opens the hovered
 * item's submenu if it has one and is enabled.
 */
public final class HoverOpenTask implements Runnable {
    public final ConnectionPool popup;
    public final ShownMenuEntry next;
    public final MenuItem item;
    public final MenuBuilder menu;

    public HoverOpenTask(ConnectionPool popup, ShownMenuEntry next, MenuItem item, MenuBuilder menu) {
        this.popup = popup;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public final void run() {
        // Closes the following menu first, so two submenus are never open at once.
        if (this.next != null) {
            this.next.menu.close(false);
        }
        if (this.item.isEnabled() && this.item.hasSubMenu()) {
            // FLAG_PERFORM_NO_CLOSE keeps the parent menu open while the submenu opens.
            this.menu.performItemAction(this.item, Menu.FLAG_PERFORM_NO_CLOSE);
        }
    }
}
