package app.ui;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu shown by a cascading popup.
 */
public final class ShownMenuEntry {
    /**
     * The menu shown at this level of the cascade.
     */
    public MenuBuilder menu;
}
