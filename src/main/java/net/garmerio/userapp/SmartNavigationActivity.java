/*
 * Shows a city's entertainment listings in one of three modes and hands a chosen item off to
 * SmartNavigationSearchActivity. onCreate builds the whole view tree in code, stores the title,
 * status, mode chips and content container in fields, then calls reloadContent. reloadContent
 * clears the container, restyles the two chips for currentMode, writes a loading message and
 * queues a load task on the single-thread loader. renderDistrictList fills the container from a
 * JSON result for one selected item. startSearchOrShowQuotaDialog checks a stored quota before
 * launching the search screen, and onBackPressed steps back out of CATEGORY_DETAIL.
 */
package net.garmerio.userapp;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import app.ui.ActionRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChipClickHandler;
import app.ui.ChipClickListener;
import common.ClickHandler;
import app.ui.CollectionUtils;
import app.ui.ColorCompat;
import app.ui.DismissListener;
import app.ui.DialogShowListener;
import common.DistrictItem;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.JsonUtils;
import app.ui.ItemComparator;
import app.ui.KotlinIntrinsics;
import app.ui.LazyHolder;
import common.NavigationItem;
import app.ui.SortComparator;
import app.ui.StringFormatter;
import app.ui.StringUtils;
import app.ui.UnhandledItemException;
import common.ValueProvider;
import common.ViewMode;

public final class SmartNavigationActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView titleText;
    public TextView statusText;
    public LinearLayout contentContainer;
    public TextView districtModeBtn;
    public TextView categoryModeBtn;
    public ViewMode currentMode;
    public ViewMode previousMode;
    public NavigationItem currentSelection;
    /**
     * One worker thread, so queued load tasks run one at a time in the order reloadContent submits
     * them.
     */
    public final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * City id and name are read through LazyHolder.get() and cast by their callers, to Number and
     * to String.
     */
    public final LazyHolder cityId = new LazyHolder(new ValueProvider(this, 2));
    public final LazyHolder cityName = new LazyHolder(new ValueProvider(this, 3));

    /**
     * Both modes start as DISTRICT, so a back press from CATEGORY_DETAIL returns to DISTRICT
     * unless previousMode was changed first.
     */
    public SmartNavigationActivity() {
        ViewMode viewMode = ViewMode.DISTRICT;
        this.currentMode = viewMode;
        this.previousMode = viewMode;
    }

    /**
     * Keeps only the entries that optJSONObject can read as objects; nulls and non-object entries
     * are dropped before sorting. An empty array gives an empty list.
     */
    public static List<JSONObject> sortByKey(JSONArray jSONArray) {
        ArrayList arrayList = new ArrayList();
        int jsonArrayLength = jSONArray.length();
        for (int i = 0; i < jsonArrayLength; i++) {
            JSONObject jSONObjectOptJSONObject = jSONArray.optJSONObject(i);
            if (jSONObjectOptJSONObject != null) {
                arrayList.add(jSONObjectOptJSONObject);
            }
        }
        // The order comes entirely from the SortComparator and ItemComparator pair; the input
        // array is left as it was.
        return CollectionUtils.sortedList(arrayList, new SortComparator(new ItemComparator(7), 5));
    }

    /**
     * Arguments are corner radius in pixels, fill color, stroke color and stroke width in pixels.
     * Shape 0 is GradientDrawable.RECTANGLE, which the radius rounds.
     */
    public static GradientDrawable createRoundedBackground(int i, int i2, int i3, int i4) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(i);
        gradientDrawable.setColor(i2);
        // A width of 0 or less leaves the drawable with no border, so the stroke color is then
        // ignored.
        if (i4 > 0) {
            gradientDrawable.setStroke(i4, i3);
        }
        return gradientDrawable;
    }

    /**
     * Called from onCreate and onBackPressed. Every view field it touches must already be
     * assigned, or it throws.
     */
    public final void reloadContent() {
        LinearLayout linearLayout = this.contentContainer;
        if (linearLayout == null) {
            KotlinIntrinsics.requireInitialized("contentContainer");
            // throw null raises a NullPointerException if the check above returns normally, so
            // execution never goes on with a null view.
            throw null;
        }
        // Old rows are removed before the new load, so results never stack on top of a previous
        // mode's content.
        linearLayout.removeAllViews();
        TextView textView = this.districtModeBtn;
        if (textView == null) {
            KotlinIntrinsics.requireInitialized("districtModeBtn");
            throw null;
        }
        // Exactly one chip looks selected in DISTRICT or CATEGORY_LIST mode. In any other mode,
        // such as CATEGORY_DETAIL, both chips get the unselected style.
        styleModeButton(textView, this.currentMode == ViewMode.DISTRICT);
        TextView textView2 = this.categoryModeBtn;
        if (textView2 == null) {
            KotlinIntrinsics.requireInitialized("categoryModeBtn");
            throw null;
        }
        styleModeButton(textView2, this.currentMode == ViewMode.CATEGORY_LIST);
        TextView textView3 = this.statusText;
        if (textView3 == null) {
            KotlinIntrinsics.requireInitialized("statusText");
            throw null;
        }
        // 0 is View.VISIBLE; the status line is shown again on every reload.
        textView3.setVisibility(0);
        TextView textView4 = this.statusText;
        if (textView4 == null) {
            KotlinIntrinsics.requireInitialized("statusText");
            throw null;
        }
        // The message is picked by ordinal, not by constant name. Any ordinal other than 0, 1 or 2
        // throws UnhandledItemException before any task is queued.
        int iOrdinal = this.currentMode.ordinal();
        if (iOrdinal == 0) {
            textView4.setText(StringFormatter.format("正在加载 ", (String) this.cityName.get(), " 各区分布..."));
        } else if (iOrdinal == 1) {
            textView4.setText(StringFormatter.format("正在加载 ", (String) this.cityName.get(), " 的娱乐分类..."));
        } else if (iOrdinal == 2) {
            NavigationItem navigationItem = this.currentSelection;
            // With no current selection the item title is empty, so the message reads with a blank
            // name rather than failing.
            String str = navigationItem != null ? navigationItem.title : null;
            if (str == null) {
                str = "";
            }
            textView4.setText(StringFormatter.format("正在加载 ", str, " 的区域分布..."));
        } else {
            throw new UnhandledItemException();
        }
        // The same ordinal picks the task. Ordinals 0 and 1 pass a fixed key string to
        // ActionRunnable, and ordinal 2 passes the selected NavigationItem itself.
        int iOrdinal2 = this.currentMode.ordinal();
        if (iOrdinal2 == 0) {
            this.loader.execute(new ActionRunnable(this, 7, "district"));
            return;
        }
        if (iOrdinal2 == 1) {
            this.loader.execute(new ActionRunnable(this, 7, "category"));
        } else if (iOrdinal2 == 2) {
            NavigationItem navigationItem2 = this.currentSelection;
            // With no selection in ordinal 2, nothing is queued and the loading message stays on
            // screen.
            if (navigationItem2 != null) {
                this.loader.execute(new ActionRunnable(this, 8, navigationItem2));
            }
        }
    }

    /**
     * districtId and districtName are copied into the Intent as given. navigationItem must be
     * non-null on the search path, because its title, id and type are read directly.
     */
    public final void startSearchOrShowQuotaDialog(NavigationItem navigationItem, int districtId, String districtName) {
        int subDemandId = 0;
        // The default of Integer.MAX_VALUE means a missing quota key never blocks. Only a stored
        // value of 0 or less shows the dialog instead of navigating.
        if (getSharedPreferences("city_channels_order", 0).getInt("channels_remaining_quota", Integer.MAX_VALUE) <= 0) {
            String strQuotaFor = ApiTracker.getConfig(this).appQuotaExhaustedText;
            // A blank configured text falls back to the built-in message, so the dialog body is
            // never empty.
            if (StringUtils.isBlank(strQuotaFor)) {
                strQuotaFor = "免费使用额度已用完。";
            }
            // The button is built first but added last. Its click listener is attached only after
            // the dialog exists, because the listener needs the dialog instance.
            TextView textView = new TextView(this);
            textView.setText("我知道了");
            textView.setGravity(17);
            textView.setBackground(createRoundedBackground(dp(16), ColorCompat.getColor(this, R.color.yule_bg_card_alt), 1300214527, dp(1)));
            textView.setTextAppearance(R.style.YuleCommunityTextBody);
            textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setPadding(dp(16), dp(11), dp(16), dp(11));
            // Vertical card (orientation 1) holding, in order, the badge, the heading, the quota
            // text and the button.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(1);
            linearLayout.setBackground(createRoundedBackground(dp(24), -15654086, 861833161, dp(1)));
            linearLayout.setPadding(dp(22), dp(18), dp(22), dp(18));
            // Horizontal pill badge. Gravity 16 centers its text vertically, and layout gravity 1
            // below centers the badge horizontally in the card.
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(16);
            linearLayout2.setBackground(createRoundedBackground(dp(14), 443459839, 864006911, dp(1)));
            linearLayout2.setPadding(dp(10), dp(6), dp(10), dp(6));
            TextView textView2 = new TextView(this);
            textView2.setText("智能导航");
            textView2.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            linearLayout2.addView(textView2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 1;
            linearLayout.addView(linearLayout2, layoutParams);
            TextView textView3 = new TextView(this);
            textView3.setText("当前还不能查看");
            textView3.setGravity(17);
            textView3.setTextAppearance(R.style.YuleCommunityTextTitle);
            textView3.setTextSize(18.0f);
            textView3.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so heading, text and button span the
            // card width while keeping their own heights.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = dp(14);
            linearLayout.addView(textView3, layoutParams2);
            TextView textView4 = new TextView(this);
            textView4.setText(strQuotaFor);
            textView4.setGravity(17);
            textView4.setTextAppearance(R.style.YuleCommunityTextSecondary);
            textView4.setTextSize(14.0f);
            textView4.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted_alt));
            textView4.setLineSpacing(0.0f, 1.2f);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.topMargin = dp(8);
            linearLayout.addView(textView4, layoutParams3);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams4.topMargin = dp(18);
            linearLayout.addView(textView, layoutParams4);
            // The card is the dialog's whole content view, so no builder title or buttons are
            // used.
            AlertDialog appDialogCreate = new AlertDialog.Builder(this).setView(linearLayout).create();
            KotlinIntrinsics.checkNotNullExpressionValue(appDialogCreate, "create(...)");
            textView.setOnClickListener(new DismissListener(appDialogCreate, 14));
            // A show listener receives both the dialog and this activity, for work that has to
            // wait until the dialog is on screen.
            appDialogCreate.setOnShowListener(new DialogShowListener(appDialogCreate, this, 1));
            appDialogCreate.show();
            // Returning here means an exhausted quota never starts the search screen.
            return;
        }
        // The lazy holders return untyped values: the city id is cast to Number and converted to
        // int, the name to String.
        int cityId = ((Number) this.cityId.get()).intValue();
        String cityName = (String) this.cityName.get();
        String title = navigationItem.title;
        int itemId = navigationItem.itemId;
        String type = navigationItem.type;
        // For a "sub_demand" item the category extra receives the item's parentCategoryId, and the
        // sub-demand extra (set just below) receives its own id. For any other type the category
        // extra is the item's id and the sub-demand extra stays 0.
        int categoryId = type.equals("sub_demand") ? navigationItem.parentCategoryId : itemId;
        // Example: a sub_demand item with itemId 42 and parentCategoryId 7 sends category 7 and
        // sub-demand 42. Any other type with itemId 42 sends category 42 and sub-demand 0.
        if (type.equals("sub_demand")) {
            subDemandId = itemId;
        }
        KotlinIntrinsics.checkNotNullParameter(cityName, "cityName");
        Intent intent = new Intent(this, (Class<?>) SmartNavigationSearchActivity.class);
        intent.putExtra("extra_city_id", cityId);
        intent.putExtra("extra_city_name", cityName);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_district_id", districtId);
        intent.putExtra("extra_district_name", districtName);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_sub_demand_id", subDemandId);
        startActivity(intent);
    }

    /**
     * Adds views to contentContainer without clearing it first, so reloadContent must have emptied
     * it. Android views are only touched on the main thread, so it must run there.
     */
    public final void renderDistrictList(JSONObject jSONObject) {
        JSONObject selectedItem = jSONObject.optJSONObject("selected_item");
        JSONArray districts = jSONObject.optJSONArray("districts");
        if (districts == null) {
            districts = new JSONArray();
        }
        // With no selected_item, only a message is shown: the title, the selection and the header
        // are left unchanged.
        if (selectedItem == null) {
            LinearLayout linearLayout = this.contentContainer;
            if (linearLayout == null) {
                KotlinIntrinsics.requireInitialized("contentContainer");
                throw null;
            }
            linearLayout.addView(createMessageView("未找到该娱乐项。"));
            return;
        }
        String name = selectedItem.optString("name");
        if (name == null) {
            name = "";
        }
        // A blank name from the JSON falls back to the current selection's title, then to an empty
        // string.
        if (StringUtils.isBlank(name)) {
            NavigationItem navigationItem = this.currentSelection;
            name = navigationItem != null ? navigationItem.title : null;
            if (name == null) {
                name = "";
            }
        }
        TextView textView = this.titleText;
        if (textView == null) {
            KotlinIntrinsics.requireInitialized("titleText");
            throw null;
        }
        textView.setText(name);
        NavigationItem navigationItem2 = this.currentSelection;
        // The selection is replaced by a new NavigationItem with the same itemId, parentCategoryId
        // and type, plus the selected item's count and the resolved name. If there was no
        // selection it stays null.
        this.currentSelection = navigationItem2 != null
                ? new NavigationItem(navigationItem2.itemId, selectedItem.optInt("count", 0), navigationItem2.parentCategoryId, navigationItem2.type, name)
                : null;
        LinearLayout linearLayout2 = this.contentContainer;
        if (linearLayout2 == null) {
            KotlinIntrinsics.requireInitialized("contentContainer");
            throw null;
        }
        // A missing count becomes 0 and is still formatted into the header summary.
        String summary = JsonUtils.formatCount(selectedItem.optInt("count", 0), "全市共 ", " 条，下面按区分布");
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(1);
        headerLayout.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background));
        headerLayout.setPadding(dp(14), dp(12), dp(14), dp(12));
        TextView headerTitle = new TextView(this);
        headerTitle.setText(name);
        headerTitle.setTextAppearance(R.style.YuleTextCardTitle);
        headerTitle.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        headerLayout.addView(headerTitle);
        TextView headerSummary = new TextView(this);
        headerSummary.setText(summary);
        headerSummary.setTextAppearance(R.style.YuleTextMeta);
        headerSummary.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        headerSummary.setPadding(0, dp(4), 0, 0);
        headerLayout.addView(headerSummary);
        linearLayout2.addView(headerLayout);
        // The header is added before this check, so an item with no districts still shows its name
        // and summary above the empty message.
        if (districts.length() == 0) {
            LinearLayout linearLayout3 = this.contentContainer;
            if (linearLayout3 == null) {
                KotlinIntrinsics.requireInitialized("contentContainer");
                throw null;
            }
            linearLayout3.addView(createMessageView("这个娱乐项在全市暂时还没有可展示的区分布。"));
            return;
        }
        // Rows follow sortByKey's order. Array entries that are not objects are skipped, and i
        // counts only the rows actually added.
        Iterator iterator = sortByKey(districts).iterator();
        int i = 0;
        while (iterator.hasNext()) {
            int next = i + 1;
            JSONObject district = (JSONObject) iterator.next();
            LinearLayout linearLayout4 = this.contentContainer;
            if (linearLayout4 == null) {
                KotlinIntrinsics.requireInitialized("contentContainer");
                throw null;
            }
            // Each row's click goes through a ClickHandler wrapping a DistrictItem built from that
            // row's JSON, so every row carries its own district data.
            DistrictItem districtItem = new DistrictItem(this, district);
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(0);
            rowLayout.setGravity(16);
            rowLayout.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_section_card_background));
            rowLayout.setPadding(dp(14), dp(12), dp(14), dp(12));
            rowLayout.setClickable(true);
            rowLayout.setFocusable(true);
            rowLayout.setOnClickListener(new ClickHandler(districtItem, 3));
            TextView nameView = new TextView(this);
            String districtName = district.optString("district_name");
            if (districtName == null) {
                districtName = "";
            }
            nameView.setText(districtName);
            nameView.setTextAppearance(R.style.YuleTextCardTitle);
            nameView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            // Width 0 with weight 1 lets the name take all space the count text leaves over.
            rowLayout.addView(nameView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView countView = new TextView(this);
            String districtName2 = district.optString("district_name");
            if (districtName2 == null) {
                districtName2 = "";
            }
            // Example: a district "A" with count 12 shows "A 12条"; a missing count shows 0.
            countView.setText(districtName2 + " " + district.optInt("count", 0) + "条");
            countView.setTextAppearance(R.style.YuleTextMetaStrong);
            countView.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
            rowLayout.addView(countView);
            // The loop index gives the first row no top margin and every later row a 10dp gap.
            linearLayout4.addView(rowLayout, createItemLayoutParams(i));
            i = next;
        }
    }

    @Override
    public final void onBackPressed() {
        // Only CATEGORY_DETAIL is handled here; from any other mode the normal back handling runs,
        // which usually finishes the activity.
        ViewMode viewMode = this.currentMode;
        if (viewMode == ViewMode.CATEGORY_DETAIL) {
            this.currentMode = this.previousMode;
            this.currentSelection = null;
            // Resets the header to the same title onCreate sets, undoing the item name
            // renderDistrictList wrote.
            this.titleText.setText("智能导航");
            reloadContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            // Block screenshots and screen recording.
            window.addFlags(8192);
        }
        // Edge-to-edge handling is applied only on API level 33 and above; older versions keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // The tracker is set up before any view is built.
        ApiTracker.INSTANCE.init(this);
        // Root column (orientation 1) that becomes the content view; the other sections are
        // appended to it top to bottom.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
        setContentView(linearLayout);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(dp(12), dp(8), dp(12), dp(6));
        linearLayout2.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        // The header bar gets its padding from ChatUi.applyInsetPadding, so it is not covered by
        // system bars.
        ChatUi.applyInsetPadding(linearLayout2);
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_back_chevron);
        imageView.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(dp(5), dp(5), dp(5), dp(5));
        imageView.setContentDescription("返回");
        imageView.setClickable(true);
        imageView.setFocusable(true);
        // ClickHandler receives the activity and the selector 1.
        imageView.setOnClickListener(new ClickHandler(this, 1));
        linearLayout2.addView(imageView, new LinearLayout.LayoutParams(dp(34), dp(34)));
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        linearLayout3.setGravity(1);
        TextView textView = new TextView(this);
        textView.setText("智能导航");
        textView.setTextAppearance(R.style.YuleTextPageTitle);
        textView.setTextSize(18.0f);
        textView.setGravity(17);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        this.titleText = textView;
        linearLayout3.addView(textView);
        linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // An empty view the same 34dp size as the back button balances the row, so the weighted
        // title area stays centered on screen.
        linearLayout2.addView(new View(this), new LinearLayout.LayoutParams(dp(34), dp(34)));
        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(0);
        linearLayout4.setPadding(dp(12), 0, dp(12), dp(8));
        linearLayout4.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        // Each mode chip gets its own ValueProvider, built with the activity and the selector 0 or
        // 1; createChipButton wraps it in a ChipClickListener.
        this.districtModeBtn = createChipButton("每个城区的娱乐分布", new ValueProvider(this, 0));
        this.categoryModeBtn = createChipButton("娱乐在全市各区的分布", new ValueProvider(this, 1));
        TextView textView2 = this.districtModeBtn;
        if (textView2 == null) {
            KotlinIntrinsics.requireInitialized("districtModeBtn");
            throw null;
        }
        // Both chips have weight 1 and width 0, so they split the row evenly, with an 8dp margin
        // after the first chip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams.setMarginEnd(dp(8));
        linearLayout4.addView(textView2, layoutParams);
        TextView textView3 = this.categoryModeBtn;
        if (textView3 == null) {
            KotlinIntrinsics.requireInitialized("categoryModeBtn");
            throw null;
        }
        linearLayout4.addView(textView3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(linearLayout4);
        View view = new View(this);
        view.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        linearLayout.addView(view, new LinearLayout.LayoutParams(-1, dp(1)));
        TextView textView4 = new TextView(this);
        textView4.setText("正在加载...");
        textView4.setTextAppearance(R.style.YuleTextBodySecondary);
        textView4.setPadding(dp(16), dp(14), dp(16), dp(6));
        this.statusText = textView4;
        linearLayout.addView(textView4);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(dp(14), dp(10), dp(14), dp(22));
        // Height 0 with weight 1 makes the scroll area fill all space left below the status line.
        linearLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout linearLayout5 = new LinearLayout(this);
        linearLayout5.setOrientation(1);
        this.contentContainer = linearLayout5;
        scrollView.addView(linearLayout5, new FrameLayout.LayoutParams(-1, -2));
        // Called last, because reloadContent needs titleText-independent fields contentContainer,
        // statusText and both chips already assigned.
        reloadContent();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks from being accepted, but a task already running or queued may
        // still finish after the activity is gone.
        this.loader.shutdown();
    }

    @Override
    public final void onResume() {
        // The secure-window flag and edge-to-edge setup are applied again each time the activity
        // returns to the foreground, not only on creation.
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    /**
     * A true flag gives the accent chip background and on-accent text color; false gives the
     * outline background and the soft primary text color.
     */
    public final void styleModeButton(TextView textView, boolean z) {
        textView.setBackground(DrawableHelper.getDrawable(this, z ? R.drawable.me_action_chip_background : R.drawable.chat_outline_action_background));
        textView.setTextColor(ColorCompat.getColor(this, z ? R.color.yule_text_on_accent : R.color.yule_text_primary_soft));
    }

    /**
     * Shared by the empty and not-found cases in renderDistrictList.
     */
    public final TextView createMessageView(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextAppearance(R.style.YuleTextBodySecondary);
        textView.setPadding(dp(6), dp(10), dp(6), dp(10));
        return textView;
    }

    /**
     * The chip only shows text; what happens on a click depends on the handler passed in, wrapped
     * in a ChipClickListener with selector 8.
     */
    public final TextView createChipButton(String str, ChipClickHandler chipClickHandler) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextAppearance(R.style.YuleTextChip);
        textView.setGravity(17);
        textView.setPadding(dp(10), dp(9), dp(10), dp(9));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new ChipClickListener(chipClickHandler, 8));
        return textView;
    }

    /**
     * Index 0 gets no top margin so the list sits flush with the container; every later index gets
     * 10dp.
     */
    public final LinearLayout.LayoutParams createItemLayoutParams(int i) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = i == 0 ? 0 : dp(10);
        return layoutParams;
    }

    /**
     * Scales by screen density and truncates toward zero. For example, with density 2.75, dp(14)
     * is 38.5, which becomes 38 pixels.
     */
    public final int dp(int i) {
        return (int) (i * getResources().getDisplayMetrics().density);
    }
}
