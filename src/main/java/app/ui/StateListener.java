/*
 * Tests whether a menu applies and receives its enabled-state changes.
 */
package app.ui;

import androidx.appcompat.view.menu.MenuBuilder;

public interface StateListener {
    boolean contains(MenuBuilder generationItem);

    void onStateChanged(MenuBuilder generationItem, boolean enabled);
}
