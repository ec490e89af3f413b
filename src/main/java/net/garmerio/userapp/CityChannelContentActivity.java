/*
 * Builds a screen, entirely in code, that shows one city channel in one of two modes chosen by its
 * channel key. The "feed" mode is a list of announcements grouped by day, with older pages loaded
 * on top. The "leaks" mode is a list of post cards with tag, date and keyword filters, paging at
 * the bottom, and pull-to-refresh. loadContent starts every load: it builds a cache key from the
 * channel and the filters, may draw a fresh cached page from shared preferences at once, sets the
 * loading flags and queues a CityFeedLoader on a one-thread executor. bindFeedPage and
 * bindLeakPage turn a page payload into stored items and rebuilt views in contentContainer. The
 * first load starts in onResume rather than onCreate; maybeLoadMore, submitSearch and the pull
 * gesture start later loads.
 */
package net.garmerio.userapp;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ActionClickHandler;
import app.ui.ActionClickListener;
import app.ui.ActivityCallback;
import app.ui.ActivityClickListener;
import app.ui.ActivityResultLauncherHolder;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ClickHandler4;
import app.ui.ChatUi;
import app.ui.ChipClickHandler;
import app.ui.ChipClickListener;
import app.ui.CityFeedLoader;
import app.ui.ColorCompat;
import app.ui.CollectionMapper;
import app.ui.CollectionUtils;
import app.ui.CollectionsUtil;
import app.ui.ConnectionHelper;
import app.ui.CoverClickListener;
import app.ui.DateFilterAction;
import app.ui.DateFilterOption;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.EditorActionListener;
import app.ui.ClickHandler3;
import app.ui.JsonUtils;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.LikeFavoriteClickListener;
import app.ui.PickImageContract;
import app.ui.ResultCallback;
import app.ui.ScrollChangeListener;
import app.ui.ScrollRestoreRunnable;
import app.ui.ScrollToEndRunnable;
import app.ui.SpanClickListener;
import app.ui.StringFormatter;
import app.ui.StringList;
import app.ui.StringUtils;
import app.ui.ToastHelper;
import app.ui.ActionRunnable3;

/**
 * Screen state is kept in public mutable fields. The helper listeners, runnables and the loader
 * task are built with this activity, so they can reach that state.
 */
public final class CityChannelContentActivity extends BaseActivity {
    public static final int defaultIndex = 0;
    /**
     * Each of the five lazy holders wraps an ActivityCallback with its own selector number. The
     * typed getters below read the holders and cast the values to String, Number or Boolean.
     */
    public final LazyHolder channelId;
    public final LazyHolder channelTitleKey;
    public final LazyHolder channelKey;
    public final LazyHolder searchEnabled;
    public final LazyHolder initialKeyword;
    public TextView titleText;
    public TextView statusText;
    /**
     * A single worker thread runs the queued loader tasks one at a time, in the order they were
     * submitted. onDestroy shuts it down.
     */
    public final ExecutorService loader;
    public LinearLayout contentContainer;
    public ScrollView scrollView;
    public TextView searchButton;
    public HorizontalScrollView filterScroll;
    public LinearLayout filterRow;
    /**
     * Holds the leak filter state. An empty selectedTag means the "all" tag chip. dateRange holds
     * one of the option keys offered by renderDateFilters. bindLeakPage overwrites all three from
     * each payload, and loadContent folds them into the cache key.
     */
    public String selectedTag;
    public String keyword;
    public String dateRange;
    /**
     * Holds the JSON objects with a "key" and an optional "label" that renderTagFilters turns into
     * chips; it is replaced by each bound leak page.
     */
    public JSONArray tagOptions;
    /**
     * Exists, like filterScroll and filterRow, only for the leaks channel outside search mode. The
     * render methods return early while these fields are null.
     */
    public LinearLayout dateFilterRow;
    /**
     * When true, renderDateFilters shows the date chip row and renderTagFilters draws its date
     * button with the filled style.
     */
    public boolean showDateFilter;
    /**
     * Feed items are kept oldest first, because bindFeedPage reverses each page before storing it.
     * leakPosts keeps posts in the order they arrive.
     */
    public final ArrayList feedItems;
    public final ArrayList leakPosts;
    /**
     * The paging cursors come from the last bound payload. loadContent and maybeLoadMore treat a
     * next offset of zero or less as meaning no further page. The loading-more flags are set by
     * loadContent before a task is queued, and they block overlapping requests.
     */
    public int feedNextOffset;
    public boolean feedHasMore;
    public boolean feedLoadingMore;
    public int leakNextOffset;
    public boolean leakHasMore;
    public boolean leakLoadingMore;
    /**
     * When set, the next onResume loads with refreshList true, which skips reading the cache, and
     * then clears the flag.
     */
    public boolean refreshOnResume;
    /**
     * onResume does not reload while this is true and refreshOnResume is false. submitSearch
     * reloads an unchanged keyword only while this is false.
     */
    public boolean searchSubmitted;
    public TextView refreshHintText;
    /**
     * Records where a pull gesture started. A value of -1 means there is no valid start: either no
     * touch is in progress, or the list was not at the top when the finger went down.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * pullTracking turns on once a drag clears the start threshold, and releaseReady turns on once
     * the drag reaches the release distance. refreshing mirrors the last setRefreshing call and
     * switches the whole gesture off.
     */
    public boolean pullTracking;
    public boolean releaseReady;
    public boolean refreshing;
    public EditText searchField;
    /**
     * Two result launchers, each built with its own PickImageContract(3) and ActivityCallback.
     * Because they are registered in the constructor, they already exist when onCreate runs.
     */
    public final ActivityResultLauncherHolder editLauncher;
    public final ActivityResultLauncherHolder composeLauncher;

    public CityChannelContentActivity() {
        ActivityCallback activityCallback;
        ActivityCallback activityCallback2;
        ActivityCallback activityCallback3;
        ActivityCallback activityCallback4;
        ActivityCallback activityCallback5;
        // Both the executor and the lazy holders are created at construction, so the getters and
        // loadContent can be used from onCreate onward.
        this.loader = Executors.newSingleThreadExecutor();
        activityCallback = new ActivityCallback(this, 3);
        this.channelId = new LazyHolder(activityCallback);
        activityCallback2 = new ActivityCallback(this, 4);
        this.channelTitleKey = new LazyHolder(activityCallback2);
        activityCallback3 = new ActivityCallback(this, 2);
        this.channelKey = new LazyHolder(activityCallback3);
        activityCallback4 = new ActivityCallback(this, 6);
        this.searchEnabled = new LazyHolder(activityCallback4);
        activityCallback5 = new ActivityCallback(this, 5);
        this.initialKeyword = new LazyHolder(activityCallback5);
        // These defaults match the fallbacks in loadContent: an empty tag and the "all" range each
        // become "all" in the cache key, and an empty keyword becomes "none".
        this.selectedTag = "";
        this.keyword = "";
        this.dateRange = "all";
        this.tagOptions = new JSONArray();
        this.feedItems = new ArrayList();
        this.leakPosts = new ArrayList();
        // A value of -1 means no pull has started yet, so ACTION_MOVE events are ignored until a
        // valid ACTION_DOWN at the top records a start point.
        this.touchDownX = -1.0f;
        this.touchDownY = -1.0f;
        PickImageContract pickImageContract = new PickImageContract(3);
        ResultCallback resultCallback = new ActivityCallback(this, 0);
        this.composeLauncher = registerForResult(resultCallback, pickImageContract);
        PickImageContract pickImageContract2 = new PickImageContract(3);
        ResultCallback resultCallback2 = new ActivityCallback(this, 1);
        this.editLauncher = registerForResult(resultCallback2, pickImageContract2);
    }

    public final String getChannelKey() {
        return (String) this.channelKey.getValue();
    }

    /**
     * The stored value is cast to Number and then unboxed, so a holder value of another type, or
     * null, throws here instead of returning a default.
     */
    public final int getChannelId() {
        return ((Number) this.channelId.getValue()).intValue();
    }

    public final boolean isSearchEnabled() {
        return ((Boolean) this.searchEnabled.getValue()).booleanValue();
    }

    /**
     * Every channel key other than "leaks", including "feed", gets the feed title resource.
     */
    public final String getTitleText() {
        return getString(KotlinIntrinsics.areEqual(getChannelKey(), "leaks") ? R.string.channel_leaks_title : R.string.channel_feed_title);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        ImageView backButton;
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        // Edge-to-edge handling runs only on API 33 and later; onResume repeats the same two
        // window steps each time the screen returns.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // ApiTracker is set up here, before any load can reach resolveUrl, which builds relative
        // URLs through ApiTracker.INSTANCE.buildUrl.
        ApiTracker.INSTANCE.init(this);
        // The keyword is seeded from the launch value, so a search-mode screen opened with a
        // keyword loads results on its first onResume.
        this.keyword = (String) this.initialKeyword.getValue();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
        setContentView(root);
        FrameLayout header = new FrameLayout(this);
        header.setPadding(dp(14), dp(7), dp(14), dp(5));
        header.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        ChatUi.applyInsetPadding(header);
        root.addView(header, new LinearLayout.LayoutParams(-1, -2));
        // Search mode puts a back button, a one-line input and a search action into the header.
        // The other modes show a back button at the start edge and a centred title.
        if (isSearchEnabled()) {
            LinearLayout searchBox = new LinearLayout(this);
            searchBox.setOrientation(0);
            searchBox.setGravity(16);
            header.addView(searchBox, new FrameLayout.LayoutParams(-1, -2, 16));
            searchBox.addView(createBackButton(), new LinearLayout.LayoutParams(dp(34), dp(36)));
            EditText input = new EditText(this);
            input.setHint("\u641c\u7d22\u7206\u6599\u907f\u96f7");
            input.setSingleLine(true);
            // IME action 3 is the search action. The keyboard's action key is reported to
            // EditorActionListener(this, 0), set just below.
            input.setImeOptions(3);
            InputFilter[] inputFilters = new InputFilter[1];
            // A length filter caps the field at 40 characters. Filters also apply to setText, so a
            // seeded keyword longer than that shows cut short.
            inputFilters[0] = new InputFilter.LengthFilter(40);
            input.setFilters(inputFilters);
            input.setText(this.keyword);
            // Places the cursor after the seeded keyword, so typing continues at its end.
            input.setSelection(input.getText().length());
            input.setTextAppearance(R.style.YuleCommunityTextBody);
            input.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            input.setHintTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
            int surface = ColorCompat.getColor(this, R.color.yule_bg_card);
            float cornerRadius = dp(16);
            GradientDrawable background = new GradientDrawable();
            background.setColor(surface);
            background.setCornerRadius(cornerRadius);
            background.setStroke(dp(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
            input.setBackground(background);
            input.setPadding(dp(14), dp(10), dp(14), dp(10));
            EditorActionListener editorActionListener = new EditorActionListener(this, 0);
            input.setOnEditorActionListener(editorActionListener);
            // Kept so submitSearch can read the typed text. The field stays null outside search
            // mode, where submitSearch returns before reading it.
            this.searchField = input;
            // A zero width with weight 1 lets the field take the space left over after the
            // fixed-width back button and the search action.
            searchBox.addView(input, new LinearLayout.LayoutParams(0, dp(36), 1.0f));
            TextView searchAction = new TextView(this);
            searchAction.setText("\u641c\u7d22");
            searchAction.setGravity(17);
            searchAction.setTextAppearance(R.style.YuleCommunityTextBody);
            searchAction.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
            searchAction.setOnClickListener(new ActivityClickListener(this, 2));
            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, dp(36));
            actionParams.setMarginStart(dp(10));
            searchBox.addView(searchAction, actionParams);
        } else {
            boolean isLeaks = KotlinIntrinsics.areEqual(getChannelKey(), "leaks");
            if (isLeaks) {
                backButton = createBackButton();
            } else {
                backButton = createBackButton();
            }
            // Gravity 8388627 pins the back button to the start edge, vertically centred. In the
            // leaks channel its height wraps the image; other channels use a fixed 36dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(34), KotlinIntrinsics.areEqual(getChannelKey(), "leaks") ? -2 : dp(36), 8388627);
            header.addView(backButton, params);
            TextView title = new TextView(this);
            title.setText(getTitleText());
            title.setTextAppearance(R.style.YuleCommunityTextTitle);
            title.setGravity(17);
            title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            this.titleText = title;
            header.addView(title, new FrameLayout.LayoutParams(-2, -2, 17));
        }
        // Only the leaks channel outside search mode gets the search and compose chips at the
        // header's end edge. The search chip is kept in searchButton so updateSearchButton can
        // restyle it while a keyword is active.
        if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks") && !isSearchEnabled()) {
            LinearLayout actionButtons = new LinearLayout(this);
            actionButtons.setOrientation(0);
            actionButtons.setGravity(16);
            TextView button = createChipButton("\u641c\u7d22", false, new ActivityCallback(this, 0));
            this.searchButton = button;
            actionButtons.addView(button);
            String composeText = getString(R.string.channel_compose);
            TextView composeAction = createChipButton(composeText, true, new ActivityCallback(this, 1));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
            params2.setMarginStart(dp(8));
            actionButtons.addView(composeAction, params2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388629);
            header.addView(actionButtons, params);
        } else if (!isSearchEnabled()) {
            View spacer = new View(this);
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(dp(34), dp(36), 8388629);
            header.addView(spacer, params3);
        }
        View divider = new View(this);
        divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        root.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));
        // The tag row and date row are created hidden. renderTagFilters shows the tag row once a
        // leak page is bound, and renderDateFilters shows the date row only while showDateFilter
        // is true.
        if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks") && !isSearchEnabled()) {
            HorizontalScrollView filterScrollView = new HorizontalScrollView(this);
            filterScrollView.setHorizontalScrollBarEnabled(false);
            filterScrollView.setOverScrollMode(2);
            filterScrollView.setFillViewport(true);
            filterScrollView.setVisibility(8);
            filterScrollView.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
            filterScrollView.setPadding(dp(14), dp(6), dp(14), dp(3));
            this.filterScroll = filterScrollView;
            LinearLayout filterRowLayout = new LinearLayout(this);
            filterRowLayout.setOrientation(0);
            filterRowLayout.setGravity(16);
            this.filterRow = filterRowLayout;
            HorizontalScrollView scroll = this.filterScroll;
            if (scroll != null) {
                scroll.addView(filterRowLayout, new FrameLayout.LayoutParams(-2, -2, 17));
            }
            root.addView(this.filterScroll, new LinearLayout.LayoutParams(-1, -2));

            LinearLayout dateFilterRow = new LinearLayout(this);
            dateFilterRow.setOrientation(0);
            dateFilterRow.setGravity(17);
            dateFilterRow.setVisibility(8);
            dateFilterRow.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
            dateFilterRow.setPadding(dp(14), dp(2), dp(14), dp(8));
            this.dateFilterRow = dateFilterRow;
            root.addView(dateFilterRow, new LinearLayout.LayoutParams(-1, -2));
        }
        // The refresh hint sits between the header and the scroll view, outside the scrolled
        // content, so a pull at the top does not move it. dispatchTouchEvent and setRefreshing
        // drive its text, alpha and visibility.
        TextView refreshHint = new TextView(this);
        refreshHint.setText(getString(R.string.channel_pull_to_refresh));
        refreshHint.setGravity(17);
        refreshHint.setTextAppearance(R.style.YuleCommunityTextMeta);
        refreshHint.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        refreshHint.setVisibility(8);
        refreshHint.setPadding(0, dp(8), 0, dp(8));
        this.refreshHintText = refreshHint;
        root.addView(refreshHint, new LinearLayout.LayoutParams(-1, -2));
        ScrollView scroller = new ScrollView(this);
        scroller.setClipToPadding(false);
        scroller.setPadding(dp(14), dp(10), dp(14), dp(22));
        scroller.setOnScrollChangeListener(new ScrollChangeListener(this, 0));
        this.scrollView = scroller;
        // A zero height with weight 1 makes the scroll view fill whatever height the header,
        // divider, filter rows and hint leave.
        root.addView(scroller, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(1);
        this.contentContainer = content;
        this.scrollView.addView(content, new FrameLayout.LayoutParams(-1, -2));
        // statusText is also reused by loadContent, which puts it back into the cleared container
        // while an uncached page is loading.
        TextView statusLabel = new TextView(this);
        statusLabel.setText(getString(R.string.channel_loading));
        statusLabel.setTextAppearance(R.style.YuleCommunityTextSecondary);
        this.statusText = statusLabel;
        this.contentContainer.addView(statusLabel);
        // A search screen without a keyword starts empty. onResume also skips loading in this
        // state, so nothing is fetched until a search is submitted.
        if (isSearchEnabled() && StringUtils.isBlank(this.keyword)) {
            this.statusText.setVisibility(8);
            this.contentContainer.removeAllViews();
            return;
        }
    }

    /**
     * Builds a new back control on each call, used by both header layouts. Its click goes to
     * ActivityClickListener(this, 0).
     */
    public final ImageView createBackButton() {
        ImageView button = new ImageView(this);
        button.setImageResource(R.drawable.ic_back_chevron);
        button.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(5), dp(5), dp(5), dp(5));
        button.setContentDescription("\u8fd4\u56de");
        button.setClickable(true);
        button.setFocusable(true);
        button.setOnClickListener(new ActivityClickListener(this, 0));
        return button;
    }

    /**
     * Rebuilds the entire feed list from items on every call, so callers pass the full stored list
     * rather than just one page. An empty list shows only a fixed message, with no load-earlier
     * control.
     */
    public final void renderFeedItems(ArrayList items) {
        this.contentContainer.removeAllViews();
        if (items.isEmpty()) {
            TextView emptyView = new TextView(this);
            emptyView.setText("\u6682\u65e0\u5b9e\u65f6\u64ad\u62a5\u3002");
            emptyView.setTextAppearance(R.style.YuleCommunityTextSecondary);
            this.contentContainer.addView(emptyView);
            return;
        }
        // The load-earlier control sits at the top, because older pages are inserted before the
        // current items. While a load runs it shows the loading text and is neither clickable nor
        // given a listener, so it cannot start a second request.
        if (this.feedHasMore || this.feedLoadingMore) {
            TextView loadEarlier = new TextView(this);
            loadEarlier.setTag("feed_load_earlier");
            loadEarlier.setText(this.feedLoadingMore ? "\u52a0\u8f7d\u4e2d..." : "\u52a0\u8f7d\u66f4\u65e9\u64ad\u62a5");
            loadEarlier.setGravity(17);
            loadEarlier.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            loadEarlier.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
            loadEarlier.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
            loadEarlier.setPadding(dp(16), dp(9), dp(16), dp(9));
            loadEarlier.setClickable(!this.feedLoadingMore);
            loadEarlier.setFocusable(!this.feedLoadingMore);
            if (!this.feedLoadingMore) {
                loadEarlier.setOnClickListener(new ActivityClickListener(this, 1));
            }
            this.contentContainer.addView(loadEarlier);
        }
        // previousDate holds the day of the last row placed. day is the first ten characters of
        // created_at, or null when that field is blank.
        String previousDate = null;
        int index = 0;
        for (Object next : items) {
            JSONObject item = (JSONObject) next;
            String createdAt = JsonUtils.optStringValue(item, "created_at", "optString(...)");
            if (StringUtils.isBlank(createdAt)) {
                createdAt = null;
            }
            String day = createdAt != null ? KotlinStrings.take(createdAt, 10) : null;
            // A date separator is inserted whenever the day changes
            if (day != null && !day.equals(previousDate)) {
                // A separator is added only when the container already holds a view, so the first
                // day group has no separator unless the load-earlier control is above it.
                // previousDate still moves to the new day either way.
                if (this.contentContainer.getChildCount() > 0) {
                    LinearLayout dateDivider = new LinearLayout(this);
                    dateDivider.setOrientation(0);
                    dateDivider.setGravity(16);
                    dateDivider.setPadding(0, dp(8), 0, dp(8));
                    View line = new View(this);
                    line.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
                    dateDivider.addView(line, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
                    TextView dateLabel = new TextView(this);
                    dateLabel.setText(day);
                    dateLabel.setTextAppearance(R.style.YuleCommunityTextMeta);
                    dateLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
                    dateLabel.setPadding(dp(10), 0, dp(10), 0);
                    dateDivider.addView(dateLabel);
                    View line2 = new View(this);
                    line2.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
                    dateDivider.addView(line2, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    // index counts feed rows only, so a separator placed before the first row gets
                    // no top margin.
                    if (index > 0) {
                        params.topMargin = dp(10);
                    }
                    this.contentContainer.addView(dateDivider, params);
                }
                previousDate = day;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(1);
            row.setPadding(dp(12), dp(4), dp(12), dp(4));
            // A blank tag falls back to a fixed label, so every row shows a tag line above its
            // title.
            String tagLabel = item.optString("tag");
            if (StringUtils.isBlank(tagLabel)) {
                tagLabel = "\u7cfb\u7edf\u64ad\u62a5";
            }
            TextView tag = new TextView(this);
            tag.setText(tagLabel);
            tag.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            tag.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
            tag.setPadding(0, 0, 0, dp(3));
            row.addView(tag);
            TextView title = new TextView(this);
            title.setText(item.optString("title"));
            title.setTextAppearance(R.style.YuleCommunityTextTitle);
            title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            row.addView(title);
            String content = item.optString("content");
            if (StringUtils.isBlank(content)) {
                content = null;
            }
            if (content != null) {
                TextView contentView = new TextView(this);
                contentView.setText(content);
                contentView.setTextAppearance(R.style.YuleCommunityTextSecondary);
                contentView.setPadding(0, dp(5), 0, 0);
                row.addView(contentView);
            }
            String rawCreatedAt = JsonUtils.optStringValue(item, "created_at", "optString(...)");
            String timeText = "";
            // To build the time text, "T" becomes a space, "Z" is dropped and the result is cut to
            // 16 characters, so "YYYY-MM-DDThh:mm:ssZ" becomes "YYYY-MM-DD hh:mm". A blank value
            // or the literal text "null" gives no time line.
            if (!StringUtils.isBlank(rawCreatedAt) && !rawCreatedAt.equalsIgnoreCase("null")) {
                timeText = KotlinStrings.take(StringUtils.replace(StringUtils.replace(rawCreatedAt, "T", " "), "Z", ""), 16);
            }
            if (StringUtils.isBlank(timeText)) {
                timeText = null;
            }
            if (timeText != null) {
                TextView timeView = new TextView(this);
                timeView.setText(timeText);
                timeView.setTextAppearance(R.style.YuleCommunityTextMeta);
                timeView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
                timeView.setPadding(0, dp(6), 0, 0);
                row.addView(timeView);
            }
            row.setBackground(null);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
            // Rows after the first are spaced 10dp apart, matching the spacing used for
            // separators.
            if (index > 0) {
                params2.topMargin = dp(10);
            }
            this.contentContainer.addView(row, params2);
            index++;
        }
    }

    /**
     * Does nothing outside the leaks non-search layout, where filterScroll and filterRow are null.
     * Otherwise it shows the row and rebuilds it from scratch: the "all" chip, one chip per tag
     * option, then the date button.
     */
    public final void renderTagFilters() {
        boolean filterActive;
        HorizontalScrollView filterScrollView = this.filterScroll;
        if (filterScrollView != null) {
            LinearLayout filterRowLayout = this.filterRow;
            if (filterRowLayout != null) {
                filterScrollView.setVisibility(0);
                filterRowLayout.removeAllViews();
                String allLabel = getString(R.string.channel_filter_all);
                // The "all" chip uses the empty key and is selected whenever selectedTag is blank.
                addTagChip(filterRowLayout, allLabel, "", StringUtils.isBlank(this.selectedTag));
                int length = this.tagOptions.length();
                for (int index = 0; index < length; index++) {
                    JSONObject option = this.tagOptions.optJSONObject(index);
                    // Entries that are not JSON objects are skipped. A blank label falls back to
                    // the option's key. For example, {"key":"food"} shows the chip text "food".
                    if (option != null) {
                        String key = JsonUtils.optStringValue(option, "key", "optString(...)");
                        String label = option.optString("label");
                        if (StringUtils.isBlank(label)) {
                            label = key;
                        }
                        addTagChip(filterRowLayout, label, key, KotlinIntrinsics.areEqual(this.selectedTag, key));
                    }
                }
                // The date button is drawn filled when the date row is open or a range other than
                // "all" is chosen. For example, with the row closed and dateRange "7d", it still
                // shows as active.
                filterActive = this.showDateFilter || !KotlinIntrinsics.areEqual(this.dateRange, "all");
                ActivityCallback dateToggle = new ActivityCallback(this, 7);
                TextView dateButton = new TextView(this);
                dateButton.setText("\u65f6\u95f4");
                dateButton.setBackground(filterActive ? DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background) :
                        DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
                dateButton.setPadding(dp(12), dp(6), dp(12), dp(6));
                dateButton.setTextSize(11.0f);
                if (filterActive) {
                    dateButton.setTextAppearance(R.style.YuleTextChipOnAccent);
                    dateButton.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                } else {
                    dateButton.setTextAppearance(R.style.YuleTextChip);
                    dateButton.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
                }
                dateButton.setClickable(true);
                dateButton.setFocusable(true);
                dateButton.setOnClickListener(new ClickHandler4(dateToggle, 0));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                // The "all" chip is always added first, so this margin check passes on every call
                // and the date button always gets 8dp of start margin.
                if (filterRowLayout.getChildCount() > 0) {
                    params.setMarginStart(dp(8));
                }
                filterRowLayout.addView(dateButton, params);
                // Posts an ActionRunnable3 holding the scroll view and the rebuilt row. It runs
                // after this method returns, once the new chips are in place.
                filterScrollView.post(new ActionRunnable3(filterScrollView, 5, filterRowLayout));
            }
        }
    }

    /**
     * Appends one tag chip to container. Selected chips use the filled background with on-accent
     * text; the others use the outline style. A tap passes key, the empty key meaning "all", to
     * ClickHandler3 together with this activity.
     */
    public final void addTagChip(final LinearLayout container, String label, final String key, boolean selected) {
        TextView chip = new TextView(this);
        chip.setText(label);
        chip.setBackground(selected ? DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background) :
                DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        chip.setPadding(dp(12), dp(6), dp(12), dp(6));
        chip.setTextSize(11.0f);
        if (selected) {
            chip.setTextAppearance(R.style.YuleTextChipOnAccent);
            chip.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        } else {
            chip.setTextAppearance(R.style.YuleTextChip);
            chip.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
        }
        chip.setClickable(true);
        chip.setFocusable(true);
        chip.setOnClickListener(new ClickHandler3(key, 1, this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        // The start margin applies only when another view precedes this chip, so the first chip in
        // the row sits flush with the padding.
        if (container.getChildCount() > 0) {
            params.setMarginStart(dp(8));
        }
        container.addView(chip, params);
    }

    /**
     * Builds a header chip. With filled set, it uses the accent background and on-accent text;
     * otherwise it uses the outline background and primary text. The handler is wrapped in
     * ChipClickListener.
     */
    public final TextView createChipButton(String text, boolean filled, ChipClickHandler onClick) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(17);
        button.setTextSize(11.0f);
        button.setMinWidth(dp(54));
        button.setMinHeight(dp(30));
        button.setPadding(dp(10), dp(5), dp(10), dp(5));
        button.setTextAppearance(R.style.YuleTextMetaStrong);
        button.setTextColor(filled ? ColorCompat.getColor(this, R.color.yule_text_on_accent) : ColorCompat.getColor(this, R.color.yule_text_primary));
        button.setBackground(filled ? DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background) :
                DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        button.setClickable(true);
        button.setFocusable(true);
        button.setOnClickListener(new ChipClickListener(onClick, 0));
        return button;
    }

    /**
     * Restyles the header search chip to show whether a keyword is active. A blank keyword gives
     * the outline look at 0.9 alpha; a non-blank one switches the text, accent color, full alpha
     * and section background. It does nothing when the chip was never created, as in the feed
     * channel or search mode.
     */
    public final void updateSearchButton() {
        TextView button = this.searchButton;
        if (button == null) {
            return;
        }
        button.setText(StringUtils.isBlank(this.keyword) ? "\u641c\u7d22" : "\u641c\u7d22\u4e2d");
        button.setTextColor(StringUtils.isBlank(this.keyword) ? ColorCompat.getColor(this, R.color.yule_text_primary) :
                ColorCompat.getColor(this, R.color.yule_accent_soft));
        button.setAlpha(StringUtils.isBlank(this.keyword) ? 0.9f : 1.0f);
        button.setBackground(StringUtils.isBlank(this.keyword) ? DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background) :
                DrawableHelper.getDrawable(this, R.drawable.me_section_background));
    }

    /**
     * Shows or hides the date row from showDateFilter and always clears it first. A hidden row
     * stays empty. Both paths end with updateSearchButton, so the search chip follows the keyword
     * after each leak bind.
     */
    public final void renderDateFilters() {
        boolean selected;
        LinearLayout row = this.dateFilterRow;
        if (row == null) {
            return;
        }
        row.setVisibility(this.showDateFilter ? 0 : 8);
        row.removeAllViews();
        if (!this.showDateFilter) {
            updateSearchButton();
            return;
        }
        row.setGravity(17);
        // The option keys are exactly the values dateRange takes and that loadContent puts into
        // the cache key. The labels are only what the chips display.
        Iterable options = CollectionsUtil.listOf(new DateFilterOption[]{
                new DateFilterOption("all", "\u5168\u90e8\u65f6\u95f4"), new DateFilterOption("today", "\u4eca\u5929"),
                new DateFilterOption("7d", "\u8fd17\u5929"), new DateFilterOption("30d", "\u8fd130\u5929")
        });
        int index = 0;
        for (Object item : options) {
            DateFilterOption option = (DateFilterOption) item;
            String label = (String) option.second;
            // A chip is selected when its key equals dateRange, so a range outside these four keys
            // leaves every chip unselected.
            selected = KotlinIntrinsics.areEqual(this.dateRange, option.first);
            DateFilterAction action = new DateFilterAction(this, 0, option);
            TextView chip = new TextView(this);
            chip.setMinHeight(dp(30));
            chip.setPadding(dp(12), dp(5), dp(12), dp(5));
            chip.setClickable(true);
            chip.setFocusable(true);
            chip.setOnClickListener(new ClickHandler4(action, 1));
            chip.setText(label);
            chip.setTextAppearance(R.style.YuleTextMetaStrong);
            chip.setTextSize(11.0f);
            chip.setGravity(17);
            chip.setTextColor(selected ? ColorCompat.getColor(this, R.color.yule_text_on_accent) :
                    ColorCompat.getColor(this, R.color.yule_accent_soft));
            chip.setBackground(selected ? DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background) :
                    DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            // Chips after the first get 6dp of start margin, and the row's centre gravity groups
            // them in the middle.
            if (index > 0) {
                params.setMarginStart(dp(6));
            }
            row.addView(chip, params);
            index++;
        }
        updateSearchButton();
    }

    /**
     * refreshList true skips reading the cache. useCache false marks a paging request;
     * maybeLoadMore passes false for both. A cache-allowed load with refreshList false may draw
     * the cached page first and still queues a network task afterward.
     */
    public final void loadContent(boolean refreshList, final boolean useCache) {
        // Leak requests are dropped while one is already running. Feed paging requests are dropped
        // unless another page exists and none is loading. For example, feedHasMore true with
        // feedNextOffset 0 is dropped.
        if ((KotlinIntrinsics.areEqual(getChannelKey(), "leaks") && this.leakLoadingMore) ||
                (KotlinIntrinsics.areEqual(getChannelKey(), "feed") && !useCache && (this.feedLoadingMore || !this.feedHasMore || this.feedNextOffset <= 0))) {
            return;
        }
        String str;
        // For leaks, the key suffix is the trimmed tag, range and keyword, where blank values
        // become "all", "all" and "none", joined with underscores. The feed channel always uses
        // "default".
        if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks")) {
            String selected = KotlinStrings.trim(this.selectedTag).toString();
            if (StringUtils.isBlank(selected)) {
                selected = "all";
            }
            String range = KotlinStrings.trim(this.dateRange).toString();
            if (StringUtils.isBlank(range)) {
                range = "all";
            }
            String keyword = KotlinStrings.trim(this.keyword).toString();
            if (StringUtils.isBlank(keyword)) {
                keyword = "none";
            }
            str = CollectionUtils.joinToString(CollectionsUtil.listOf(new String[]{selected, range, keyword}), "_", null, 62);
        } else {
            str = "default";
        }
        // Example: channel id 7 in leaks, with tag "", range "7d" and keyword "", gives
        // "content_7_leaks_all_7d_none".
        String cacheKey = "content_" + getChannelId() + "_" + getChannelKey() + "_" + str;
        JSONObject cached = null;
        // The cache is read only for cache-allowed loads without a refresh. A blank value counts
        // as a miss, and so does a missing or zero timestamp.
        if (useCache && !refreshList) {
            SharedPreferences prefs = getSharedPreferences("community_channel_content_cache", 0);
            String value = prefs.getString(cacheKey, "");
            if (value == null) {
                value = "";
            }
            String raw = KotlinStrings.trim(value).toString();
            if (!StringUtils.isBlank(raw)) {
                // The save time, in milliseconds, lives under the same key with "_at" appended, so
                // clearCachedPages removes it together with the page.
                long savedAt = prefs.getLong(cacheKey + "_at", 0L);
                // Cached pages are reused for five minutes
                if (savedAt > 0L && System.currentTimeMillis() - savedAt <= 5 * 60 * 1000L) {
                    // Example: a page saved 240000 ms ago is within the 300000 ms limit and gets
                    // parsed; one saved 300001 ms ago is skipped. Unparsable JSON is also treated
                    // as a miss instead of failing the load.
                    try {
                        cached = new JSONObject(raw);
                    } catch (Throwable throwable) {
                        cached = null;
                    }
                }
            }
        }
        // A fresh cached page is drawn at once as a full replacement (append false), and the
        // request further down still runs.
        if (cached != null) {
            updateTitle();
            this.contentContainer.removeAllViews();
            if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks")) bindLeakPage(cached, false);
            else bindFeedPage(cached, false);
            this.statusText.setVisibility(8);
        } else if (useCache) {
            this.statusText.setText(getString(R.string.channel_loading));
            this.statusText.setVisibility(0);
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(this.statusText);
        }
        // The loading flag is set before the task is queued, and this is what blocks duplicate
        // requests in the check above. The refresh hint appears only for a refreshList load
        // outside search mode. A leak paging request shows the loading footer under the existing
        // posts.
        if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks")) {
            this.leakLoadingMore = true;
            if (refreshList && !isSearchEnabled()) setRefreshing(true);
            if (!useCache) showLeakFooter();
        } else if (KotlinIntrinsics.areEqual(getChannelKey(), "feed") && !useCache) {
            this.feedLoadingMore = true;
            renderFeedItems(this.feedItems);
        }
        // CityFeedLoader receives useCache, the cached page (null on a miss) and the cache key,
        // and runs on the single loader thread.
        CityFeedLoader callback = new CityFeedLoader(this, useCache, cached, cacheKey);
        this.loader.execute(callback);
    }

    /**
     * Reads a feed payload: has_more and next_offset default to false and 0, missing items become
     * an empty array, and entries that are not objects are skipped. When append is false the page
     * replaces feedItems; otherwise it is inserted at the front as older items.
     */
    public final void bindFeedPage(JSONObject payload, boolean append) {
        updateTitle();
        this.feedHasMore = payload.optBoolean("has_more", false);
        this.feedNextOffset = payload.optInt("next_offset", 0);
        ArrayList page = new ArrayList();
        JSONArray jSONArray = payload.optJSONArray("items");
        if (jSONArray == null) {
            jSONArray = new JSONArray();
        }
        int length = jSONArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject next = jSONArray.optJSONObject(index);
            if (next != null) {
                page.add(next);
            }
        }
        // Reversing puts each page oldest first. Example: items [c, b, a] become [a, b, c].
        // Appending a page whose items are [y, x] then gives [x, y, a, b, c].
        Collections.reverse(page);
        // The height and scroll offset are captured before renderFeedItems rebuilds the views,
        // because the rebuild changes both. They go to the ScrollRestoreRunnable posted below.
        int oldHeight = append ? this.contentContainer.getHeight() : 0;
        int oldScrollTop = append ? this.scrollView.getScrollY() : 0;
        ArrayList target = this.feedItems;
        if (!append) {
            target.clear();
            target.addAll(page);
        } else {
            target.addAll(0, page);
        }
        renderFeedItems(target);
        if (append) {
            this.scrollView.post(new ScrollRestoreRunnable(this, oldHeight, oldScrollTop, 0));
        } else {
            // A replaced list instead posts ScrollToEndRunnable, which runs after the rebuilt
            // views are attached.
            this.scrollView.post(new ScrollToEndRunnable(this, 1));
        }
    }

    /**
     * Keeps at most one footer, because any earlier footer is removed first. No footer is shown
     * when there are no posts, or when more pages remain with a positive offset, since
     * maybeLoadMore fetches those. The loading footer appears while a request runs, and the end
     * footer appears once no further page exists.
     */
    public final void showLeakFooter() {
        removeFooters();
        if (this.leakPosts.isEmpty()) {
        } else if (this.leakLoadingMore) {
            TextView loading = new TextView(this);
            loading.setTag("leak_footer_loading");
            loading.setText(getString(R.string.channel_loading));
            loading.setTextAppearance(R.style.YuleCommunityTextMeta);
            loading.setGravity(17);
            loading.setPadding(0, dp(14), 0, 0);
            this.contentContainer.addView(loading);
        } else if (this.leakHasMore && this.leakNextOffset > 0) {
        } else {
            String endText = getString(R.string.channel_latest_reached);
            TextView end = new TextView(this);
            end.setTag("leak_footer_end");
            end.setText(endText);
            end.setTextAppearance(R.style.YuleCommunityTextMeta);
            end.setGravity(17);
            end.setPadding(0, dp(14), 0, 0);
            this.contentContainer.addView(end);
        }
    }

    /** Forgets the loaded leak pages, so the next load starts again from the first page. */
    public final void clearContent() {
        this.leakPosts.clear();
        this.leakHasMore = false;
        this.leakNextOffset = 0;
    }

    public final void removeFooters() {
        // Walks from the last child down, so removing a view does not shift the children that are
        // still to be checked. Only views tagged as loading or end footers are removed.
        for (int index = this.contentContainer.getChildCount() - 1; -1 < index; index--) {
            View child = this.contentContainer.getChildAt(index);
            Object tag = child != null ? child.getTag() : null;
            if (KotlinIntrinsics.areEqual(tag, "leak_footer_loading") || KotlinIntrinsics.areEqual(tag, "leak_footer_end")) {
                this.contentContainer.removeViewAt(index);
            }
        }
    }

    /**
     * Binds one leak payload. The filter state and filter rows come from the payload first, then
     * the paging cursors, then the post cards. Append false replaces the list; append true adds
     * cards below the existing ones.
     */
    public final void bindLeakPage(JSONObject payload, boolean append) {
        updateTitle();
        // The tag, keyword and range are copied from the payload, so the chips and cache key
        // follow what the payload reports. A blank date_range falls back to "all", while the
        // keyword is taken as given, blank included.
        String optString = payload.optString("selected_tag");
        this.selectedTag = optString == null ? "" : optString;
        this.keyword = JsonUtils.optStringValue(payload, "keyword", "optString(...)");
        String optStringValue = JsonUtils.optStringValue(payload, "date_range", "optString(...)");
        this.dateRange = !StringUtils.isBlank(optStringValue) ? optStringValue : "all";
        JSONArray jSONArray = payload.optJSONArray("tag_options");
        if (jSONArray == null) jSONArray = new JSONArray();
        this.tagOptions = jSONArray;
        // Both filter rows are rebuilt before the posts, and each clears its own row first, so
        // repeated binds do not stack chips.
        renderTagFilters();
        renderDateFilters();
        this.leakHasMore = payload.optBoolean("has_more", false);
        this.leakNextOffset = payload.optInt("next_offset", 0);
        JSONArray posts = payload.optJSONArray("posts");
        if (posts == null) posts = new JSONArray();
        ArrayList target = this.leakPosts;
        // Replacing clears both the stored posts and every view in the container. Appending only
        // strips the footer, so the new cards go after the existing ones.
        if (!append) {
            target.clear();
            this.contentContainer.removeAllViews();
        } else removeFooters();
        // Only a replacing bind with no posts shows an empty message, and which message depends
        // only on the keyword and date range, not on the tag. It returns before the footer and the
        // scroll post.
        if (!append && posts.length() == 0) {
            String empty;
            if (StringUtils.isBlank(this.keyword) && KotlinIntrinsics.areEqual(this.dateRange, "all")) {
                empty = getString(R.string.channel_leaks_empty);
            } else empty = "\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u5e16\u5b50\u3002";
            TextView emptyView = new TextView(this);
            emptyView.setText(empty);
            emptyView.setTextAppearance(R.style.YuleCommunityTextSecondary);
            this.contentContainer.addView(emptyView);
            return;
        }
        int length = posts.length();
        // postIndex is the position within this payload. Entries that are not objects are skipped
        // without producing a card.
        for (int postIndex = 0; postIndex < length; postIndex++) {
            JSONObject post = posts.optJSONObject(postIndex);
            if (post == null) {
                continue;
            }
            // Each post is stored as its card is built, so leakPosts and the cards stay in the
            // same order.
            target.add(post);
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(1);
            card.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_section_card_background));
            card.setPadding(dp(14), dp(10), dp(14), dp(8));
            card.setClickable(true);
            card.setFocusable(true);
            // A tap on the card passes the post's JSON object to ClickHandler3 with this activity.
            card.setOnClickListener(new ClickHandler3(post, 0, this));
            StringList tags = new StringList();
            // The pinned marker comes first, then the tag label. Both are joined into one line,
            // which uses the accent color only for pinned posts.
            if (post.optBoolean("is_pinned")) tags.add("\u7f6e\u9876");
            String optStringValue2 = JsonUtils.optStringValue(post, "tag_label", "optString(...)");
            String tagLabel = !StringUtils.isBlank(optStringValue2) ? optStringValue2 : null;
            if (tagLabel != null) tags.add(tagLabel);
            StringList visibleTags = KotlinIntrinsics.copyStrings(tags);
            if (!visibleTags.isEmpty()) {
                String tagText = CollectionUtils.joinToString(visibleTags, " \u00b7 ", null, 62);
                TextView tagView = new TextView(this);
                tagView.setText(tagText);
                tagView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                tagView.setTextSize(10.0f);
                tagView.setTextColor(ColorCompat.getColor(this, post.optBoolean("is_pinned") ? R.color.yule_accent_soft : R.color.yule_text_muted));
                card.addView(tagView);
            }
            TextView title = new TextView(this);
            title.setText(post.optString("title"));
            title.setTextAppearance(R.style.YuleCommunityTextTitle);
            title.setPadding(0, dp(6), 0, 0);
            card.addView(title);
            String content = post.optString("content");
            // Body text is trimmed and limited to three lines; blank content adds no view.
            String trimmedContent = KotlinStrings.trim(content).toString();
            String contentText = !StringUtils.isBlank(trimmedContent) ? trimmedContent : null;
            if (contentText != null) {
                TextView contentView = new TextView(this);
                contentView.setText(contentText);
                contentView.setTextAppearance(R.style.YuleCommunityTextSecondary);
                contentView.setTextSize(13.0f);
                contentView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
                contentView.setPadding(0, dp(7), 0, 0);
                contentView.setMaxLines(3);
                card.addView(contentView);
            }
            // Cover URLs are resolved first and then deduplicated in order, covers array first,
            // then the single cover field. Example: covers ["a.jpg", "a.jpg", "b.jpg"] plus cover
            // "c.jpg" gives three URLs, provided resolveUrl maps each to a distinct string.
            ArrayList covers = new ArrayList();
            JSONArray coverArray = post.optJSONArray("covers");
            if (coverArray != null) {
                int coverCount = coverArray.length();
                for (int coverIndex = 0; coverIndex < coverCount; coverIndex++) {
                    String url = resolveUrl(coverArray.optString(coverIndex));
                    if (!StringUtils.isBlank(url) && !covers.contains(url)) {
                        covers.add(url);
                    }
                }
            }
            String singleCover = resolveUrl(post.optString("cover"));
            if (!StringUtils.isBlank(singleCover) && !covers.contains(singleCover)) covers.add(singleCover);
            if (!covers.isEmpty()) {
                LinearLayout grid = new LinearLayout(this);
                grid.setOrientation(0);
                // At most three covers are shown. CoverClickListener below receives the full list
                // and the tapped index, not only the shown subset.
                List shownCovers = CollectionUtils.take(covers, 3);
                int coverIndex = 0;
                for (Object item : shownCovers) {
                    String url2 = (String) item;
                    FrameLayout coverBox = new FrameLayout(this);
                    coverBox.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                    coverBox.setClipToOutline(true);
                    coverBox.setOnClickListener(new CoverClickListener(this, covers, coverIndex, 0));
                    ImageView coverImage = new ImageView(this);
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadImage(coverImage, url2);
                    coverBox.addView(coverImage, new FrameLayout.LayoutParams(-1, -1));
                    // The last shown cover carries a "+N" overlay for the hidden ones
                    if (coverIndex == CollectionsUtil.lastIndex(shownCovers) && covers.size() > shownCovers.size()) {
                        View mask = new View(this);
                        mask.setBackgroundColor(1711276032);
                        coverBox.addView(mask, new FrameLayout.LayoutParams(-1, -1));
                        TextView moreText = new TextView(this);
                        moreText.setText("+" + (covers.size() - shownCovers.size()));
                        moreText.setTextAppearance(R.style.YuleCommunityTextTitle);
                        moreText.setTextSize(18.0f);
                        moreText.setGravity(17);
                        moreText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                        coverBox.addView(moreText, new FrameLayout.LayoutParams(-1, -1));
                    }
                    // The cells are equal-weight columns, 92dp tall, with 8dp gaps between them.
                    LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(0, dp(92), 1.0f);
                    if (coverIndex > 0) {
                        coverParams.setMarginStart(dp(8));
                    }
                    grid.addView(coverBox, coverParams);
                    coverIndex++;
                }
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, -2);
                gridParams.topMargin = dp(10);
                card.addView(grid, gridParams);
            }

            JSONObject place = post.optJSONObject("place_preview");
            // The place preview is optional. Its image appears only for a non-blank resolved
            // cover, and without one the name line loses its top padding.
            if (place != null) {
                LinearLayout placeBox = new LinearLayout(this);
                placeBox.setOrientation(1);
                placeBox.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_section_background));
                placeBox.setPadding(dp(10), dp(10), dp(10), dp(10));
                String placeCover = resolveUrl(place.optString("cover"));
                if (!StringUtils.isBlank(placeCover)) {
                    ImageView placeImage = new ImageView(this);
                    placeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    placeImage.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                    loadImage(placeImage, placeCover);
                    placeBox.addView(placeImage, new LinearLayout.LayoutParams(-1, dp(118)));
                }
                TextView placeName = new TextView(this);
                placeName.setText(place.optString("name"));
                placeName.setTextAppearance(R.style.YuleCommunityTextSectionTitle);
                placeName.setPadding(0, dp(StringUtils.isBlank(placeCover) ? 0 : 10), 0, 0);
                placeBox.addView(placeName);
                StringList placeInfo = new StringList();
                String optStringValue3 = JsonUtils.optStringValue(place, "district", "optString(...)");
                String district = !StringUtils.isBlank(optStringValue3) ? optStringValue3 : null;
                if (district != null) {
                    placeInfo.add(district);
                }
                String optStringValue4 = JsonUtils.optStringValue(place, "category", "optString(...)");
                String category = !StringUtils.isBlank(optStringValue4) ? optStringValue4 : null;
                if (category != null) {
                    placeInfo.add(category);
                }
                // The average price joins the info line only when it is positive, after the
                // district and category. The parts are joined with a middle dot, and an empty
                // result adds no line.
                int optInt = place.optInt("avg_price", 0);
                Integer avgPrice = optInt > 0 ? Integer.valueOf(optInt) : null;
                if (avgPrice != null) {
                    placeInfo.add("\u00a5" + avgPrice.intValue());
                }
                String placeMetaText = CollectionUtils.joinToString(KotlinIntrinsics.copyStrings(placeInfo), " \u00b7 ", null, 62);
                if (!StringUtils.isBlank(placeMetaText)) {
                    TextView placeMeta = new TextView(this);
                    placeMeta.setText(placeMetaText);
                    placeMeta.setTextAppearance(R.style.YuleCommunityTextMeta);
                    placeMeta.setTextColor(ColorCompat.getColor(this, R.color.yule_text_placeholder));
                    placeMeta.setPadding(0, dp(6), 0, 0);
                    placeBox.addView(placeMeta);
                }
                String optStringValue5 = JsonUtils.optStringValue(place, "short_desc", "optString(...)");
                String desc = !StringUtils.isBlank(optStringValue5) ? optStringValue5 : null;
                if (desc != null) {
                    TextView descView = new TextView(this);
                    descView.setText(desc);
                    descView.setTextAppearance(R.style.YuleCommunityTextSecondary);
                    descView.setTextSize(13.0f);
                    descView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
                    descView.setPadding(0, dp(8), 0, 0);
                    descView.setMaxLines(3);
                    descView.setEllipsize(TextUtils.TruncateAt.END);
                    placeBox.addView(descView);
                }
                LinearLayout.LayoutParams placeParams = new LinearLayout.LayoutParams(-1, -2);
                placeParams.topMargin = dp(9);
                card.addView(placeBox, placeParams);
            }

            // The meta line shows the author, then the formatted time and a reply-count text. The
            // time uses the same "T" and "Z" rewrite and 16-character cut as the feed rows.
            int replyCount = post.optInt("reply_count", 0);
            TextView meta = new TextView(this);
            meta.setTextAppearance(R.style.YuleCommunityTextMeta);
            meta.setTextSize(11.0f);
            meta.setTextColor(ColorCompat.getColor(this, R.color.yule_text_placeholder));
            meta.setPadding(0, dp(8), 0, 0);
            String rawAuthor = post.optString("author");
            String rawAuthorUserId = JsonUtils.optIdFallback(rawAuthor, "optString(...)", post, "author_user_id", "optString(...)");
            String createdAtValue = JsonUtils.optStringValue(post, "created_at", "optString(...)");
            String formattedTime = !StringUtils.isBlank(createdAtValue) && !createdAtValue.equalsIgnoreCase("null") ?
                    KotlinStrings.take(StringUtils.replace(StringUtils.replace(createdAtValue, "T", " "), "Z", ""), 16) : "";
            String replyText = replyCount > 0 ? getString(R.string.channel_reply_count_compact, Integer.valueOf(replyCount)) : getString(R.string.channel_no_reply);
            Iterable rawParts = CollectionsUtil.listOf(new String[]{formattedTime, replyText});
            String author = KotlinStrings.trim(rawAuthor).toString();
            String authorUserId = KotlinStrings.trim(rawAuthorUserId).toString();
            // Each part is trimmed and blank parts are dropped before joining. Example: a blank
            // time with three replies leaves only the reply text.
            ArrayList metaParts = new ArrayList(CollectionMapper.capacityOf(rawParts, 10));
            for (Object part : rawParts) {
                metaParts.add(KotlinStrings.trim((String) part).toString());
            }
            ArrayList visibleParts = new ArrayList();
            for (Object part : metaParts) {
                if (!StringUtils.isBlank((String) part)) {
                    visibleParts.add(part);
                }
            }
            // Without an author, the line is plain text with link handling turned off.
            if (StringUtils.isBlank(author)) {
                meta.setText(CollectionUtils.joinToString(visibleParts, " \u00b7 ", null, 62));
                meta.setMovementMethod(null);
                meta.setLinksClickable(false);
            } else {
                // The author name links to the author's profile when a user id is present
                SpannableStringBuilder builder = new SpannableStringBuilder(author);
                // The clickable span covers only the author name and carries the user id. Flag 33
                // makes it exclusive at both ends, so the appended text is not included.
                if (!StringUtils.isBlank(authorUserId)) {
                    builder.setSpan(new SpanClickListener(this, authorUserId, 0), 0, author.length(), 33);
                }
                if (!visibleParts.isEmpty()) {
                    builder.append(" \u00b7 ");
                    builder.append(CollectionUtils.joinToString(visibleParts, " \u00b7 ", null, 62));
                }
                meta.setText(builder);
                // A highlight color of 0 hides the tap highlight. LinkMovementMethod is what
                // delivers taps to the span, so it is set only when a user id exists.
                meta.setHighlightColor(0);
                meta.setLinksClickable(!StringUtils.isBlank(authorUserId));
                meta.setMovementMethod(!StringUtils.isBlank(authorUserId) ? LinkMovementMethod.getInstance() : null);
            }
            card.addView(meta);
            LinearLayout actionContainer = new LinearLayout(this);
            actionContainer.setOrientation(1);
            View divider = new View(this);
            divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
            actionContainer.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));
            LinearLayout actionRow = new LinearLayout(this);
            actionRow.setOrientation(0);
            actionRow.setGravity(16);
            LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(-1, -2);
            actionRowParams.topMargin = dp(2);
            actionRow.setLayoutParams(actionRowParams);
            // The like and favorite labels include their count only when it is positive. Each
            // button's initial active state comes from is_liked or is_favorited.
            int likeCount = post.optInt("like_count", 0);
            LikeFavoriteClickListener likeListener = new LikeFavoriteClickListener(this, post, 1);
            LinearLayout likeAction = createActionButton("like_action", likeCount > 0 ? StringFormatter.format("\u8d5e ", likeCount) : "\u8d5e", post.optBoolean("is_liked"), likeListener);
            int favoriteCount = post.optInt("favorite_count", 0);
            LikeFavoriteClickListener favoriteListener = new LikeFavoriteClickListener(this, post, 0);
            LinearLayout favoriteAction = createActionButton("favorite_action", favoriteCount > 0 ? StringFormatter.format("\u6536\u85cf ", favoriteCount) : "\u6536\u85cf", post.optBoolean("is_favorited"), favoriteListener);
            actionRow.addView(likeAction, new LinearLayout.LayoutParams(0, -2, 1.0f));
            View actionDivider = new View(this);
            actionDivider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
            actionRow.addView(actionDivider, new LinearLayout.LayoutParams(dp(1), dp(14)));
            actionRow.addView(favoriteAction, new LinearLayout.LayoutParams(0, -2, 1.0f));
            actionContainer.addView(actionRow);
            LinearLayout.LayoutParams actionParams2 = new LinearLayout.LayoutParams(-1, -2);
            actionParams2.topMargin = dp(10);
            card.addView(actionContainer, actionParams2);
            // The first card of each payload, appended pages included, gets a 4dp top margin;
            // later cards get 8dp.
            boolean compact = postIndex == 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = dp(compact ? 4 : 8);
            this.contentContainer.addView(card, params);
        }
        // The footer is placed after the last card, and ScrollToEndRunnable is posted to run once
        // the cards are attached.
        showLeakFooter();
        this.scrollView.post(new ScrollToEndRunnable(this, 0));
    }

    /**
     * The state tag lets updateActionView choose the icon. The inner views are tagged so
     * updateActionView can find them again later without holding references. A tap passes the
     * button itself through ActionClickListener to the handler.
     */
    public final LinearLayout createActionButton(String stateTag, String baseText, boolean active, ActionClickHandler onClick) {
        LinearLayout button = new LinearLayout(this);
        button.setTag(stateTag);
        button.setOrientation(0);
        button.setGravity(17);
        button.setClickable(true);
        button.setFocusable(true);
        button.setMinimumHeight(dp(32));
        button.setPadding(dp(6), dp(6), dp(6), dp(6));
        ActionClickListener actionClickListener = new ActionClickListener(onClick, button, 0);
        button.setOnClickListener(actionClickListener);
        ImageView icon = new ImageView(this);
        icon.setTag("action_icon");
        button.addView(icon, new LinearLayout.LayoutParams(dp(14), dp(14)));
        TextView text = new TextView(this);
        text.setTag("action_label");
        text.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.setMarginStart(dp(3));
        button.addView(text, textParams);
        updateActionView(button, baseText, active);
        return button;
    }

    /**
     * Sets the label and icon color from active: accent when active, muted otherwise. Only the
     * like and favorite tags get an icon; other tags update just the text.
     */
    public final void updateActionView(View button, String label, boolean active) {
        int color = ColorCompat.getColor(this, active ? R.color.yule_accent_soft : R.color.yule_text_muted);
        Object tag = button.getTag();
        Drawable icon = null;
        if (KotlinIntrinsics.areEqual(tag, "like_action")) {
            Drawable drawable = DrawableHelper.getDrawable(this, R.drawable.ic_thumb_up_outline);
            if (drawable != null) {
                // The drawable is mutated before tinting, so the tint applies only to this copy
                // and not to other views loading the same resource.
                icon = drawable.mutate();
            }
        } else if (KotlinIntrinsics.areEqual(tag, "favorite_action")) {
            Drawable drawable = DrawableHelper.getDrawable(this, R.drawable.ic_star_outline);
            if (drawable != null) {
                icon = drawable.mutate();
            }
        }
        TextView text = (TextView) button.findViewWithTag("action_label");
        ImageView iconView = (ImageView) button.findViewWithTag("action_icon");
        if (text != null) {
            text.setText(label);
            text.setTextAppearance(R.style.YuleCommunityTextMeta);
            text.setTextSize(12.0f);
            text.setIncludeFontPadding(false);
            text.setTextColor(color);
        }
        if (icon != null && iconView != null) {
            icon.setTint(color);
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Builds a Glide request whose headers ConnectionHelper fills for the given URL. DATA caching
     * keeps the original downloaded bytes on disk, and the image is center-cropped into the
     * target.
     */
    public final void loadImage(ImageView target, String url) {
        RequestManager requests = Glide.with(target);
        LazyHeaders.Builder imageRequestInfo = new LazyHeaders.Builder();
        ConnectionHelper.fillHeaders(this, imageRequestInfo, url);
        GlideUrl model = new GlideUrl(url, imageRequestInfo.build());
        ((RequestBuilder) ((RequestBuilder) requests.load(model).diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(target);
    }

    public final String resolveUrl(String path) {
        String trimmed = KotlinStrings.trim(path).toString();
        if (StringUtils.isBlank(trimmed)) {
            return "";
        }
        if (StringUtils.startsWith(trimmed, "http://", true) || StringUtils.startsWith(trimmed, "https://", true)) {
            return StringUtils.replace(trimmed, " ", "%20");
        }
        if (StringUtils.startsWith(trimmed, "//", false)) {
            return "https:".concat(StringUtils.replace(trimmed, " ", "%20"));
        }
        return ApiTracker.INSTANCE.buildUrl(this, trimmed);
    }

    public final void maybeLoadMore(int scrollY) {
        // Applies only to the leaks channel, when no load is running and a next page with a
        // positive offset exists.
        if (!KotlinIntrinsics.areEqual(getChannelKey(), "leaks") || this.leakLoadingMore || !this.leakHasMore || this.leakNextOffset <= 0) {
            return;
        }
        View childAt = this.scrollView.getChildAt(0);
        if (childAt == null) {
            return;
        }
        // Loads when the viewport bottom comes within 96dp of the content end. Example at density
        // 2: scroll view height 1000 with scrollY 1800 gives 2800; child height 2900 plus 44
        // bottom padding gives 2944; 2800 ≥ 2944 − 192, so the next page loads.
        int threshold = dp(96);
        int scrollEdge = this.scrollView.getHeight() + scrollY;
        int contentBottom = childAt.getHeight() + this.scrollView.getPaddingBottom();
        if (scrollEdge >= contentBottom - threshold) {
            loadContent(false, false);
        }
    }

    /**
     * Removes every cached page for this channel id and key, across all filter combinations, along
     * with their "_at" timestamps, which share the prefix. The edit is applied only when at least
     * one key matched.
     */
    public final void clearCachedPages() {
        String prefix = "content_" + getChannelId() + "_" + getChannelKey() + "_";
        SharedPreferences prefs = getSharedPreferences("community_channel_content_cache", 0);
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        for (String key : prefs.getAll().keySet()) {
            if (StringUtils.startsWith(key, prefix, false)) {
                editor.remove(key);
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
    }

    /**
     * Only search mode submits. A blank field shows a toast and leaves the current results.
     * Otherwise it reloads when the keyword changed or the current one has not been marked
     * submitted, using refreshList true so no cached page is drawn first.
     */
    public final void submitSearch() {
        if (!isSearchEnabled()) {
            return;
        }
        String keyword = null;
        EditText field = this.searchField;
        Editable text;
        if (field != null && (text = field.getText()) != null) {
            keyword = KotlinStrings.trim(text.toString()).toString();
        }
        if (keyword == null) {
            keyword = "";
        }
        if (StringUtils.isBlank(keyword)) {
            ToastHelper.showToast(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u8bcd", 0);
        } else if (!keyword.equals(this.keyword) || !this.searchSubmitted) {
            this.keyword = keyword;
            this.searchSubmitted = false;
            loadContent(true, true);
        }
    }

    /**
     * Search mode has no title view, so it returns first. Elsewhere the title is reset from the
     * channel key on each bind.
     */
    public final void updateTitle() {
        if (isSearchEnabled()) {
            return;
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(getTitleText());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean isPullAtTop;
        // Pull-to-refresh for the leaks channel while the list is at the top
        if (KotlinIntrinsics.areEqual(getChannelKey(), "leaks") && !isSearchEnabled() && !this.refreshing) {
            switch (event.getActionMasked()) {
                // On ACTION_DOWN a start point is recorded only if the list is at the top.
                // Otherwise -1 is stored, which turns off tracking for the rest of this gesture.
                case 0:
                    isPullAtTop = this.scrollView.getScrollY() == 0 && !this.refreshing;
                    this.touchDownX = isPullAtTop ? event.getX() : -1.0f;
                    this.touchDownY = isPullAtTop ? event.getY() : -1.0f;
                    this.pullTracking = false;
                    this.releaseReady = false;
                    if (!this.refreshing) {
                        this.refreshHintText.setVisibility(8);
                    }
                    break;
                // On ACTION_UP or ACTION_CANCEL the refresh runs only if the pull reached the
                // release distance and the list is still at the top. The cached pages are dropped
                // first, so the forced reload cannot be answered from the cache.
                case 1:
                case 3:
                    boolean shouldRefresh = this.pullTracking && this.releaseReady && !this.refreshing && this.scrollView.getScrollY() == 0;
                    this.touchDownX = -1.0f;
                    this.touchDownY = -1.0f;
                    this.pullTracking = false;
                    this.releaseReady = false;
                    if (shouldRefresh) {
                        clearCachedPages();
                        loadContent(true, true);
                    } else if (!this.refreshing) {
                        this.refreshHintText.setVisibility(8);
                    }
                    break;
                // ACTION_MOVE counts only with a valid start and the list at the top. Moving up
                // from the start point resets the gesture and hides the hint.
                case 2:
                    if (!(this.touchDownY < 0.0f) && !(this.touchDownX < 0.0f) && this.scrollView.getScrollY() == 0) {
                        float offsetX = event.getX() - this.touchDownX;
                        float offsetY = event.getY() - this.touchDownY;
                        if (offsetY <= 0.0f) {
                            if (!this.refreshing) this.refreshHintText.setVisibility(8);
                            this.pullTracking = false;
                            this.releaseReady = false;
                        } else {
                            float threshold = dp(12);
                            // Tracking starts only past 12dp and only when the drag is more
                            // vertical than 1.2 times the horizontal offset. Once tracking has
                            // started, later moves skip this check.
                            if (!this.pullTracking && (offsetY < threshold || offsetY <= Math.abs(offsetX) * 1.2f)) break;
                            this.pullTracking = true;
                            float readyDistance = dp(96);
                            this.releaseReady = offsetY >= readyDistance;
                            this.refreshHintText.setVisibility(0);
                            this.refreshHintText.setText(getString(this.releaseReady ? R.string.channel_release_to_refresh : R.string.channel_pull_to_refresh));
                            // Alpha is the pull distance over the 96dp release distance, clamped
                            // to between 0.35 and 1. Example at density 2: a 96px pull gives 0.5,
                            // and a 40px pull gives about 0.21, which is raised to 0.35.
                            float alpha = offsetY / readyDistance;
                            if (alpha < 0.35f) {
                                alpha = 0.35f;
                            } else if (alpha > 1.0f) {
                                alpha = 1.0f;
                            }
                            this.refreshHintText.setAlpha(alpha);
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Turning refreshing on shows the hint at full alpha with the refreshing text. It also
     * switches off the pull gesture in dispatchTouchEvent until it is turned off again.
     */
    public final void setRefreshing(boolean value) {
        this.refreshing = value;
        if (value) {
            this.refreshHintText.setVisibility(0);
            this.refreshHintText.setAlpha(1.0f);
            this.refreshHintText.setText(getString(R.string.channel_refreshing));
        } else {
            this.refreshHintText.setVisibility(8);
        }
    }

    public final int dp(int value) {
        // Converts dp to pixels and truncates toward zero. Example: at density 2.75, dp(14) is
        // 38.5, which becomes 38.
        return (int) (((float) value) * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks that were already queued finish but accepts no new ones, so a
        // loadContent call after this point would be rejected by the executor.
        this.loader.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window windowResume = getWindow();
        if (windowResume != null) {
            windowResume.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // Reloads unless a search was submitted with no refresh pending, and search mode with a
        // blank keyword also skips the load. On the first resume after onCreate, a non-search
        // screen therefore calls loadContent(false, true), which can draw a cached page before the
        // loader runs. refreshOnResume is cleared only after it has been used.
        if (!(this.searchSubmitted && !this.refreshOnResume)) {
            if (!(isSearchEnabled() && StringUtils.isBlank(this.keyword) && !this.refreshOnResume)) {
                loadContent(this.refreshOnResume, true);
                this.refreshOnResume = false;
                return;
            }
            return;
        }
    }

}
