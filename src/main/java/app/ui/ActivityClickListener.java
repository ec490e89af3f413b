/*
 * Routes a click to one of three actions on the content activity, picked by the mode given at
 * construction: 0 closes the activity, 1 reloads its content and any other value submits the
 * search.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChannelContentActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final CityChannelContentActivity activity;
    public final int mode;

    public ActivityClickListener(CityChannelContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        CityChannelContentActivity activity = this.activity;
        // Any mode other than 0 or 1 falls through to the search branch, so an unexpected value
        // still submits the search.
        switch (mode) {
            case 0: {
                int code = CityChannelContentActivity.defaultIndex;
                activity.finish();
                return;
            }
            case 1: {
                int code = CityChannelContentActivity.defaultIndex;
                activity.loadContent(false, false);
                return;
            }
            default: {
                int code = CityChannelContentActivity.defaultIndex;
                activity.submitSearch();
                return;
            }
        }
    }
}
