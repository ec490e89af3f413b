/*
 * Static wrappers that set a PopupWindow's enter or exit Transition. These PopupWindow setters
 * exist from API level 23.
 */
package app.ui;

import android.transition.Transition;
import android.widget.PopupWindow;

public abstract class PopupTransitionHelper {
    public static void applyEnterTransition(PopupWindow popupWindow, Transition transition) {
        popupWindow.setEnterTransition(transition);
    }

    public static void applyExitTransition(PopupWindow popupWindow, Transition transition) {
        popupWindow.setExitTransition(transition);
    }
}
