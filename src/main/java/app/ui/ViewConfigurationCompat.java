/*
 * Provides static pass-throughs to two ViewConfiguration queries: the scaled hover slop, and
 * whether menu shortcuts show while a hardware keyboard is present.
 */
package app.ui;

import android.view.ViewConfiguration;

public abstract class ViewConfigurationCompat {

  public static int getScaledHoverSlop(ViewConfiguration config) {
    return config.getScaledHoverSlop();
  }

  public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration config) {
    return config.shouldShowMenuShortcutsWhenKeyboardPresent();
  }
}
