/*
 * Shows a paged list of quota-change groups as collapsible cards and loads pages on a single
 * background thread. onCreate inflates the layout, builds a QuotaDetailBinding from the required
 * views, wires the back and load-more buttons and starts a reset load. loadDetails is guarded by
 * the loading flag, clears state when resetting, shows a loading message and hands the page number
 * and reset flag to a DetailLoadTask on the executor. renderItems rebuilds every card from items
 * and expandedState, and updateLoadMoreVisibility sets the button from hasMore and items. Every UI
 * method reads the binding, which must be set first.
 */
package net.garmerio.userapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ColorCompat;
import app.ui.DetailLoadTask;
import app.ui.EdgeToEdgeHelper;
import app.ui.FilterOption;
import app.ui.IoUtils;
import app.ui.KotlinIntrinsics;
import app.ui.QuotaChange;
import app.ui.QuotaDetailBinding;
import app.ui.StringUtils;
import app.ui.ClickHandler3;

public final class QuotaDetailActivity extends BaseActivity {

    /**
     * Page index a reset load starts from; loadDetails also writes it back into nextPage on reset.
     */
    public static final int DEFAULT_PAGE = 0;

    /**
     * Holds the views found in onCreate; each method that touches the UI reads it and throws if it
     * is still null.
     */
    public QuotaDetailBinding binding;

    /**
     * One worker thread, so page loads queued here run one at a time in submission order; shut
     * down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Loaded groups in display order; renderItems draws one card per entry, and an empty list
     * leads to the empty-state message.
     */
    public final ArrayList<FilterOption> items = new ArrayList<FilterOption>();
    /**
     * Expanded flag per group key; a key with no entry counts as collapsed. Cleared on reset so a
     * fresh load starts with every group collapsed.
     */
    public final LinkedHashMap<String, Boolean> expandedState = new LinkedHashMap<String, Boolean>();
    /**
     * Set by loadDetails when a request is queued; while it is true any further loadDetails call
     * returns at once.
     */
    public boolean loading;
    /**
     * Whether another page can be requested; false makes a non-reset load return early and hides
     * the load-more button.
     */
    public boolean hasMore;
    /**
     * Page sent by the next load-more call; reset puts it back to DEFAULT_PAGE.
     */
    public int nextPage;

    public QuotaDetailActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // 8192 is FLAG_SECURE, which keeps the window content out of screenshots and non-secure
        // displays; onResume sets it again.
        if (window != null) window.addFlags(8192);
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enable(this);
        }
        ApiTracker.INSTANCE.init(this);
        View inflated = this.getLayoutInflater().inflate(R.layout.activity_quota_detail, null, false);
        // viewId is updated before each lookup to the ID about to be searched, so if a lookup
        // returns null the exception at the end names exactly that view.
        int viewId = R.id.quotaDetailBackBtn;
        ImageView backBtn = (ImageView) IoUtils.findView(inflated, R.id.quotaDetailBackBtn);
        if (backBtn != null) {
            viewId = R.id.quotaDetailContainer;
            LinearLayout container = (LinearLayout) IoUtils.findView(inflated, R.id.quotaDetailContainer);
            if (container != null) {
                viewId = R.id.quotaDetailHeader;
                LinearLayout header = (LinearLayout) IoUtils.findView(inflated, R.id.quotaDetailHeader);
                if (header != null) {
                    viewId = R.id.quotaDetailLoadMoreBtn;
                    TextView loadMore = (TextView) IoUtils.findView(inflated, R.id.quotaDetailLoadMoreBtn);
                    if (loadMore != null) {
                        viewId = R.id.quotaDetailStatus;
                        TextView status = (TextView) IoUtils.findView(inflated, R.id.quotaDetailStatus);
                        if (status != null) {
                            viewId = R.id.quotaDetailTitle;
                            TextView title = (TextView) IoUtils.findView(inflated, R.id.quotaDetailTitle);
                            if (title != null) {
                                this.binding = new QuotaDetailBinding((LinearLayout) inflated, backBtn, container, header, loadMore, status);
                                this.setContentView((LinearLayout) inflated);
                                QuotaDetailBinding b = this.binding;
                                if (b == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                }
                                ChatUi.applyInsetPadding(b.header);
                                b = this.binding;
                                if (b == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                }
                                b.backBtn.setOnClickListener(new android.view.View.OnClickListener() {
                                    public void onClick(View v) {
                                        QuotaDetailActivity.this.finish();
                                    }
                                });
                                b = this.binding;
                                if (b == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                }
                                b.loadMoreBtn.setOnClickListener(new android.view.View.OnClickListener() {
                                    public void onClick(View v) {
                                        // false means append the next page; loadDetails returns
                                        // early if hasMore is false or a load is already running.
                                        QuotaDetailActivity.this.loadDetails(false);
                                    }
                                });
                                // Initial load with reset, so state starts from DEFAULT_PAGE and
                                // an empty list.
                                this.loadDetails(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null; getResourceName turns the
        // stored ID into its resource name for the message.
        String missingName = inflated.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks but lets already queued load tasks still run.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = this.getWindow();
        // Same window setup as onCreate, applied again on each resume.
        if (window != null) window.addFlags(8192);
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enable(this);
        }
    }

    /**
     * Converts dp to pixels by truncating dp × density, e.g. 14 dp at density 2.75 is 38.5, giving
     * 38 px.
     */
    public final int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Starts a page load. With reset it clears items, expanded states and paging and redraws
     * before asking for DEFAULT_PAGE; without reset it asks for nextPage only when hasMore is
     * true. It does nothing while loading is true.
     */
    public final void loadDetails(boolean reset) {
        if (this.loading) return;
        if (reset) {
            this.items.clear();
            this.expandedState.clear();
            this.nextPage = DEFAULT_PAGE;
            this.hasMore = false;
            // Redraws now so old cards disappear at once; loading is still false here, so the
            // empty message is set and then replaced by the loading message below.
            this.renderItems();
        } else if (!this.hasMore) {
            return;
        }
        // Set before the task is queued so a second call cannot start a duplicate request.
        this.loading = true;
        // Reset always asks for DEFAULT_PAGE; otherwise the stored nextPage is sent.
        int currentPage = reset ? DEFAULT_PAGE : this.nextPage;
        String loadingText = this.getString(R.string.quota_detail_loading);
        KotlinIntrinsics.checkNotNullExpressionValue(loadingText, "getString(...)");
        this.showStatus(loadingText);
        QuotaDetailBinding b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Disabled while the request runs so the button cannot queue another load-more.
        b.loadMoreBtn.setEnabled(false);
        this.executor.execute(new DetailLoadTask(this, currentPage, reset, 1));
    }

    /**
     * Rebuilds the whole list from scratch on each call, so a change to one group redraws every
     * card; each group's open state is looked up in expandedState by the item's key.
     */
    public final void renderItems() {
        QuotaDetailBinding b;
        boolean groupExpanded;
        LinearLayout itemCard;
        LinearLayout entryRow;
        LinearLayout topRow;
        TextView nameView;
        TextView amountView;
        TextView remarkView;
        String baseLabel;
        String suffix;
        LinearLayout.LayoutParams lp;
        TextView headerView;
        int amountColor;
        b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Cleared first so cards are never duplicated across calls.
        b.container.removeAllViews();
        if (this.items.isEmpty()) {
            // While a load is running the loading message stays instead of the empty message.
            if (!this.loading) {
                String emptyText = this.getString(R.string.quota_detail_empty);
                KotlinIntrinsics.checkNotNullExpressionValue(emptyText, "getString(...)");
                this.showStatus(emptyText);
            }
            this.updateLoadMoreVisibility();
            return;
        }
        b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // 8 is View.GONE: the status line is hidden whenever there is at least one card.
        b.status.setVisibility(8);
        java.util.Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            FilterOption item = (FilterOption) iterator.next();
            String groupKey = item.key;
            String groupTitle = item.title;
            Boolean storedState = (Boolean) this.expandedState.get(groupKey);
            groupExpanded = storedState != null ? storedState.booleanValue() : false;
            itemCard = new LinearLayout(this);
            // 1 is vertical: header on top, entry rows stacked below it.
            itemCard.setOrientation(1);
            itemCard.setBackground(this.getDrawable(R.drawable.me_section_background));
            int pad = this.dpToPx(14);
            itemCard.setPadding(pad, pad, pad, pad);
            headerView = new TextView(this);
            // The prefix marks the state, e.g. a group titled Daily shows "> Daily" when collapsed
            // and "v Daily" when expanded.
            String headerText = (groupExpanded ? "v " : "> ").concat(groupTitle);
            headerView.setText((CharSequence) headerText);
            headerView.setTextAppearance(R.style.YuleMeTextSectionTitle);
            headerView.setOnClickListener(new ClickHandler3(this, 19, item));
            itemCard.addView(headerView);
            // Entry rows are built only for expanded groups; a collapsed card holds just its
            // header.
            if (groupExpanded) {
                java.util.Iterator it = item.changes.iterator();
                while (it.hasNext()) {
                    QuotaChange entry = (QuotaChange) it.next();
                    String entryAmount = entry.amount;
                    String entryType = entry.metaText;
                    // Amounts containing "+" use the accent color and all others the fixed hex
                    // color, e.g. "+50" is accent and "-20" is not.
                    amountColor = StringUtils.contains(entryAmount, "+", false) ? ColorCompat.getColor(this, R.color.yule_accent_soft) : Color.parseColor("#DC2626");
                    entryRow = new LinearLayout(this);
                    entryRow.setOrientation(1);
                    int topPad = this.dpToPx(12);
                    entryRow.setPadding(0, topPad, 0, 0);
                    topRow = new LinearLayout(this);
                    topRow.setOrientation(0);
                    nameView = new TextView(this);
                    baseLabel = entry.title;
                    // A blank title falls back to a fixed label so the name cell is never empty.
                    if (StringUtils.isBlank(baseLabel)) baseLabel = "额度变更";
                    nameView.setText(baseLabel);
                    nameView.setTextAppearance(R.style.YuleTextBodySecondary);
                    // Width 0 with weight 1 (height -2 is WRAP_CONTENT) lets the name take all
                    // space the amount leaves, pushing the amount to the right edge.
                    LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    topRow.addView(nameView, (android.view.ViewGroup.LayoutParams) nameLp);
                    amountView = new TextView(this);
                    amountView.setText(entry.amount);
                    amountView.setTextAppearance(R.style.YuleTextMetaStrong);
                    amountView.setTextColor(amountColor);
                    topRow.addView(amountView);
                    entryRow.addView(topRow);
                    remarkView = new TextView(this);
                    suffix = entry.extraText;
                    if (StringUtils.isBlank(suffix)) suffix = "";
                    // The extra text is appended after two spaces only when non-blank, e.g. meta
                    // "A" and extra "B" give "A  B", while a blank extra gives just "A".
                    String fullText = !StringUtils.isBlank(suffix) ? entryType + "  " + suffix : entryType;
                    remarkView.setText((CharSequence) fullText);
                    remarkView.setTextAppearance(R.style.YuleTextMeta);
                    int remarkTopPad = this.dpToPx(4);
                    remarkView.setPadding(0, remarkTopPad, 0, 0);
                    entryRow.addView(remarkView);
                    itemCard.addView(entryRow);
                }
            }
            lp = new LinearLayout.LayoutParams(-1, -2);
            b = this.binding;
            if (b == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            }
            // Only cards after the first get the 12 dp top margin, so the list starts flush with
            // the container.
            if (b.container.getChildCount() > 0) {
                lp.topMargin = this.dpToPx(12);
            }
            b = this.binding;
            if (b == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            }
            b.container.addView((android.view.View) itemCard, (android.view.ViewGroup.LayoutParams) lp);
        }
        // Reached on both the empty and non-empty paths so the button always matches the current
        // state.
        this.updateLoadMoreVisibility();
    }

    /**
     * Makes the status line visible (0 is View.VISIBLE) and replaces its text with the given
     * message.
     */
    public final void showStatus(String message) {
        QuotaDetailBinding b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        b.status.setVisibility(0);
        b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        b.status.setText(message);
    }

    public final void updateLoadMoreVisibility() {
        QuotaDetailBinding b = this.binding;
        if (b == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Shown only when more pages exist and at least one item is loaded; e.g. hasMore true with
        // zero items still hides it.
        b.loadMoreBtn.setVisibility((!this.hasMore || this.items.isEmpty()) ? View.GONE : View.VISIBLE);
    }

}
