/*
 * Static helpers that read and write the per-app LocaleList through LocaleManager.
 */
package app.ui;

import android.app.LocaleManager;
import android.os.LocaleList;

public abstract class AppLocalesHelper {
    /**
     * The Object is cast to LocaleManager, so passing any other type throws ClassCastException.
     */
    public static LocaleList getAppLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }
    public static void setAppLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
