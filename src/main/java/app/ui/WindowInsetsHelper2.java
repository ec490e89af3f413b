/*
 * Sets whether the window's decor view fits system windows, through the platform method present
 * from API 30.
 */
package app.ui;

import android.view.Window;

public abstract class WindowInsetsHelper2 {
    public static void setDecorFitsSystem(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
