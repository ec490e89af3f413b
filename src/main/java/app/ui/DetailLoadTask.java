package app.ui;

import net.garmerio.userapp.QuotaDetailActivity;
import net.garmerio.userapp.UsageDetailActivity;

/**
 * Loads one page of days for a history screen and hands the reply to the UI thread. Kind 1 is the
 * quota history (ResultUpdateTask mode 6), any other kind the usage history (its default
 * branch). A reset load starts at offset 0.
 */
public final class DetailLoadTask implements Runnable {
    public final BaseActivity activity;
    public final int offset;
    public final boolean reset;
    public final int kind;

    public DetailLoadTask(BaseActivity activity, int offset, boolean reset, int kind) {
        this.activity = activity;
        this.offset = offset;
        this.reset = reset;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                QuotaDetailActivity activity = (QuotaDetailActivity) this.activity;
                // fetchJson is called directly here, so this task belongs on a background thread.
                JsonResult result = CloseUtils.fetchJson(activity, "/api/me/quota/history?offset=" + this.offset);
                // reset goes to the UI task unchanged; offset is only used in the query.
                activity.runOnUiThread(new ResultUpdateTask(activity, result, this.reset, 6));
                return;
            }
            default: {
                // Every kind other than 1 takes this branch, and the cast fails unless the
                // activity is a UsageDetailActivity.
                UsageDetailActivity activity = (UsageDetailActivity) this.activity;
                JsonResult result = CloseUtils.fetchJson(activity, "/api/me/usage/history?offset=" + this.offset);
                activity.runOnUiThread(new ResultUpdateTask(activity, result, this.reset, 9));
                return;
            }
        }
    }
}
