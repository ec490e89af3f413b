package app.ui;

import android.view.View;

import net.garmerio.userapp.SmartNavigationSearchActivity;

/**
 * The two buttons of the navigation search screen: kind 0 closes it, any other kind loads the next
 * page of results.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SmartNavigationSearchActivity activity;
    public final int kind;

    public SearchClickListener(SmartNavigationSearchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 loads more, so a new button needs its own case.
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.loadResults(false);
                return;
        }
    }
}
