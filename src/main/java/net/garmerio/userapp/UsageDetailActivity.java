/*
 * Shows grouped usage records as collapsible section cards loaded page by page. loadUsage refuses
 * overlapping loads, optionally clears the section list, expansion map and offset, and queues a
 * DetailLoadTask with the start offset and reset flag on a single-thread executor. renderSections
 * rebuilds every card from sections and expandedStates: a title row, and for expanded sections the
 * items grouped under four fixed categories in a set order. The load-more button is shown only
 * while hasMore is set and at least one section is displayed.
 */
package net.garmerio.userapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.CollectionUtils;
import app.ui.CollectionsUtil;
import app.ui.ClickHandler3;
import app.ui.EdgeToEdgeHelper;
import app.ui.FilterItem;
import app.ui.KotlinStrings;
import app.ui.UsageDetailBinding;
import app.ui.UsageDetailClickListener;
import app.ui.UsageItem;
import app.ui.DetailLoadTask;

public final class UsageDetailActivity extends BaseActivity {
    public final ExecutorService loadExecutor;
    /**
     * FilterItem objects in display order; emptied on every reset.
     */
    public final ArrayList sections;
    /**
     * Section key to expanded flag; a missing key counts as collapsed, and the map is emptied on
     * reset so every section starts collapsed.
     */
    public final LinkedHashMap expandedStates;
    public UsageDetailBinding binding;
    /**
     * Set by loadUsage while a load is queued; renderSections uses it to keep the loading message
     * instead of the empty message.
     */
    public boolean loading;
    public boolean hasMore;
    /**
     * Start position for the next page; loadUsage only reads it when not resetting.
     */
    public int offset;
    public static final int DEFAULT_VALUE = 0;

    public UsageDetailActivity() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.loadExecutor = executor;
        this.sections = new ArrayList();
        this.expandedStates = new LinkedHashMap();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        UsageDetailBinding inflated = UsageDetailBinding.inflate(getLayoutInflater());
        this.binding = inflated;
        setContentView(inflated.getRoot());
        ChatUi.applyInsetPadding(this.binding.header);
        this.binding.backButton.setOnClickListener(new UsageDetailClickListener(this, 0));
        this.binding.loadMoreButton.setOnClickListener(new UsageDetailClickListener(this, 1));
        // The first load is always a reset.
        loadUsage(true);
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a queued load still run but accepts no new tasks.
        this.loadExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
    }

    public final int dpToPx(int dp) {
        // The cast truncates: density 2.75 times 14 dp is 38.5, giving 38 px.
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    public final void loadUsage(boolean reset) {
        // A call made during a load is dropped, not queued, even when it asks for a reset.
        if (this.loading) {
            return;
        }
        // Rendering right away removes the old cards; loading is still false here, so the empty
        // message shows until showStatus replaces it with the loading text below.
        if (reset) {
            this.sections.clear();
            this.expandedStates.clear();
            this.offset = 0;
            this.hasMore = false;
            renderSections();
        } else if (!this.hasMore) {
            return;
        }
        this.loading = true;
        final int startOffset = reset ? 0 : this.offset;
        String string = getString(R.string.usage_detail_loading);
        showStatus(string);
        this.binding.loadMoreButton.setEnabled(false);
        // The button stays disabled until the load completes; the task receives the start offset
        // and the reset flag.
        this.loadExecutor.execute(new DetailLoadTask(this, startOffset, reset, 2));
    }

    public final void renderSections() {
        this.binding.container.removeAllViews();
        if (this.sections.isEmpty()) {
            if (!this.loading) {
                String string = getString(R.string.usage_detail_empty);
                showStatus(string);
            }
            updateLoadMoreVisibility();
            return;
        }
        // 8 is View.GONE; the status line is hidden whenever sections exist.
        this.binding.statusText.setVisibility(8);
        for (Object section : this.sections) {
            final FilterItem filterItem = (FilterItem) section;
            String key = filterItem.key;
            String title = filterItem.title;
            Boolean bool = (Boolean) this.expandedStates.get(key);
            boolean expanded = bool != null ? bool.booleanValue() : false;
            LinearLayout linearLayout = new LinearLayout(this);
            // 1 is vertical orientation; the title row and item rows stack downward.
            linearLayout.setOrientation(1);
            linearLayout.setBackground(getDrawable(R.drawable.me_section_background));
            linearLayout.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14));
            TextView textView = new TextView(this);
            // The "v " or "> " prefix marks a section as expanded or collapsed.
            textView.setText((expanded ? "v " : "> ") + title);
            textView.setTextAppearance(R.style.YuleMeTextSectionTitle);
            textView.setOnClickListener(new ClickHandler3(this, 22, filterItem));
            linearLayout.addView(textView);
            if (expanded) {
                // Items are shown by category in this fixed order, keeping their list order inside
                // each; an item whose category is none of the four is never drawn.
                for (String category : (List<String>) CollectionsUtil.listOf(new String[]{"chat", "navigation", "contact", "video"})) {
                    ArrayList items = filterItem.items;
                    ArrayList matching = new ArrayList();
                    for (Object item : items) {
                        if (((UsageItem) item).category.equals(category)) {
                            matching.add(item);
                        }
                    }
                    if (!matching.isEmpty()) {
                        TextView textView2 = new TextView(this);
                        // The group heading is taken from the first matching item's categoryTitle.
                        textView2.setText(((UsageItem) CollectionUtils.first(matching)).categoryTitle);
                        textView2.setTextAppearance(R.style.YuleTextMetaStrong);
                        textView2.setPadding(0, dpToPx(12), 0, 0);
                        linearLayout.addView(textView2);
                        for (Object entry : matching) {
                            UsageItem usageItem = (UsageItem) entry;
                            LinearLayout linearLayout2 = new LinearLayout(this);
                            // 0 is horizontal, putting the bullet and text side by side.
                            linearLayout2.setOrientation(0);
                            linearLayout2.setPadding(dpToPx(2), dpToPx(8), 0, 0);
                            TextView textView3 = new TextView(this);
                            textView3.setText("•");
                            textView3.setTextColor(Color.parseColor("#CBD5E1"));
                            textView3.setTextSize(12.0f);
                            textView3.setPadding(0, dpToPx(1), dpToPx(10), 0);
                            linearLayout2.addView(textView3);
                            TextView textView4 = new TextView(this);
                            String label = usageItem.label;
                            String detail = usageItem.detail;
                            String trimmedLabel = KotlinStrings.trim(label).toString();
                            String trimmedDetail = KotlinStrings.trim(detail).toString();
                            // Trimmed label and detail are joined by two spaces, or detail alone
                            // for an empty label: " Time " and "3 min" give "Time  3 min", with
                            // the label span 0 to 4 and the detail span from 6.
                            String text = trimmedLabel.length() > 0 ? trimmedLabel + "  " + trimmedDetail : trimmedDetail;
                            SpannableString spannableString = new SpannableString(text);
                            if (trimmedLabel.length() > 0) {
                                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not
                                // spread to text inserted at either end.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#94A3B8")), 0, trimmedLabel.length(), 33);
                            }
                            if (trimmedDetail.length() > 0) {
                                // Adding 2 skips the two-space separator; with no label the detail
                                // span starts at 0.
                                int length = trimmedLabel.length() > 0 ? trimmedLabel.length() + 2 : 0;
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#334155")), length, text.length(), 33);
                                // StyleSpan(0) applies Typeface.NORMAL to the detail part.
                                spannableString.setSpan(new StyleSpan(0), length, text.length(), 33);
                            }
                            textView4.setText(spannableString);
                            textView4.setTextAppearance(R.style.YuleTextBodySecondary);
                            textView4.setLineSpacing(0.0f, 1.15f);
                            // Width 0 with weight 1 lets the text fill the row beside the bullet;
                            // -2 is WRAP_CONTENT height.
                            linearLayout2.addView(textView4, new LinearLayout.LayoutParams(0, -2, 1.0f));
                            linearLayout.addView(linearLayout2);
                        }
                    }
                }
            }
            // -1 is MATCH_PARENT width; only cards after the first get a top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            if (this.binding.container.getChildCount() > 0) {
                layoutParams.topMargin = dpToPx(12);
            }
            this.binding.container.addView(linearLayout, layoutParams);
        }
        updateLoadMoreVisibility();
    }

    public final void showStatus(String message) {
        // 0 is View.VISIBLE.
        this.binding.statusText.setVisibility(0);
        this.binding.statusText.setText(message);
    }

    public final void updateLoadMoreVisibility() {
        // Hidden when no further page exists or nothing is shown yet, even if hasMore is set.
        this.binding.loadMoreButton.setVisibility((this.hasMore && !this.sections.isEmpty()) ? 0 : 8);
    }
}
