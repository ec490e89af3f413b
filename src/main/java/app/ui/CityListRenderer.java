/*
 * A Runnable that turns a JsonResult into views inside a SmartNavigationActivity. The kind given
 * at construction picks the path: kind 0 reads the activity's currentMode and either builds
 * district cards with item chips, builds category cards with district chips, or hands the JSON to
 * renderDistrictList, while any other kind always hands it to renderDistrictList. Both paths do
 * nothing once the activity is finishing or destroyed. On a failed result or missing JSON, both
 * paths show statusText with the result's message or a fallback. Chips are laid out two per row
 * through CollectionUtils.chunked, and every card is added to contentContainer with
 * createItemLayoutParams for its index.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garmerio.userapp.R;
import common.NavigationItem;
import net.garmerio.userapp.SmartNavigationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityListRenderer implements Runnable {
    /**
     * Chooses the path in run: 0 for rendering that depends on the activity's currentMode, any
     * other value for the district-list-only path.
     */
    public final int kind;
    public final SmartNavigationActivity activity;
    /**
     * Load outcome; run reads isSuccess, json and messageOrDefault from it and never changes it.
     */
    public final JsonResult result;

    public CityListRenderer(SmartNavigationActivity smartNavigationActivity, JsonResult jsonResult, int i) {
        this.kind = i;
        this.activity = smartNavigationActivity;
        this.result = jsonResult;
    }

    /**
     * Builds and attaches views directly, so it has to be executed on the thread that owns the
     * activity's views, which on Android is the main thread.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // Holds the top margin of the chip row being built: 0 for the first row and 8dp for each
        // later one. It is shared by the category and district layouts.
        int dp;
        int s = this.kind;
        JsonResult jsonResult = this.result;
        SmartNavigationActivity smartNavigationActivity = this.activity;
        switch (s) {
            case 0:
                int i = SmartNavigationActivity.DEFAULT_VALUE;
                // The load may finish after the screen is closed, so nothing is touched on an
                // activity that is finishing or destroyed.
                if (smartNavigationActivity.isFinishing() || smartNavigationActivity.isDestroyed()) {
                    return;
                }
                // Only a successful result that carries a JSON object is rendered; every branch
                // inside returns, so execution reaches the status-text code below only on failure
                // or null JSON.
                if (jsonResult.isSuccess()) {
                    JSONObject jSONObject = jsonResult.json;
                    if (jSONObject != null) {
                        TextView textView = smartNavigationActivity.statusText;
                        if (textView == null) {
                            // contentContainer and statusText must be set before this runs; a null
                            // field raises an uninitialized-property error naming the field
                            // instead of a plain NullPointerException.
                            KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
                            throw null;
                        }
                        // Hides the status line (View.GONE) because real content is about to
                        // replace it.
                        textView.setVisibility(8);
                        ViewGroup viewGroup = smartNavigationActivity.contentContainer;
                        if (viewGroup == null) {
                            KotlinIntrinsics.throwUninitializedPropertyAccessException("contentContainer");
                            throw null;
                        }
                        // Clears earlier cards first, so running again for the same activity
                        // replaces the list rather than appending a second copy.
                        viewGroup.removeAllViews();
                        // Ordinal 0 builds district cards from "districts", ordinal 1 builds
                        // category cards from "items", ordinal 2 delegates to renderDistrictList,
                        // and any other ordinal leaves the container empty.
                        int ordinal = smartNavigationActivity.currentMode.ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                // A missing "items" array is treated as empty, so it leads to the
                                // same message as an empty list.
                                JSONArray jSONArray = jSONObject.optJSONArray("items");
                                if (jSONArray == null) {
                                    jSONArray = new JSONArray();
                                }
                                if (jSONArray.length() == 0) {
                                    ViewGroup viewGroup2 = smartNavigationActivity.contentContainer;
                                    if (viewGroup2 != null) {
                                        // Shows a single message view saying this city has no
                                        // entertainment categories to show yet, and stops.
                                        viewGroup2.addView(smartNavigationActivity.createMessageView("这个城市暂时没有可展示的娱乐分类。"));
                                        return;
                                    } else {
                                        KotlinIntrinsics.throwUninitializedPropertyAccessException("contentContainer");
                                        throw null;
                                    }
                                }
                                int i2 = 0;
                                // Categories are shown in the order sortByKey returns. i2 counts
                                // cards from 0 and is passed to createItemLayoutParams, so the
                                // first card gets index 0.
                                for (JSONObject jSONObject2 : SmartNavigationActivity.sortByKey(jSONArray)) {
                                    int i3 = i2 + 1;
                                    ViewGroup viewGroup3 = smartNavigationActivity.contentContainer;
                                    if (viewGroup3 == null) {
                                        KotlinIntrinsics.throwUninitializedPropertyAccessException("contentContainer");
                                        throw null;
                                    }
                                    // The card keeps this CategoryCardItem for its click handler,
                                    // so tapping anywhere on the card outside the chips acts on
                                    // this category's JSON.
                                    CategoryCardItem categoryCardItem = new CategoryCardItem(jSONObject2, smartNavigationActivity);
                                    LinearLayout linearLayout = new LinearLayout(smartNavigationActivity);
                                    // Vertical card (orientation 1) with the section background
                                    // and 14dp horizontal and 12dp vertical padding.
                                    linearLayout.setOrientation(1);
                                    linearLayout.setBackground(DrawableHelper.getDrawable(smartNavigationActivity, R.drawable.chat_section_card_background));
                                    linearLayout.setPadding(smartNavigationActivity.dp(14), smartNavigationActivity.dp(12), smartNavigationActivity.dp(14), smartNavigationActivity.dp(12));
                                    linearLayout.setClickable(true);
                                    linearLayout.setFocusable(true);
                                    linearLayout.setOnClickListener(new common.ClickHandler(categoryCardItem, 2));
                                    LinearLayout linearLayout2 = new LinearLayout(smartNavigationActivity);
                                    // Horizontal header row, centred vertically, that holds the
                                    // name on the left and the count on the right.
                                    linearLayout2.setOrientation(0);
                                    linearLayout2.setGravity(16);
                                    TextView textView2 = new TextView(smartNavigationActivity);
                                    String optString = jSONObject2.optString("name");
                                    // A null name is replaced by an empty string, so the title
                                    // view never gets null text.
                                    if (optString == null) {
                                        optString = "";
                                    }
                                    textView2.setText(optString);
                                    textView2.setTextAppearance(R.style.YuleTextCardTitle);
                                    textView2.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_text_primary));
                                    // Width 0 with weight 1 lets the name take all space the count
                                    // text leaves, which pushes the count to the row's end.
                                    linearLayout2.addView(textView2, new LinearLayout.LayoutParams(0, -2, 1.0f));
                                    TextView textView3 = new TextView(smartNavigationActivity);
                                    // The count defaults to 0 when the key is missing, so a
                                    // category without "count" shows "0 条".
                                    textView3.setText(jSONObject2.optInt("count", 0) + " 条");
                                    textView3.setTextAppearance(R.style.YuleTextMetaStrong);
                                    textView3.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_accent_soft));
                                    linearLayout2.addView(textView3);
                                    linearLayout.addView(linearLayout2);
                                    // A missing "districts" array counts as empty, and the
                                    // district block below is skipped entirely.
                                    JSONArray jSONArray2 = jSONObject2.optJSONArray("districts");
                                    if (jSONArray2 == null) {
                                        jSONArray2 = new JSONArray();
                                    }
                                    if (jSONArray2.length() > 0) {
                                        // Districts are sorted the same way as categories before
                                        // being split into rows.
                                        List<JSONObject> sortedObjectList = SmartNavigationActivity.sortByKey(jSONArray2);
                                        LinearLayout linearLayout3 = new LinearLayout(smartNavigationActivity);
                                        linearLayout3.setOrientation(1);
                                        int i4 = 0;
                                        // Rows hold two districts each; for example five districts
                                        // give rows of 2, 2 and 1.
                                        for (Object chunk : CollectionUtils.chunked(2, sortedObjectList)) {
                                            int i5 = i4 + 1;
                                            // Guards the row counter against wrapping past
                                            // Integer.MAX_VALUE, which would make the index
                                            // negative.
                                            if (i4 < 0) {
                                                CollectionsUtil.throwIndexOverflow();
                                                throw null;
                                            }
                                            List list = (List) chunk;
                                            LinearLayout linearLayout4 = new LinearLayout(smartNavigationActivity);
                                            linearLayout4.setOrientation(0);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                            // The first row sits flush under the block's top and
                                            // each later row is spaced 8dp below the previous one.
                                            if (i4 == 0) {
                                                dp = 0;
                                            } else {
                                                dp = smartNavigationActivity.dp(8);
                                            }
                                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = dp;
                                            linearLayout4.setLayoutParams(layoutParams);
                                            int i6 = 0;
                                            // i6 is the chip's column within its row, 0 or 1.
                                            for (Object element : list) {
                                                int i7 = i6 + 1;
                                                if (i6 < 0) {
                                                    CollectionsUtil.throwIndexOverflow();
                                                    throw null;
                                                }
                                                JSONObject jSONObject3 = (JSONObject) element;
                                                TextView textView4 = new TextView(smartNavigationActivity);
                                                String optString2 = jSONObject3.optString("district_name");
                                                // Chip text is the district name, a space, the count
                                                // and "条"; a missing name gives a leading space
                                                // before the count.
                                                textView4.setText((optString2 == null ? "" : optString2) + " " + jSONObject3.optInt("count", 0) + "条");
                                                textView4.setTextAppearance(R.style.YuleTextChip);
                                                textView4.setGravity(17);
                                                textView4.setBackground(DrawableHelper.getDrawable(smartNavigationActivity, R.drawable.chat_outline_action_background));
                                                textView4.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_text_primary_soft));
                                                textView4.setClickable(true);
                                                textView4.setFocusable(true);
                                                textView4.setPadding(smartNavigationActivity.dp(10), smartNavigationActivity.dp(8), smartNavigationActivity.dp(10), smartNavigationActivity.dp(8));
                                                // Chips share the row width equally through weight 1
                                                // and width 0.
                                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                                // Only a chip that is not last in its row gets an
                                                // 8dp end margin, so a two-chip row has one gap
                                                // between the chips and none at the right edge.
                                                if (i6 < CollectionsUtil.lastIndex(list)) {
                                                    ((ViewGroup.MarginLayoutParams) layoutParams2).setMarginEnd(smartNavigationActivity.dp(8));
                                                }
                                                textView4.setLayoutParams(layoutParams2);
                                                // The listener receives both the category JSON and
                                                // this district's JSON, so a tap on the chip carries
                                                // both levels.
                                                textView4.setOnClickListener(new ClickDispatcher(smartNavigationActivity, jSONObject2, jSONObject3, 12));
                                                linearLayout4.addView(textView4);
                                                i6 = i7;
                                            }
                                            // A lone chip in the last row is paired with an empty
                                            // weight-1 spacer, so it keeps half the width instead
                                            // of stretching across the whole row.
                                            if (list.size() == 1) {
                                                linearLayout4.addView(new View(smartNavigationActivity), new LinearLayout.LayoutParams(0, 0, 1.0f));
                                            }
                                            linearLayout3.addView(linearLayout4);
                                            i4 = i5;
                                        }
                                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                                        ((ViewGroup.MarginLayoutParams) layoutParams3).topMargin = smartNavigationActivity.dp(10);
                                        linearLayout.addView(linearLayout3, layoutParams3);
                                    }
                                    // The card is added only after its content is complete, with
                                    // layout params chosen by its index.
                                    viewGroup3.addView(linearLayout, smartNavigationActivity.createItemLayoutParams(i2));
                                    i2 = i3;
                                }
                                return;
                            } else if (ordinal != 2) {
                                return;
                            } else {
                                // Ordinal 2 hands the whole JSON object to renderDistrictList
                                // instead of building views here.
                                smartNavigationActivity.renderDistrictList(jSONObject);
                                return;
                            }
                        } else {
                            // Ordinal 0 path: one card per district, each listing its items as
                            // chips.
                            JSONArray jSONArray3 = jSONObject.optJSONArray("districts");
                            if (jSONArray3 == null) {
                                jSONArray3 = new JSONArray();
                            }
                            if (jSONArray3.length() == 0) {
                                ViewGroup viewGroup4 = smartNavigationActivity.contentContainer;
                                if (viewGroup4 != null) {
                                    // With no districts, shows a single message saying this city
                                    // has no district breakdown to show yet, and stops.
                                    viewGroup4.addView(smartNavigationActivity.createMessageView("这个城市暂时没有可展示的城区分布。"));
                                    return;
                                } else {
                                    KotlinIntrinsics.throwUninitializedPropertyAccessException("contentContainer");
                                    throw null;
                                }
                            }
                            // Districts keep their array order here and are not sorted. Entries
                            // that are not JSON objects are skipped.
                            int length = jSONArray3.length();
                            for (int i8 = 0; i8 < length; i8++) {
                                JSONObject optJSONObject = jSONArray3.optJSONObject(i8);
                                if (optJSONObject != null) {
                                    ViewGroup viewGroup5 = smartNavigationActivity.contentContainer;
                                    if (viewGroup5 == null) {
                                        KotlinIntrinsics.throwUninitializedPropertyAccessException("contentContainer");
                                        // i8 is the raw array index, so a skipped entry still uses
                                        // up an index, and createItemLayoutParams sees gaps in the
                                        // numbering.
                                        throw null;
                                    }
                                    LinearLayout districtCard = new LinearLayout(smartNavigationActivity);
                                    districtCard.setOrientation(1);
                                    districtCard.setBackground(DrawableHelper.getDrawable(smartNavigationActivity, R.drawable.chat_section_card_background));
                                    // Same card styling as the category cards: vertical, section
                                    // background, 14dp by 12dp padding.
                                    districtCard.setPadding(smartNavigationActivity.dp(14), smartNavigationActivity.dp(12), smartNavigationActivity.dp(14), smartNavigationActivity.dp(12));
                                    String districtName = optJSONObject.optString("district_name");
                                    if (districtName == null) {
                                        districtName = "";
                                    }
                                    int districtCount = optJSONObject.optInt("count", 0);
                                    TextView nameView = new TextView(smartNavigationActivity);
                                    nameView.setText(districtName);
                                    nameView.setTextAppearance(R.style.YuleTextCardTitle);
                                    nameView.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_text_primary));
                                    districtCard.addView(nameView);
                                    TextView countView = new TextView(smartNavigationActivity);
                                    // Summary line such as "共 12 条" for a count of 12, or "共 0 条"
                                    // when "count" is missing.
                                    countView.setText("共 " + districtCount + " 条");
                                    countView.setTextAppearance(R.style.YuleTextMeta);
                                    countView.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_text_muted));
                                    // 4dp above the summary separates it from the district name.
                                    countView.setPadding(0, smartNavigationActivity.dp(4), 0, 0);
                                    districtCard.addView(countView);
                                    JSONArray itemsArray = optJSONObject.optJSONArray("items");
                                    if (itemsArray == null) {
                                        itemsArray = new JSONArray();
                                    }
                                    // Districts without items show only the name and the summary.
                                    if (itemsArray.length() > 0) {
                                        List<JSONObject> itemObjects = SmartNavigationActivity.sortByKey(itemsArray);
                                        // One DistrictItemAction is made per district card and
                                        // shared by all of its chips; it holds the district JSON
                                        // and the resolved name.
                                        DistrictItemAction itemAction = new DistrictItemAction(smartNavigationActivity, optJSONObject, districtName, 1);
                                        ArrayList<NavigationItem> districtItems = new ArrayList<>();
                                        for (JSONObject itemObject : itemObjects) {
                                            String itemType = itemObject.optString("item_type");
                                            // A blank or missing item_type falls back to
                                            // "category", which is the type stored on the
                                            // NavigationItem.
                                            if (StringUtils.isBlank(itemType)) {
                                                itemType = "category";
                                            }
                                            // Sub-demand entries carry their own id; everything else is keyed by category.
                                            int itemId = KotlinIntrinsics.areEqual(itemObject.optString("item_type"), "sub_demand")
                                                    ? itemObject.optInt("sub_demand_id", 0)
                                                    : itemObject.optInt("category_id", 0);
                                            // A null name becomes an empty string, so the chip
                                            // shows just a space, the count and "条".
                                            String itemName = itemObject.optString("name");
                                            String displayName = itemName == null ? "" : itemName;
                                            int itemCount = itemObject.optInt("count", 0);
                                            // parent_category_id is 0 when absent; it is stored on
                                            // the item without being checked.
                                            int parentCategoryId = itemObject.optInt("parent_category_id", 0);
                                            // Raw JSON entries become NavigationItem objects
                                            // first, so chip building and click handling work from
                                            // typed fields and not from JSON lookups.
                                            districtItems.add(new NavigationItem(itemId, itemCount, parentCategoryId, itemType, displayName));
                                        }
                                        LinearLayout chipRows = new LinearLayout(smartNavigationActivity);
                                        chipRows.setOrientation(1);
                                        // 10dp top padding separates the chip grid from the
                                        // summary line.
                                        chipRows.setPadding(0, smartNavigationActivity.dp(10), 0, 0);
                                        int rowIndex = 0;
                                        // Same two-per-row layout as the category chips; for
                                        // example three items give a full row and a half row with
                                        // a spacer.
                                        for (Object chunk : CollectionUtils.chunked(2, districtItems)) {
                                            int nextRowIndex = rowIndex + 1;
                                            if (rowIndex < 0) {
                                                CollectionsUtil.throwIndexOverflow();
                                                throw null;
                                            }
                                            List rowItems = (List) chunk;
                                            LinearLayout row = new LinearLayout(smartNavigationActivity);
                                            row.setOrientation(0);
                                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                                            if (rowIndex == 0) {
                                                dp = 0;
                                            } else {
                                                dp = smartNavigationActivity.dp(8);
                                            }
                                            rowParams.topMargin = dp;
                                            row.setLayoutParams(rowParams);
                                            int columnIndex = 0;
                                            for (Object element : rowItems) {
                                                int nextColumnIndex = columnIndex + 1;
                                                if (columnIndex < 0) {
                                                    CollectionsUtil.throwIndexOverflow();
                                                    throw null;
                                                }
                                                NavigationItem districtItem = (NavigationItem) element;
                                                TextView chip = new TextView(smartNavigationActivity);
                                                chip.setText(districtItem.title + " " + districtItem.count + "条");
                                                chip.setTextAppearance(R.style.YuleTextChip);
                                                chip.setGravity(17);
                                                chip.setBackground(DrawableHelper.getDrawable(smartNavigationActivity, R.drawable.chat_outline_action_background));
                                                chip.setTextColor(ColorCompat.getColor(smartNavigationActivity, R.color.yule_text_primary_soft));
                                                chip.setClickable(true);
                                                chip.setFocusable(true);
                                                chip.setPadding(smartNavigationActivity.dp(10), smartNavigationActivity.dp(8), smartNavigationActivity.dp(10), smartNavigationActivity.dp(8));
                                                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                                // Only the left chip of a full row gets the 8dp end
                                                // margin.
                                                if (columnIndex < CollectionsUtil.lastIndex(rowItems)) {
                                                    chipParams.setMarginEnd(smartNavigationActivity.dp(8));
                                                }
                                                chip.setLayoutParams(chipParams);
                                                // Each chip's listener gets the card's shared action
                                                // plus its own NavigationItem, so a tap tells the
                                                // action which item was chosen.
                                                chip.setOnClickListener(new ClickHandler3(itemAction, 20, districtItem));
                                                row.addView(chip);
                                                columnIndex = nextColumnIndex;
                                            }
                                            if (rowItems.size() == 1) {
                                                row.addView(new View(smartNavigationActivity), new LinearLayout.LayoutParams(0, 0, 1.0f));
                                            }
                                            chipRows.addView(row);
                                            rowIndex = nextRowIndex;
                                        }
                                        districtCard.addView(chipRows);
                                    }
                                    viewGroup5.addView(districtCard, smartNavigationActivity.createItemLayoutParams(i8));
                                }
                            }
                            return;
                        }
                    }
                }
                // Failure path: the result was not a success, or it carried no JSON object.
                TextView textView5 = smartNavigationActivity.statusText;
                if (textView5 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
                // Makes statusText visible again (View.VISIBLE), since an earlier successful run
                // may have hidden it.
                textView5.setVisibility(0);
                TextView textView6 = smartNavigationActivity.statusText;
                if (textView6 != null) {
                    // Shows the result's own message or, if it has none, a generic "loading
                    // failed, please try again later" text.
                    textView6.setText(jsonResult.messageOrDefault("加载失败，请稍后再试"));
                    return;
                } else {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
            // Non-zero kind: ignores currentMode and always renders the district list.
            default:
                int i11 = SmartNavigationActivity.DEFAULT_VALUE;
                // Both captured references must be non-null; a null one is rejected with the
                // parameter name in the error.
                KotlinIntrinsics.checkNotNullParameter(smartNavigationActivity, "this$0");
                KotlinIntrinsics.checkNotNullParameter(jsonResult, "$result");
                if (smartNavigationActivity.isFinishing() || smartNavigationActivity.isDestroyed()) {
                    return;
                }
                if (jsonResult.isSuccess()) {
                    JSONObject jSONObject4 = jsonResult.json;
                    if (jSONObject4 != null) {
                        // Unlike kind 0, this path leaves contentContainer as it is;
                        // renderDistrictList gets the full JSON object and builds the list.
                        smartNavigationActivity.statusText.setVisibility(8);
                        smartNavigationActivity.renderDistrictList(jSONObject4);
                        return;
                    }
                }
                // Same failure handling as kind 0: visible status line with the result's message
                // or the fallback text.
                TextView textView7 = smartNavigationActivity.statusText;
                if (textView7 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
                textView7.setVisibility(0);
                TextView textView8 = smartNavigationActivity.statusText;
                if (textView8 != null) {
                    textView8.setText(jsonResult.messageOrDefault("加载失败，请稍后再试"));
                    return;
                } else {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
        }
    }
}
