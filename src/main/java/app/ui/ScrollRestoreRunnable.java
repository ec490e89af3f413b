package app.ui;

import org.json.JSONObject;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.QuotaGenerationActivity;

/**
 * Kind 0 keeps the city channel feed where the reader was after older items were put above it:
 * first is the old content height, second the old scroll offset. Any other kind sends the
 * generate-codes request of the quota generation screen (first is the amount per code, second the
 * number of codes) and hands the reply to the UI thread.
 */
public final class ScrollRestoreRunnable implements Runnable {
    public final Object target;
    public final int first;
    public final int second;
    public final int kind;

    public ScrollRestoreRunnable(Object target, int first, int second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The height is read when this runs, so it has to run after the new items are laid
                // out.
                CityChannelContentActivity activity = (CityChannelContentActivity) this.target;
                // The content grew by what was inserted above, so the offset moves by the same
                // amount.
                int grown = activity.contentContainer.getHeight() - this.first;
                // Clamped at 0 so a shrink never scrolls above the top. Example: height 1200 to
                // 1500 with offset 40 gives 340.
                activity.scrollView.scrollTo(0, Math.max(0, this.second + grown));
                return;
            }
            default: {
                QuotaGenerationActivity activity = (QuotaGenerationActivity) this.target;
                JSONObject body;
                try {
                    body = new JSONObject().put("amount", this.first).put("count", this.second);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
                // The reply comes back directly, so this branch waits for the request; the screen
                // is then updated only on the UI thread.
                JsonResult result = CloseUtils.postJson(activity, "/api/me/quota/generated-codes", body);
                activity.runOnUiThread(new QuotaUiRunnable(activity, result, 0));
                return;
            }
        }
    }

    // Rethrows the checked JSONException of put unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original exception is thrown as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
