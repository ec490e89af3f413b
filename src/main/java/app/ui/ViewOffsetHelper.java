package app.ui;

import android.view.View;

/**
 * A view and the left and top where layout last placed it.
 */
public final class ViewOffsetHelper {
    public final View view;
    /**
     * Both are zero until assigned.
     */
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }
}
