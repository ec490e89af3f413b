package shared;

import app.ui.ChipClickHandler;
import app.ui.CloseUtils;
import app.ui.JsonResult;
import app.ui.LambdaBase;
import app.ui.QuotaUiRunnable;
import kotlin.Unit;
import net.garmerio.userapp.QuotaGenerationActivity;

/**
 * The "删除兑换码" button of an active code: shows the pending status, then on the screen's
 * executor asks the server to delete the code (which gives its amount back) and hands the reply
 * to the UI thread.
 */
public final class ReplyDeleteAction extends LambdaBase implements ChipClickHandler {
    public final QuotaGenerationActivity activity;
    public final int id;
    public final int kind;

    public ReplyDeleteAction(QuotaGenerationActivity activity, int id, int kind) {
        super(0);
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.activity.setActionStatus("正在删除兑换码...", false);
        // Copied into a final local so the background Runnable can use it.
        final QuotaGenerationActivity activity = this.activity;
        final String path = "/api/me/quota/generated-codes/" + this.id + "/delete";
        // The request runs on the screen's executor, off the UI thread. Its result is handed back
        // to the UI thread, since views may only be touched there.
        activity.executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonResult result = CloseUtils.postJson(activity, path, null);
                activity.runOnUiThread(new QuotaUiRunnable(activity, result, 1));
            }
        });
        return Unit.INSTANCE;
    }
}
