package app.ui;

import net.garmerio.userapp.SmartNavigationSearchActivity;

/**
 * Loads one page of places for the navigation search screen (the city, district, category and sub
 * demand of its extras, from its current offset) and hands the reply to the UI thread, where
 * ResultUpdateTask mode 7 renders it. A reset load starts at offset 0.
 */
public final class LoadResultsRunnable implements Runnable {
    public final int kind;
    public final SmartNavigationSearchActivity activity;
    public final boolean reset;

    public LoadResultsRunnable(int kind, SmartNavigationSearchActivity activity, boolean reset) {
        this.kind = kind;
        this.activity = activity;
        this.reset = reset;
    }

    @Override
    public final void run() {
        SmartNavigationSearchActivity activity = this.activity;
        SearchArgs args = activity.getArgs();
        // A reset starts at offset 0. Otherwise the activity's page field is used as the offset.
        int offset = this.reset ? 0 : activity.page;
        // lazyFirst's value must be a Number; its int value is the city id in the path.
        String path = "/api/community/cities/" + ((Number) activity.lazyFirst.getValue()).intValue()
                + "/navigation/places?district_id=" + args.districtId
                + "&category_id=" + args.categoryId
                + "&sub_demand_id=" + args.subDemandId
                + "&offset=" + offset;
        // The reply is ready once fetchJson returns, so this runnable belongs off the UI thread.
        JsonResult result = CloseUtils.fetchJson(activity, path);
        // Rendering is posted back because views may only be touched on the UI thread.
        activity.runOnUiThread(new ResultUpdateTask(activity, result, this.reset, 7));
    }
}
