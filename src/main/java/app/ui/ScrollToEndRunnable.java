package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChannelContentActivity;

/**
 * Runs after the city channel lays out a new page: kind 1 (the live feed) scrolls to the newest
 * items at the bottom; kind 0 (leaks) loads the next page at once when the list does not yet fill
 * the screen.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final CityChannelContentActivity activity;
    public final int kind;

    public ScrollToEndRunnable(CityChannelContentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CityChannelContentActivity activity = this.activity;
        switch (this.kind) {
            case 1:
                // FOCUS_DOWN scrolls to the bottom edge, where the newest items are.
                activity.scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            default:
                // The offset is read after layout, so the load check sees the position of the new
                // page.
                activity.maybeLoadMore(activity.scrollView.getScrollY());
                return;
        }
    }
}
