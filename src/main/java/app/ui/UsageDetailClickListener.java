/*
 * Handles two clicks on the usage-detail screen. Action 0 closes the activity, and any other
 * action calls loadUsage(false) to reload the data. The shared activity reference is the only
 * state involved.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.UsageDetailActivity;

public final class UsageDetailClickListener implements View.OnClickListener {
  public final int action;
  public final UsageDetailActivity activity;

  public UsageDetailClickListener(UsageDetailActivity activity, int action) {
    super();
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    UsageDetailActivity activity = this.activity;
    switch (action) {
      case 0: {
        int defaultValue = UsageDetailActivity.DEFAULT_VALUE;
        activity.finish();
        return;
      }
      default: {
        int defaultValue = UsageDetailActivity.DEFAULT_VALUE;
        activity.loadUsage(false);
        return;
      }
    }
  }
}
