package app.ui;

import org.json.JSONObject;

import common.NavigationItem;
import net.garmerio.userapp.SmartNavigationActivity;

/**
 * The item chips of one district card: a tapped item opens the search for it in that district
 * (or shows the quota dialog).
 */
public final class DistrictItemAction {
    public final SmartNavigationActivity activity;
    public final JSONObject district;
    public final String districtName;
    public final int kind;

    public DistrictItemAction(SmartNavigationActivity activity, JSONObject district, String districtName, int kind) {
        this.activity = activity;
        this.district = district;
        this.districtName = districtName;
        this.kind = kind;
    }

    public final void onItemClick(NavigationItem item) {
        // A missing district_id, or one that is not a number, is sent as 0; kind plays no part in
        // the click.
        this.activity.startSearchOrShowQuotaDialog(item, this.district.optInt("district_id", 0), this.districtName);
    }
}
