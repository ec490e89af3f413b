package app.ui;

import net.garmerio.userapp.FavoritesActivity;

/**
 * Fetches one page of a list off the UI thread and hands the reply back on it. kind 2 is the
 * favorites list: a reset starts at offset 0, otherwise paging resumes from the stored cursor.
 */
public final class PageLoader implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final boolean reset;

    public PageLoader(int kind, BaseActivity activity, boolean reset) {
        this.kind = kind;
        this.activity = activity;
        this.reset = reset;
    }

    @Override
    public final void run() {
        // Only the favorites list is handled; the cast fails for any other activity.
        FavoritesActivity activity = (FavoritesActivity) this.activity;
        // A reset restarts at the initial offset; otherwise nextCursor continues paging.
        int offset = this.reset ? FavoritesActivity.INITIAL_OFFSET : activity.nextCursor;
        // The fetch blocks, which is why this runs off the UI thread.
        JsonResult result = CloseUtils.fetchJson(activity, "/api/me/favorites?offset=" + offset);
        activity.runOnUiThread(new ResultUpdateTask(activity, result, this.reset, 3));
    }
}
