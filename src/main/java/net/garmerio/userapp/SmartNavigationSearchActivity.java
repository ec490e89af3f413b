/*
 * Builds a search results screen entirely in code: a header row with a back icon and title, a
 * status line, and a scroll view whose vertical container holds results and, when needed, a
 * load-more button. loadResults resets or advances the paging state, sets loading, updates the
 * status text and button, then submits a LoadResultsRunnable to a single-thread executor. While
 * loading is true, every call to loadResults is ignored, so requests cannot overlap.
 * updateLoadMoreButton attaches or detaches the button from the loading and hasMore flags. The
 * other helpers build chips, pick action labels, normalize URLs, style a contact-status badge and
 * convert dp to pixels.
 */
package net.garmerio.userapp;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.BaseActivity;
import app.ui.SearchClickListener;
import app.ui.LazyInitializer;
import app.ui.LazyHolder;
import app.ui.LoadResultsRunnable;
import app.ui.ContactStatus;
import app.ui.SearchArgs;
import app.ui.StringUtils;
import app.ui.KotlinStrings;
import app.ui.ApiTracker;
import app.ui.ColorCompat;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.DrawableHelper;

public final class SmartNavigationSearchActivity extends BaseActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Tasks run one at a time off the main thread; the executor is shut down in onDestroy, after
     * which a standard ExecutorService rejects new tasks.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final LazyHolder lazyArgs;
    public final LazyHolder lazyFirst;
    public final LazyHolder lazySecond;
    public LinearLayout resultContainer;
    public TextView statusText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView loadMoreButton;
    /**
     * Paging state used by loadResults: a reset sets page to 0 and hasMore to false, and a
     * non-reset call goes ahead only when hasMore is true and page is above 0.
     */
    public boolean loading;
    public boolean hasMore;
    public int page;

    public SmartNavigationSearchActivity() {
        // Each holder wraps a LazyInitializer bound to this activity with a distinct index; only
        // lazyArgs is read in this class, through getArgs.
        this.lazyFirst = new LazyHolder(new LazyInitializer(this, 0));
        this.lazySecond = new LazyHolder(new LazyInitializer(this, 1));
        this.lazyArgs = new LazyHolder(new LazyInitializer(this, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording
        Window window = getWindow();
        if (window != null) {
            // 8192 is the value of WindowManager.LayoutParams.FLAG_SECURE; onResume adds it again.
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        LinearLayout field = new LinearLayout(this);
        field.setOrientation(1);
        field.setBackgroundColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_bg_app));
        setContentView(field);
        LinearLayout linearLayout = new LinearLayout(this);
        // Orientation 0 makes the header horizontal, and gravity 16 centres its children
        // vertically.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(6));
        linearLayout.setBackgroundColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_bg_screen));
        ChatUi.applyInsetPadding(linearLayout);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width at its
        // natural height.
        field.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(net.garmerio.userapp.R.drawable.ic_back_chevron);
        imageView.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_text_primary)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        imageView.setContentDescription("返回");
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setOnClickListener(new SearchClickListener(this, 0));
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(dpToPx(34), dpToPx(34)));

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.setGravity(1);
        TextView textView = new TextView(this);
        // The first read of getArgs makes lazyArgs build its value; a blank title falls back to
        // the default heading.
        String title = getArgs().title;
        textView.setText(StringUtils.isBlank(title) ? "智能导航" : title);
        textView.setTextAppearance(net.garmerio.userapp.R.style.YuleTextPageTitle);
        textView.setTextSize(18.0f);
        textView.setGravity(17);
        textView.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_text_primary));
        titleText = textView;
        subtitleText = new TextView(this);
        // Visibility 8 is GONE, so the subtitle takes no space until it is made visible.
        subtitleText.setVisibility(8);
        linearLayout2.addView(titleText);
        linearLayout2.addView(subtitleText);
        // Zero width with weight 1 gives the title column all width left after the two 34dp side
        // views.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // This empty 34dp view matches the back icon's size, so the title stays centred in the
        // header.
        linearLayout.addView(new View(this), new LinearLayout.LayoutParams(dpToPx(34), dpToPx(34)));

        TextView textView2 = new TextView(this);
        textView2.setText("正在加载...");
        textView2.setTextAppearance(net.garmerio.userapp.R.style.YuleTextBodySecondary);
        textView2.setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(6));
        statusText = textView2;
        // The status line shows its first message until loadResults replaces it.
        field.addView(statusText);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(22));
        // Zero height with weight 1 lets the scroll view fill the vertical space below the header
        // and status line.
        field.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        resultContainer = linearLayout3;
        // ScrollView extends FrameLayout, which is why its child takes FrameLayout.LayoutParams.
        scrollView.addView(linearLayout3, new FrameLayout.LayoutParams(-1, -2));

        TextView textView3 = new TextView(this);
        textView3.setText("加载更多");
        textView3.setTextAppearance(net.garmerio.userapp.R.style.YuleTextChip);
        textView3.setGravity(17);
        textView3.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_outline_action_background));
        textView3.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_text_primary_soft));
        textView3.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10));
        textView3.setClickable(true);
        textView3.setFocusable(true);
        textView3.setOnClickListener(new SearchClickListener(this, 1));
        // The button is created here but not attached; updateLoadMoreButton adds it to the end of
        // resultContainer when more pages exist.
        loadMoreButton = textView3;
        loadResults(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions but does not interrupt a task that is already running.
        executor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
    }

    public final SearchArgs getArgs() {
        return (SearchArgs) lazyArgs.getValue();
    }

    /**
     * The chip gets only its background, style, text and 8dp padding; addChip sets its gravity,
     * line limit and row layout params.
     */
    public final TextView createChip(String text) {
        TextView textView = new TextView(this);
        textView.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_outline_action_background));
        textView.setTextAppearance(net.garmerio.userapp.R.style.YuleTextChip);
        textView.setText(text);
        textView.setIncludeFontPadding(false);
        textView.setMinWidth(0);
        textView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        textView.setClickable(true);
        textView.setFocusable(true);
        return textView;
    }

    /**
     * In a 3-column row, the weights are 1.18, 0.91 and 0.91, which add up to 3.0, so the first
     * chip gets about 39% of the free width and each other chip about 30%; other column counts
     * give equal weights. Every chip with index below columns - 1 gets an 8dp end margin, so with
     * 3 columns indexes 0 and 1 get it and the last chip does not.
     */
    public static final void addChip(SmartNavigationSearchActivity activity, LinearLayout linearLayout, TextView tv, int index, int columns) {
        float weight;
        tv.setGravity(17);
        tv.setMaxLines(1);
        tv.setIncludeFontPadding(false);
        tv.setMinWidth(0);
        tv.setPadding(activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8));
        // In a row of three, the first chip is wider than the others
        if (columns == 3) {
            weight = index == 0 ? 1.18f : 0.91f;
        } else {
            weight = 1.0f;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, weight);
        if (index < columns - 1) {
            layoutParams.setMarginEnd(activity.dpToPx(8));
        }
        tv.setLayoutParams(layoutParams);
        linearLayout.addView(tv);
    }

    /**
     * Example: with page 0 and hasMore true, loadResults(false) returns at the guard and does
     * nothing; a reset call always clears the results unless a load is already running.
     */
    public final void loadResults(boolean reset) {
        if (!loading) {
            if (reset) {
                page = 0;
                hasMore = false;
                LinearLayout linearLayout = resultContainer;
                linearLayout.removeAllViews();
            } else if (!hasMore || page <= 0) {
                return;
            }
            // loading is set before updateLoadMoreButton, which therefore removes the button while
            // the fetch runs.
            loading = true;
            TextView textView = statusText;
            textView.setVisibility(0);
            textView = statusText;
            textView.setText(reset ? "正在检索..." : "正在加载更多...");
            updateLoadMoreButton();
            LoadResultsRunnable task = new LoadResultsRunnable(4, this, reset);
            executor.execute(task);
        }
    }

    /**
     * isEligible is checked first: (any, true) gives the hide label, (true, false) gives the
     * literal viewed text, and (false, false) gives the contact label.
     */
    public final String getActionLabel(boolean hasContact, boolean isEligible) {
        if (isEligible) {
            String string = getString(net.garmerio.userapp.R.string.chat_action_contact_hide);
            return string;
        }
        if (hasContact) {
            return "已查看";
        }
        String string = getString(net.garmerio.userapp.R.string.chat_action_contact);
        return string;
    }

    public final String resolveUrl(String url) {
        String trimmed = KotlinStrings.trim(url).toString();
        if (StringUtils.isBlank(trimmed)) {
            return "";
        }
        if (StringUtils.startsWith(trimmed, "https://", true) || StringUtils.startsWith(trimmed, "http://", true)) {
            return StringUtils.replace(trimmed, " ", "%20");
        }
        if (StringUtils.startsWith(trimmed, "//", false)) {
            return "https:" + StringUtils.replace(trimmed, " ", "%20");
        }
        return ApiTracker.INSTANCE.buildUrl(this, trimmed);
    }

    /**
     * textView takes the badge text, colour and background; str takes the message and a tag that
     * names the state; tv2 is enabled at full opacity only for LOADED. LOADED and ERROR use a
     * resource string when bg is blank, LOADING shows bg unchanged, and IDLE ignores bg.
     */
    public final void applyStatus(TextView textView, TextView str, TextView tv2,
                                  ContactStatus tv, String bg) {
        switch (tv) {
            case LOADING:
                textView.setText("加载中");
                textView.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_contact_status_loading_background));
                textView.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_info_text));
                str.setText(bg);
                str.setTag("loading");
                tv2.setEnabled(false);
                tv2.setAlpha(0.45f);
                break;
            case LOADED:
                textView.setText("已就绪");
                textView.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_contact_status_ready_background));
                textView.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_success_text));
                if (StringUtils.isBlank(bg)) {
                    bg = getString(net.garmerio.userapp.R.string.chat_label_no_contact);
                }
                str.setText(bg);
                str.setTag("loaded");
                tv2.setEnabled(true);
                tv2.setAlpha(1.0f);
                break;
            case ERROR:
                textView.setText("暂不可用");
                textView.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_contact_status_error_background));
                textView.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_error_text));
                if (StringUtils.isBlank(bg)) {
                    bg = getString(net.garmerio.userapp.R.string.chat_label_contact_failed);
                }
                str.setText(bg);
                str.setTag("error");
                tv2.setEnabled(false);
                tv2.setAlpha(0.45f);
                break;
            case IDLE:
                textView.setText("待获取");
                textView.setBackground(DrawableHelper.getDrawable(this, net.garmerio.userapp.R.drawable.chat_contact_status_loading_background));
                textView.setTextColor(ColorCompat.getColor(this, net.garmerio.userapp.R.color.yule_info_text));
                str.setText(getString(net.garmerio.userapp.R.string.chat_label_no_contact));
                str.setTag("idle");
                tv2.setEnabled(false);
                tv2.setAlpha(0.4f);
                break;
            default:
        }
    }

    public final int dpToPx(int dp) {
        // The cast truncates: at density 2.75, 12dp gives 33px and 5dp gives 13.75, which becomes
        // 13px.
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    public final void updateLoadMoreButton() {
        TextView textView;
        // The button is shown only when more pages exist and no load is running; any other case
        // removes it.
        if (hasMore && !loading) {
            textView = loadMoreButton;
            // The parent check stops the button from being added twice, because addView throws
            // IllegalStateException for a view that already has a parent.
            if (textView.getParent() == null) {
                LinearLayout linearLayout2 = resultContainer;
                textView = loadMoreButton;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = dpToPx(12);
                linearLayout2.addView(textView, layoutParams);
            }
            return;
        }
        textView = loadMoreButton;
        ViewParent parent = textView.getParent();
        if (!(parent instanceof LinearLayout)) {
            return;
        }
        LinearLayout linearLayout3 = (LinearLayout) parent;
        textView = loadMoreButton;
        linearLayout3.removeView(textView);
    }
}
