package app.ui;

import org.json.JSONObject;

import common.NavigationItem;
import common.ViewMode;
import kotlin.Unit;
import net.garmerio.userapp.SmartNavigationActivity;

/**
 * A card of the item list: opens that item's district detail, remembering the view it came from
 * so back returns there.
 */
public final class CategoryCardItem extends LambdaBase implements ChipClickHandler {
    public final JSONObject item;
    public final SmartNavigationActivity activity;

    public CategoryCardItem(JSONObject item, SmartNavigationActivity activity) {
        super(0);
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        SmartNavigationActivity activity = this.activity;
        JSONObject item = this.item;
        String type = item.optString("item_type");
        // A blank item_type counts as "category", as for the chips.
        if (StringUtils.isBlank(type)) {
            type = "category";
        }
        // Sub-demand cards carry their id in sub_demand_id; every other type uses category_id, 0
        // when it is missing.
        int id = type.equals("sub_demand") ? item.optInt("sub_demand_id", 0) : item.optInt("category_id", 0);
        // Saved before the switch so back returns to the view the card was on.
        activity.previousMode = activity.currentMode;
        activity.currentMode = ViewMode.CATEGORY_DETAIL;
        activity.currentSelection = new NavigationItem(id, item.optInt("count", 0), item.optInt("parent_category_id", 0), type, item.optString("name", ""));
        // Runs only after the mode and selection are set, so the detail is drawn.
        activity.reloadContent();
        return Unit.INSTANCE;
    }
}
