/*
 * Builds a quota recharge screen entirely in code and submits redemption codes on a background
 * thread. onCreate assembles a header, a current-quota card, a redeem card with input, button and
 * status line, and a hidden result card, keeping the views that change later in fields. The two
 * quota numbers come from int intent extras, with negatives shown as 0. submitRedeem checks the
 * trimmed code, disables the button and queues an ActionRunnable carrying the code on the
 * single-thread executor, while showStatus drives the status line for both hints and errors. The
 * card and text factory methods give each section the same styling.
 */
package net.garmerio.userapp;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ActionRunnable;
import app.ui.ClickHandler4;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ColorCompat;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.EditorActionListener;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.ModeSupplier;
import app.ui.StringUtils;

public final class QuotaRechargeActivity extends BaseActivity {

    public static final int DEFAULT_QUOTA = 0;

    /**
     * Single worker thread, so redemption tasks queued by submitRedeem run one after another; shut
     * down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * These view fields are created in onCreate and kept so later calls can update them; they are
     * null until then, and each read throws if one is still unset.
     */
    public TextView totalQuotaValue;
    public TextView remainingQuotaValue;
    public EditText redeemInput;
    public TextView redeemButton;
    public TextView statusText;
    /**
     * Result card starts hidden (GONE) and holds resultText.
     */
    public LinearLayout resultContainer;
    public TextView resultText;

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
        // Vertical root: header, a 1 px-high divider, then a scroll area that takes the remaining
        // height.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
        this.setContentView(root);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(0);
        // 16 is Gravity.CENTER_VERTICAL, lining the back button and title up on one row.
        header.setGravity(16);
        header.setPadding(this.dpToPx(14), this.dpToPx(9), this.dpToPx(14), this.dpToPx(7));
        header.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        ChatUi.applyInsetPadding(header);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView((android.view.View) header, new LinearLayout.LayoutParams(-1, -2));

        android.view.View divider = new android.view.View(this);
        divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        root.addView(divider, new LinearLayout.LayoutParams(-1, this.dpToPx(1)));

        ModeSupplier backClick = new ModeSupplier(this, 6);
        ImageView backButton = new ImageView(this);
        backButton.setBackground(DrawableHelper.loadDrawable(this, R.drawable.chat_outline_action_background));
        backButton.setImageResource(R.drawable.ic_back_chevron);
        backButton.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setPadding(this.dpToPx(5), this.dpToPx(5), this.dpToPx(5), this.dpToPx(5));
        backButton.setContentDescription(this.getString(R.string.community_back));
        backButton.setOnClickListener(new ClickHandler4(backClick, 17));
        header.addView((android.view.View) backButton, new LinearLayout.LayoutParams(this.dpToPx(34), this.dpToPx(34)));

        TextView title = new TextView(this);
        title.setText("额度充值");
        title.setTextAppearance(R.style.YuleCommunityTextTitle);
        title.setGravity(17);
        title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        // Width 0 with weight 1 makes the title fill the space between the back button and the
        // spacer.
        header.addView((android.view.View) title, new LinearLayout.LayoutParams(0, -2, 1.0f));

        // Empty spacer about the size of the back button balances the row so the centered title
        // sits near the middle.
        header.addView(new android.view.View(this), new LinearLayout.LayoutParams(this.dpToPx(34), this.dpToPx(36)));

        ScrollView scrollView = new ScrollView(this);
        // Lets content scroll into the padding area instead of being clipped at its edge.
        scrollView.setClipToPadding(false);
        scrollView.setPadding(this.dpToPx(14), this.dpToPx(14), this.dpToPx(14), this.dpToPx(24));
        // Height 0 with weight 1 gives the scroll view all height left below the header and
        // divider.
        root.addView((android.view.View) scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        LinearLayout pageContent = new LinearLayout(this);
        pageContent.setOrientation(1);
        scrollView.addView(pageContent, new FrameLayout.LayoutParams(-1, -2));

        LinearLayout quotaCard = this.createCard();
        quotaCard.addView(this.createTitleText("当前额度"));

        LinearLayout quotaRow = new LinearLayout(this);
        quotaRow.setOrientation(0);
        // Each stat view starts as its label plus "--" until the intent values are written near
        // the end of onCreate.
        this.totalQuotaValue = this.createStatCard("总额度");
        quotaRow.addView((android.view.View) this.totalQuotaValue, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // 8 dp gap between the two stat views, which split the row width equally by weight.
        quotaRow.addView(new android.view.View(this), new LinearLayout.LayoutParams(this.dpToPx(8), this.dpToPx(1)));
        this.remainingQuotaValue = this.createStatCard("剩余额度");
        quotaRow.addView((android.view.View) this.remainingQuotaValue, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams quotaRowParams = new LinearLayout.LayoutParams(-1, -2);
        quotaRowParams.topMargin = this.dpToPx(12);
        quotaCard.addView((android.view.View) quotaRow, quotaRowParams);

        LinearLayout.LayoutParams quotaCardParams = new LinearLayout.LayoutParams(-1, -2);
        quotaCardParams.bottomMargin = this.dpToPx(12);
        pageContent.addView((android.view.View) quotaCard, quotaCardParams);

        LinearLayout redeemCard = this.createCard();
        redeemCard.addView(this.createTitleText("兑换额度"));

        TextView redeemHint = this.createBodyText("输入兑换码后，成功兑换的额度会直接加到你的总额度里。");
        redeemHint.setPadding(0, this.dpToPx(12), 0, 0);
        redeemCard.addView((android.view.View) redeemHint);

        this.redeemInput = new EditText(this);
        this.redeemInput.setHint((CharSequence) "请输入兑换码");
        this.redeemInput.setSingleLine(true);
        // 6 is IME_ACTION_DONE; the editor action listener set below receives that action.
        this.redeemInput.setImeOptions(6);
        this.redeemInput.setTextAppearance(R.style.YuleCommunityTextBody);
        this.redeemInput.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        this.redeemInput.setHintTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(ColorCompat.getColor(this, R.color.yule_bg_card_alt));
        inputBg.setCornerRadius(this.dpToPx(14));
        inputBg.setStroke(this.dpToPx(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        this.redeemInput.setBackground(inputBg);
        this.redeemInput.setPadding(this.dpToPx(14), this.dpToPx(12), this.dpToPx(14), this.dpToPx(12));
        this.redeemInput.setOnEditorActionListener(new EditorActionListener(this, 5));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
        inputParams.topMargin = this.dpToPx(14);
        redeemCard.addView((android.view.View) this.redeemInput, inputParams);

        this.redeemButton = new TextView(this);
        this.redeemButton.setText("立即兑换");
        this.redeemButton.setGravity(17);
        this.redeemButton.setTextAppearance(R.style.YuleCommunityTextBody);
        this.redeemButton.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        this.redeemButton.setBackground(DrawableHelper.loadDrawable(this, R.drawable.chat_send_button_background));
        this.redeemButton.setPadding(this.dpToPx(16), this.dpToPx(12), this.dpToPx(16), this.dpToPx(12));
        this.redeemButton.setOnClickListener(new ClickHandler4(this, 29));
        LinearLayout.LayoutParams redeemBtnParams = new LinearLayout.LayoutParams(-1, -2);
        redeemBtnParams.topMargin = this.dpToPx(14);
        redeemCard.addView((android.view.View) this.redeemButton, redeemBtnParams);

        this.statusText = this.createBodyText("");
        // Hidden until showStatus gets a non-blank message.
        this.statusText.setVisibility(8);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
        statusParams.topMargin = this.dpToPx(12);
        redeemCard.addView((android.view.View) this.statusText, statusParams);

        LinearLayout.LayoutParams redeemCardParams = new LinearLayout.LayoutParams(-1, -2);
        redeemCardParams.bottomMargin = this.dpToPx(12);
        pageContent.addView((android.view.View) redeemCard, redeemCardParams);

        this.resultContainer = this.createCard();
        this.resultContainer.setVisibility(8);
        this.resultContainer.addView(this.createTitleText("兑换结果"));
        this.resultText = this.createBodyText("");
        this.resultText.setPadding(0, this.dpToPx(12), 0, 0);
        this.resultText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        this.resultContainer.addView((android.view.View) this.resultText);

        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(-1, -2);
        resultParams.bottomMargin = this.dpToPx(12);
        pageContent.addView(this.resultContainer, resultParams);

        // 填充额度数据
        android.content.Intent intent = this.getIntent();
        // A missing intent or missing extra both give 0.
        int totalQuota = intent != null ? intent.getIntExtra("extra_total_quota", 0) : 0;
        android.content.Intent remainingIntent = this.getIntent();
        int remainingQuota = remainingIntent != null ? remainingIntent.getIntExtra("extra_remaining_quota", 0) : 0;
        JSONObject json;
        try {
            // Both values are clamped at 0 before storing, e.g. -5 is stored as 0 and 120 stays
            // 120.
            json = new JSONObject()
                    .put("total_quota", totalQuota < 0 ? 0 : totalQuota)
                    .put("remaining_quota", remainingQuota < 0 ? 0 : remainingQuota);
        } catch (JSONException e) {
            // rethrow lets the checked JSONException leave onCreate without a throws clause;
            // writing it as throw also ends this branch for the compiler.
            throw rethrow(e);
        }
        TextView tvTotal = this.totalQuotaValue;
        if (tvTotal == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("totalQuotaValue");
        // optInt falls back to 0 and the value is clamped again, so a stored 120 shows as 120 and
        // anything negative as 0, on the line below the label.
        int tv = json.optInt("total_quota", 0);
        tvTotal.setText((CharSequence) ("\u603b\u989d\u5ea6\n" + (tv < 0 ? 0 : tv)));
        TextView tvRemaining = this.remainingQuotaValue;
        if (tvRemaining == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("remainingQuotaValue");
        int rm = json.optInt("remaining_quota", 0);
        tvRemaining.setText((CharSequence) ("\u5269\u4f59\u989d\u5ea6\n" + (rm < 0 ? 0 : rm)));

        // A blank message hides the status line and sets the muted color.
        this.showStatus("", false);
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks but lets an already queued redemption still run.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = this.getWindow();
        if (window != null) window.addFlags(8192);
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enable(this);
        }
    }

    /**
     * Converts dp to pixels by truncating dp × density, e.g. 9 dp at density 2.75 is 24.75, giving
     * 24 px.
     */
    public final int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Builds a vertical card with 18 dp corners, a 1 dp stroke and 16 dp padding; each call
     * creates its own GradientDrawable, so cards never share one background object.
     */
    public final LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        GradientDrawable bg = new GradientDrawable();
        // 0 is GradientDrawable.RECTANGLE, which the corner radius then rounds.
        bg.setShape(0);
        bg.setCornerRadius((float) this.dpToPx(18));
        bg.setColor(ColorCompat.getColor(this, R.color.yule_bg_card));
        bg.setStroke(this.dpToPx(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        card.setBackground(bg);
        card.setPadding(this.dpToPx(16), this.dpToPx(16), this.dpToPx(16), this.dpToPx(16));
        return card;
    }

    public final TextView createTitleText(String text) {
        TextView view = new TextView(this);
        view.setText((CharSequence) text);
        view.setTextAppearance(R.style.YuleCommunityTextTitle);
        view.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        return view;
    }

    /**
     * Returns a single TextView, not a container; its text is the label, a line break and "--"
     * until onCreate writes the number.
     */
    public final TextView createStatCard(String label) {
        TextView view = new TextView(this);
        view.setText((CharSequence) label.concat("\n--"));
        // 8388611 is Gravity.START.
        view.setGravity(8388611);
        view.setTextAppearance(R.style.YuleCommunityTextBody);
        view.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ColorCompat.getColor(this, R.color.yule_bg_card_alt));
        bg.setCornerRadius((float) this.dpToPx(14));
        bg.setStroke(this.dpToPx(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        view.setBackground(bg);
        view.setPadding(this.dpToPx(14), this.dpToPx(12), this.dpToPx(14), this.dpToPx(12));
        return view;
    }

    public final TextView createBodyText(String text) {
        TextView view = new TextView(this);
        view.setText((CharSequence) text);
        view.setTextAppearance(R.style.YuleCommunityTextBody);
        view.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        // Adds 2 dp of extra space between lines, keeping the normal multiplier of 1.
        view.setLineSpacing((float) this.dpToPx(2), 1.0f);
        return view;
    }

    /**
     * A blank message hides the line (GONE) and a non-blank one shows it; isError picks the error
     * color, otherwise the muted one. For example ("", false) hides it, as onCreate does at the
     * end.
     */
    public final void showStatus(String message, boolean isError) {
        TextView view = this.statusText;
        if (view == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
        view.setVisibility(StringUtils.isBlank((CharSequence) message) ? View.GONE : View.VISIBLE);
        TextView tv = this.statusText;
        if (tv == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
        tv.setText((CharSequence) message);
        TextView tv2 = this.statusText;
        if (tv2 == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("statusText");
        tv2.setTextColor(ColorCompat.getColor(this, isError ? R.color.yule_error_text : R.color.yule_text_muted));
    }

    /**
     * A blank code only shows an error and returns before anything is disabled. Otherwise the
     * button is disabled and dimmed and the code is queued on the executor; this method itself
     * never re-enables the button.
     */
    public final void submitRedeem() {
        EditText input = this.redeemInput;
        if (input == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("redeemInput");
        Editable editable = input.getText();
        // Trimmed before the blank check, so a code of only spaces counts as empty and surrounding
        // spaces never reach the queued task.
        String code = editable != null ? KotlinStrings.trim(editable.toString()).toString() : null;
        if (code == null) code = "";
        if (StringUtils.isBlank((CharSequence) code)) {
            this.showStatus("请输入兑换码。", true);
            return;
        }
        TextView btn = this.redeemButton;
        if (btn == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("redeemButton");
        btn.setEnabled(false);
        TextView btn2 = this.redeemButton;
        if (btn2 == null) KotlinIntrinsics.throwUninitializedPropertyAccessException("redeemButton");
        // 0.72 alpha dims the button so its disabled state is visible.
        btn2.setAlpha(0.72f);
        this.showStatus("\u6b63\u5728\u5151\u6362...", false);
        // Runs off the main thread; the task receives this activity, the value 2 and the trimmed
        // code.
        this.executor.execute(new ActionRunnable(this, 2, code));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler accepts throwing
        // any Throwable here; the RuntimeException return type is never produced and only lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }

}
