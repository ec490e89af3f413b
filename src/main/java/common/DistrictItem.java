package common;

import org.json.JSONObject;

import app.ui.ChipClickHandler;
import app.ui.LambdaBase;
import kotlin.Unit;
import net.garmerio.userapp.SmartNavigationActivity;

/**
 * A district row of the selected item's detail view: opens the search for the current selection
 * in this district (or shows the quota dialog).
 */
public final class DistrictItem extends LambdaBase implements ChipClickHandler {
    public final SmartNavigationActivity activity;
    public final JSONObject district;

    public DistrictItem(SmartNavigationActivity activity, JSONObject district) {
        super(0);
        this.activity = activity;
        this.district = district;
    }

    @Override
    public final Object invoke() {
        // currentSelection is read at click time, not when the row is built. A district without an
        // id or name passes 0 or "".
        this.activity.startSearchOrShowQuotaDialog(this.activity.currentSelection, this.district.optInt("district_id", 0), this.district.optString("district_name", ""));
        return Unit.INSTANCE;
    }
}
