package app.ui;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import net.garmerio.userapp.QuotaGenerationActivity;

/**
 * Applies a reply of the quota generation screen on the UI thread. Kind 0 is the generate reply,
 * kind 1 the delete reply and any other kind the code list ("codes" and "stats"). After a
 * successful generate or delete the summary takes the reply's stats and the list is fetched again.
 */
public final class QuotaUiRunnable implements Runnable {
    public final QuotaGenerationActivity activity;
    public final JsonResult result;
    public final int kind;

    public QuotaUiRunnable(QuotaGenerationActivity activity, JsonResult result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        QuotaGenerationActivity activity = this.activity;
        JsonResult result = this.result;
        // Drops replies that arrive after the screen has started closing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        JSONObject json = result.json;
        switch (this.kind) {
            case 0:
            case 1: {
                // The button is restored before the success check, so it comes back on failure
                // too.
                if (this.kind == 0) {
                    TextView button = activity.generateButton;
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                }
                if (!result.isSuccess()) {
                    activity.setActionStatus(result.messageOrDefault(this.kind == 0 ? "生成失败，请稍后再试" : "删除失败，请稍后再试"), true);
                    return;
                }
                activity.setActionStatus(result.messageOrDefault(this.kind == 0 ? "兑换码已生成。" : "兑换码已删除。"), false);
                // A successful reply may lack a body or stats; the summary then keeps its old
                // values.
                JSONObject stats = json != null ? json.optJSONObject("stats") : null;
                if (stats != null) {
                    activity.updateQuotaSummary(stats);
                }
                activity.setListStatus("正在加载兑换码列表...", false);
                // Refetches the list so it reflects the generate or delete.
                activity.executor.execute(new ActivityTaskRunnable(activity, 29));
                return;
            }
            default: {
                // A successful reply with no JSON body is treated as a failure.
                if (!result.isSuccess() || json == null) {
                    activity.setListStatus(result.messageOrDefault("兑换码列表加载失败，请稍后再试"), true);
                    return;
                }
                JSONObject stats = json.optJSONObject("stats");
                if (stats != null) {
                    activity.updateQuotaSummary(stats);
                }
                JSONArray codes = json.optJSONArray("codes");
                // A missing "codes" array renders as an empty list rather than leaving the old
                // rows.
                activity.renderQuotaList(codes != null ? codes : new JSONArray());
                return;
            }
        }
    }
}
