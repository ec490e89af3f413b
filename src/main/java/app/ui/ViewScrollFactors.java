/*
 * Static pass-throughs that return a ViewConfiguration's scaled horizontal and vertical scroll
 * factors.
 */
package app.ui;

import android.view.ViewConfiguration;

public abstract class ViewScrollFactors {

    public static float getHorizontalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledVerticalScrollFactor();
    }
}
