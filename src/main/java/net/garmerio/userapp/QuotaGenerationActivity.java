/*
 * Builds a screen where the user turns part of their quota into redeem codes and browses the codes
 * they have made. All views are created in code in onCreate. onCreate fills the quota summary and
 * invite link from Intent extras, then queues a list-loading task on a single-thread executor.
 * onGenerateClick checks the form against the remaining quota shown on screen and queues a
 * generation task on the same executor. renderQuotaList and updateQuotaSummary rebuild the list
 * and the summary from JSON passed to them, and the filter field decides which list items are
 * shown. The remaining-quota view's "label\nvalue" text is state shared by updateQuotaSummary,
 * which writes it, and onGenerateClick, which parses it.
 */
package net.garmerio.userapp;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.QuotaActionClickListener;
import app.ui.RedeemCodeAction;
import app.ui.BaseActivity;
import app.ui.QuotaMenuAction;
import kotlin.text.StringsKt;
import app.ui.StringUtils;
import app.ui.KotlinIntrinsics;
import shared.ReplyDeleteAction;
import app.ui.ApiTracker;
import app.ui.ScrollRestoreRunnable;
import app.ui.ChipClickListener;
import app.ui.JsonUtils;
import app.ui.ActivityTaskRunnable;
import app.ui.ClickHandler4;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.ChipClickHandler;
import app.ui.EditorActionListener;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.DrawableHelper;
import app.ui.KotlinStrings;

public final class QuotaGenerationActivity extends BaseActivity {
    /**
     * Fallback for missing Intent extras and absent JSON fields, and also the floor that negative
     * quotas and amounts are clamped to.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Each view field is assigned once while onCreate builds the layout. Most methods call
     * throwUninitializedProperty when a field is still null, so calling them before onCreate has
     * built the views throws instead of silently doing nothing.
     */
    public EditText amountInput;
    public TextView copyAllCodesButton;
    public EditText countInput;
    public TextView emptyStateText;
    public TextView generateButton;
    public TextView generationNoteText;
    public TextView generationNoteTitle;
    public TextView copyButton;
    public TextView inviteLinkValue;
    public LinearLayout listContainer;
    public TextView listStatusText;
    public LinearLayout lockedInfoCard;
    public TextView remainingQuotaValue;
    public LinearLayout inviteLinkCard;
    public TextView totalQuotaValue;
    /**
     * One background thread, so the list load and each generation request run one at a time in
     * submission order. onDestroy shuts it down, and after that execute rejects new tasks with
     * RejectedExecutionException.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Trimmed invite-link extra, or the empty string when the extra is absent. A blank value
     * disables the copy button in onCreate.
     */
    public String inviteLink = "";
    /**
     * Holds every JSON object from the latest renderQuotaList call whatever the filter, including
     * items the filter hides. It is cleared at the start of each render, so it never mixes two
     * responses.
     */
    public final ArrayList quotaItems = new ArrayList();
    /**
     * Compared against "all", "active" and "redeemed" in updateFilterButtons and renderQuotaList.
     * Any other value shows every item and highlights no chip.
     */
    public String filter = "all";
    public TextView filterAllButton;
    public TextView filterActiveButton;
    public TextView filterRedeemedButton;
    public TextView actionStatusText;

    /**
     * Creates a single-line field limited to numbers (input type 2 is the number class).
     * imeOptions picks the keyboard action key: onCreate passes 5 (Next) for the amount field and
     * 6 (Done) for the count field.
     */
    public final EditText createInputField(String str, int imeOptions) {
        EditText editText = new EditText(this);
        editText.setHint(str);
        editText.setSingleLine(true);
        editText.setInputType(2);
        editText.setImeOptions(imeOptions);
        editText.setTextAppearance(R.style.YuleCommunityTextBody);
        editText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        editText.setHintTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        editText.setBackground(createRoundedBackground(ColorCompat.getColor(this, R.color.yule_bg_card_alt), dp(14)));
        editText.setPadding(dp(14), dp(12), dp(14), dp(12));
        return editText;
    }

    /**
     * The text is always the label, a line break, then a value starting as "--". onGenerateClick
     * relies on that line break. Until updateQuotaSummary writes a number, the "--" parses as 0
     * remaining quota. Gravity 8388611 is START.
     */
    public final TextView createValueView(String str) {
        TextView textView = new TextView(this);
        textView.setText(str.concat("\n--"));
        textView.setGravity(8388611);
        textView.setTextAppearance(R.style.YuleCommunityTextBody);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        textView.setBackground(createRoundedBackground(ColorCompat.getColor(this, R.color.yule_bg_card_alt), dp(14)));
        textView.setPadding(dp(14), dp(12), dp(14), dp(12));
        return textView;
    }

    /**
     * Returns a new params object on each call: full width, content height, with a 12dp gap below
     * each card in the scroll column.
     */
    public final LinearLayout.LayoutParams createCardParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = dp(12);
        return layoutParams;
    }

    /**
     * Scales by screen density and truncates toward zero. For example, with density 2.75, dp(14)
     * is 38.5 and becomes 38. Callers pass dp(999) as a corner radius larger than any chip so that
     * the ends become fully round.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the locked-info and invite-link cards to GONE (8). Unlike the other methods, a card
     * that has not been built yet is skipped rather than causing a throw.
     */
    public final void hideOptionalCards() {
        LinearLayout linearLayout = this.lockedInfoCard;
        if (linearLayout != null) {
            if (linearLayout == null) {
                KotlinIntrinsics.throwUninitializedProperty("lockedInfoCard");
                throw null;
            }
            linearLayout.setVisibility(8);
        }
        LinearLayout linearLayout2 = this.inviteLinkCard;
        if (linearLayout2 != null) {
            if (linearLayout2 == null) {
                KotlinIntrinsics.throwUninitializedProperty("inviteLinkCard");
                throw null;
            }
            linearLayout2.setVisibility(8);
        }
    }

    /**
     * Each call returns a new drawable with the given fill and corner radius plus a 1dp border in
     * the card stroke color, so views never share one background's mutable state.
     */
    public final GradientDrawable createRoundedBackground(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(dp(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        return gradientDrawable;
    }

    /**
     * Vertical container with a rectangle (shape 0) background, 18dp corners and 16dp padding on
     * every side. It is the shell for each section on the screen.
     */
    public final LinearLayout createCardLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dp(18));
        gradientDrawable.setColor(ColorCompat.getColor(this, R.color.yule_bg_card));
        gradientDrawable.setStroke(dp(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setPadding(dp(16), dp(16), dp(16), dp(16));
        return linearLayout;
    }

    /**
     * Title-styled text in the primary text color, used for section headings.
     */
    public final TextView createTitleView(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextAppearance(R.style.YuleCommunityTextTitle);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        return textView;
    }

    /**
     * Blank text hides the status line (GONE) and any other text shows it (VISIBLE), so
     * setActionStatus("", false) clears it. isError chooses the error color over the muted one.
     */
    public final void setActionStatus(String text, boolean isError) {
        TextView textView = this.actionStatusText;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedProperty("actionStatusText");
            throw null;
        }
        textView.setVisibility(!StringUtils.isBlank(text) ? 0 : 8);
        TextView textView2 = this.actionStatusText;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedProperty("actionStatusText");
            throw null;
        }
        textView2.setText(text);
        TextView textView3 = this.actionStatusText;
        if (textView3 != null) {
            textView3.setTextColor(ColorCompat.getColor(this, isError ? R.color.yule_error_text : R.color.yule_text_muted));
        } else {
            KotlinIntrinsics.throwUninitializedProperty("actionStatusText");
            throw null;
        }
    }

    /**
     * Same visibility and color rules as setActionStatus, applied to the status line above the
     * code list.
     */
    public final void setListStatus(String text, boolean isError) {
        TextView textView = this.listStatusText;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedProperty("listStatusText");
            throw null;
        }
        textView.setVisibility(!StringUtils.isBlank(text) ? 0 : 8);
        TextView textView2 = this.listStatusText;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedProperty("listStatusText");
            throw null;
        }
        textView2.setText(text);
        TextView textView3 = this.listStatusText;
        if (textView3 != null) {
            textView3.setTextColor(ColorCompat.getColor(this, isError ? R.color.yule_error_text : R.color.yule_text_muted));
        } else {
            KotlinIntrinsics.throwUninitializedProperty("listStatusText");
            throw null;
        }
    }

    /**
     * The selected chip gets the accent fill with on-accent text, and the others get the alternate
     * card fill with primary text. Both use the 999dp pill radius.
     */
    public final void styleFilterButton(TextView textView, boolean isActive) {
        textView.setTextColor(ColorCompat.getColor(this, isActive ? R.color.yule_text_on_accent : R.color.yule_text_primary));
        textView.setBackground(createRoundedBackground(ColorCompat.getColor(this, isActive ? R.color.yule_accent : R.color.yule_bg_card_alt), dp(999)));
    }

    /**
     * Reads the per-code amount and the code count, rejects bad input with a red status message,
     * and checks that amount times count fits the remaining quota. Only then does it lock the
     * button and queue the generation task.
     */
    public final void onGenerateClick() {
        EditText editText = this.amountInput;
        if (editText == null) {
            KotlinIntrinsics.throwUninitializedProperty("amountInput");
            throw null;
        }
        Editable text = editText.getText();
        String obj;
        String obj2;
        // The input is trimmed before parsing, so " 25 " gives 25. Empty text, a null Editable,
        // non-digits or a number outside the int range all end as null and are reported as a
        // missing amount.
        if (text != null && (obj = text.toString()) != null) {
            obj2 = KotlinStrings.trim(obj).toString();
        } else {
            obj2 = null;
        }
        Integer valueOf = StringsKt.toIntOrNull(obj2 == null ? "" : obj2);
        EditText editText2 = this.countInput;
        if (editText2 == null) {
            KotlinIntrinsics.throwUninitializedProperty("countInput");
            throw null;
        }
        Editable text2 = editText2.getText();
        String obj3;
        String obj4;
        if (text2 != null && (obj3 = text2.toString()) != null) {
            obj4 = KotlinStrings.trim(obj3).toString();
        } else {
            obj4 = null;
        }
        Integer valueOf2 = StringsKt.toIntOrNull(obj4 == null ? "" : obj4);
        // Checks run in this order: amount missing, amount below 10, count missing or below 1.
        // Each failure sets an error status and returns before the button is touched, so the user
        // can correct it and tap again.
        if (valueOf == null) {
            setActionStatus("请输入每个兑换码的额度。", true);
            return;
        }
        if (valueOf.intValue() < 10) {
            setActionStatus("每个兑换码额度不能低于 10。", true);
            return;
        }
        if (valueOf2 == null || valueOf2.intValue() < 1) {
            setActionStatus("生成数量至少为 1。", true);
            return;
        }
        int amount = valueOf.intValue();
        int count = valueOf2.intValue();
        // Computed as a long so large inputs cannot wrap. For example, 100000 × 50000 =
        // 5,000,000,000, which exceeds the int maximum of 2,147,483,647.
        long iIntValue = (long) amount * count;
        TextView textView = this.remainingQuotaValue;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedProperty("remainingQuotaValue");
            throw null;
        }
        // The remaining quota comes from whatever text updateQuotaSummary last wrote into the
        // view, not from a stored number. Changing that view's format changes what this check
        // sees.
        CharSequence remainingText = textView.getText();
        int iG0 = 0;
        if (remainingText != null) {
            String string3 = remainingText.toString();
            if (string3 != null) {
                // The value view shows "label\nvalue"; only the part after the line break is parsed.
                String valuePart = "";
                int lineBreak = KotlinStrings.indexOf(string3, '\n', 0, 6);
                // With no line break the value part stays empty, parses as nothing, and the
                // remaining quota counts as 0.
                if (lineBreak != -1) {
                    valuePart = string3.substring(lineBreak + 1, string3.length());
                }
                String trimmedValue = KotlinStrings.trim(valuePart).toString();
                Integer parsed;
                // A non-numeric or negative value becomes 0. For example, "剩余额度\n120" gives 120,
                // while the initial "剩余额度\n--" gives 0, which rejects every request until a number
                // is shown.
                if (trimmedValue == null || (parsed = StringsKt.toIntOrNull(trimmedValue)) == null || (iG0 = parsed) < 0) {
                    iG0 = 0;
                }
            }
        }
        // For example, with 120 remaining, amount 50 and count 3 need 150, which is more than 120,
        // so the request is refused and the message quotes 120. Amount 40 and count 3 need exactly
        // 120, which passes.
        if (iG0 >= 0 && iG0 < iIntValue) {
            setActionStatus("剩余额度不足，当前最多还能分配 " + iG0 + " 点。", true);
            return;
        }
        TextView textView2 = this.generateButton;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedProperty("generateButton");
            throw null;
        }
        // The button is disabled and dimmed to 0.72 alpha before the task is queued, so repeated
        // taps cannot queue duplicate requests. This method never re-enables it.
        textView2.setEnabled(false);
        TextView textView3 = this.generateButton;
        if (textView3 == null) {
            KotlinIntrinsics.throwUninitializedProperty("generateButton");
            throw null;
        }
        textView3.setAlpha(0.72f);
        setActionStatus("正在生成兑换码...", false);
        // The parsed amount and count go to a task that runs on the executor thread rather than
        // the UI thread.
        this.executor.execute(new ScrollRestoreRunnable(this, amount, count, 1));
    }

    /**
     * Each chip is compared with the filter on its own, so at most one is highlighted, and none is
     * when the filter holds an unknown value.
     */
    public final void updateFilterButtons() {
        TextView textView = this.filterAllButton;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedProperty("filterAllButton");
            throw null;
        }
        styleFilterButton(textView, KotlinIntrinsics.areEqual(this.filter, "all"));
        TextView textView2 = this.filterActiveButton;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedProperty("filterActiveButton");
            throw null;
        }
        styleFilterButton(textView2, KotlinIntrinsics.areEqual(this.filter, "active"));
        TextView textView3 = this.filterRedeemedButton;
        if (textView3 != null) {
            styleFilterButton(textView3, KotlinIntrinsics.areEqual(this.filter, "redeemed"));
        } else {
            KotlinIntrinsics.throwUninitializedProperty("filterRedeemedButton");
            throw null;
        }
    }

    /**
     * Builds the screen in this order: header, quota summary card, generate card, the two hidden
     * cards, then the code list card. After that it applies the Intent extras and, last, queues
     * the list load.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // 8192 is FLAG_SECURE, which keeps the window contents out of screenshots and off
            // non-secure displays. onResume adds it again.
            window.addFlags(8192);
        }
        // The edge-to-edge helper is applied only on API 33 and above, both here and in onResume.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        ApiTracker.INSTANCE.init(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
        // The root vertical layout becomes the content view first, and the header, divider and
        // scroll area are added to it afterwards.
        setContentView(linearLayout);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(dp(14), dp(9), dp(14), dp(7));
        linearLayout2.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        ChatUi.applyInsetPadding(linearLayout2);
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
        View view = new View(this);
        view.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        linearLayout.addView(view, new LinearLayout.LayoutParams(-1, dp(1)));
        QuotaMenuAction backAction = new QuotaMenuAction(this, 0);
        ImageView imageView = new ImageView(this);
        imageView.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        imageView.setImageResource(R.drawable.ic_back_chevron);
        imageView.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(dp(5), dp(5), dp(5), dp(5));
        imageView.setContentDescription(getString(R.string.community_back));
        imageView.setOnClickListener(new ClickHandler4(backAction, 28));
        // The back button is 34dp square. The blank view added after the title has the same width,
        // so the title, with weight 1, stays centered between two equal sides.
        linearLayout2.addView(imageView, new LinearLayout.LayoutParams(dp(34), dp(34)));
        TextView textView = new TextView(this);
        textView.setText("额度生成");
        textView.setText("额度转移");
        textView.setTextAppearance(R.style.YuleCommunityTextTitle);
        textView.setGravity(17);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        linearLayout2.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout2.addView(new View(this), new LinearLayout.LayoutParams(dp(34), dp(36)));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(dp(14), dp(14), dp(14), dp(24));
        // Height 0 with weight 1 makes the scroll area fill everything below the header and
        // divider. Turning off clipToPadding lets content scroll through the bottom padding.
        linearLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        scrollView.addView(linearLayout3, new FrameLayout.LayoutParams(-1, -2));
        LinearLayout linearLayoutCreateCardLayout = createCardLayout();
        linearLayoutCreateCardLayout.addView(createTitleView("当前额度"));
        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(0);
        TextView textViewCreateValueView = createValueView("总额度");
        // The total and remaining views share one row with weight 1 each and an 8dp spacer between
        // them, so they split the width evenly.
        this.totalQuotaValue = textViewCreateValueView;
        linearLayout4.addView(textViewCreateValueView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout4.addView(new View(this), new LinearLayout.LayoutParams(dp(8), dp(1)));
        TextView textViewCreateValueView2 = createValueView("剩余额度");
        this.remainingQuotaValue = textViewCreateValueView2;
        linearLayout4.addView(textViewCreateValueView2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dp(12);
        linearLayoutCreateCardLayout.addView(linearLayout4, layoutParams);
        linearLayout3.addView(linearLayoutCreateCardLayout, createCardParams());
        LinearLayout linearLayoutCreateCardLayout2 = createCardLayout();
        linearLayoutCreateCardLayout2.addView(createTitleView("生成兑换码"));
        TextView textViewCreateBodyText = createBodyText("生成兑换码会直接从你的总额度里扣除对应的额度。");
        textViewCreateBodyText.setPadding(0, dp(12), 0, 0);
        linearLayoutCreateCardLayout2.addView(textViewCreateBodyText);
        // The hint states the same floor of 10 that onGenerateClick enforces. The two have to be
        // changed together.
        EditText editTextCreateInputField = createInputField("每个兑换码额度，不能低于10", 5);
        this.amountInput = editTextCreateInputField;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = dp(14);
        linearLayoutCreateCardLayout2.addView(editTextCreateInputField, layoutParams2);
        EditText editTextCreateInputField2 = createInputField("生成数量", 6);
        // The count field, the last input, gets the Done action key and an editor-action listener
        // bound to this activity.
        editTextCreateInputField2.setOnEditorActionListener(new EditorActionListener(this, 4));
        this.countInput = editTextCreateInputField2;
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.topMargin = dp(10);
        linearLayoutCreateCardLayout2.addView(editTextCreateInputField2, layoutParams3);
        TextView textView2 = new TextView(this);
        textView2.setText("生成兑换码");
        textView2.setGravity(17);
        textView2.setTextAppearance(R.style.YuleCommunityTextBody);
        textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        textView2.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_send_button_background));
        textView2.setPadding(dp(16), dp(12), dp(16), dp(12));
        textView2.setOnClickListener(new QuotaActionClickListener(this, 0));
        this.generateButton = textView2;
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams4.topMargin = dp(14);
        linearLayoutCreateCardLayout2.addView(textView2, layoutParams4);
        // Starts empty and GONE. setActionStatus shows it only when it has non-blank text.
        TextView textViewCreateBodyText2 = createBodyText("");
        textViewCreateBodyText2.setVisibility(8);
        this.actionStatusText = textViewCreateBodyText2;
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.topMargin = dp(12);
        linearLayoutCreateCardLayout2.addView(textViewCreateBodyText2, layoutParams5);
        linearLayout3.addView(linearLayoutCreateCardLayout2, createCardParams());
        // The locked-info card is built hidden, and hideOptionalCards keeps it hidden after the
        // extras are applied.
        LinearLayout linearLayoutCreateCardLayout3 = createCardLayout();
        this.lockedInfoCard = linearLayoutCreateCardLayout3;
        linearLayoutCreateCardLayout3.setVisibility(8);
        TextView textViewCreateTitleView = createTitleView("额度生成说明");
        this.generationNoteTitle = textViewCreateTitleView;
        linearLayoutCreateCardLayout3.addView(textViewCreateTitleView);
        TextView textViewCreateBodyText3 = createBodyText("");
        textViewCreateBodyText3.setPadding(0, dp(12), 0, 0);
        textViewCreateBodyText3.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        this.generationNoteText = textViewCreateBodyText3;
        linearLayoutCreateCardLayout3.addView(textViewCreateBodyText3);
        TextView textViewCreateFilterButton = createFilterButton("查看用户等级 >", new QuotaMenuAction(this, 1));
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams6.topMargin = dp(14);
        linearLayoutCreateCardLayout3.addView(textViewCreateFilterButton, layoutParams6);
        linearLayout3.addView(linearLayoutCreateCardLayout3, createCardParams());
        LinearLayout linearLayoutCreateCardLayout4 = createCardLayout();
        this.inviteLinkCard = linearLayoutCreateCardLayout4;
        linearLayoutCreateCardLayout4.setVisibility(8);
        linearLayoutCreateCardLayout4.addView(createTitleView("邀请链接"));
        TextView textViewCreateBodyText4 = createBodyText("--");
        textViewCreateBodyText4.setPadding(0, dp(12), 0, 0);
        textViewCreateBodyText4.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        // Selectable so the user can also copy the invite link by hand. The text is replaced in
        // onCreate once the extra has been read.
        textViewCreateBodyText4.setTextIsSelectable(true);
        this.inviteLinkValue = textViewCreateBodyText4;
        linearLayoutCreateCardLayout4.addView(textViewCreateBodyText4);
        TextView textView3 = new TextView(this);
        textView3.setText("复制邀请链接");
        textView3.setGravity(17);
        textView3.setTextAppearance(R.style.YuleCommunityTextBody);
        textView3.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        textView3.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_send_button_background));
        textView3.setPadding(dp(16), dp(12), dp(16), dp(12));
        textView3.setOnClickListener(new QuotaActionClickListener(this, 1));
        this.copyButton = textView3;
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams7.topMargin = dp(14);
        linearLayoutCreateCardLayout4.addView(textView3, layoutParams7);
        linearLayout3.addView(linearLayoutCreateCardLayout4, createCardParams());
        LinearLayout linearLayoutCreateCardLayout5 = createCardLayout();
        LinearLayout linearLayout5 = new LinearLayout(this);
        linearLayout5.setOrientation(0);
        linearLayout5.setGravity(16);
        linearLayout5.addView(createTitleView("我的兑换码"), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Starts disabled at half alpha. renderQuotaList enables it only when the loaded data has
        // at least one active code.
        TextView textViewCreateFilterButton2 = createFilterButton("一键复制", new QuotaMenuAction(this, 2));
        textViewCreateFilterButton2.setEnabled(false);
        textViewCreateFilterButton2.setAlpha(0.5f);
        this.copyAllCodesButton = textViewCreateFilterButton2;
        linearLayout5.addView(textViewCreateFilterButton2, new LinearLayout.LayoutParams(-2, -2));
        linearLayoutCreateCardLayout5.addView(linearLayout5);
        LinearLayout linearLayout6 = new LinearLayout(this);
        linearLayout6.setOrientation(0);
        // Each chip's action carries its filter key. These strings have to match the ones compared
        // in updateFilterButtons and renderQuotaList, or the chip will select nothing.
        TextView textViewCreateFilterButton3 = createFilterButton("全部", new RedeemCodeAction(this, "all", 1));
        this.filterAllButton = textViewCreateFilterButton3;
        if (textViewCreateFilterButton3 == null) {
            KotlinIntrinsics.throwUninitializedProperty("filterAllButton");
            throw null;
        }
        linearLayout6.addView(textViewCreateFilterButton3);
        linearLayout6.addView(new View(this), new LinearLayout.LayoutParams(dp(8), dp(1)));
        TextView textViewCreateFilterButton5 = createFilterButton("未兑换", new RedeemCodeAction(this, "active", 1));
        this.filterActiveButton = textViewCreateFilterButton5;
        if (textViewCreateFilterButton5 == null) {
            KotlinIntrinsics.throwUninitializedProperty("filterActiveButton");
            throw null;
        }
        linearLayout6.addView(textViewCreateFilterButton5);
        linearLayout6.addView(new View(this), new LinearLayout.LayoutParams(dp(8), dp(1)));
        TextView textViewCreateFilterButton6 = createFilterButton("已兑换", new RedeemCodeAction(this, "redeemed", 1));
        this.filterRedeemedButton = textViewCreateFilterButton6;
        if (textViewCreateFilterButton6 == null) {
            KotlinIntrinsics.throwUninitializedProperty("filterRedeemedButton");
            throw null;
        }
        linearLayout6.addView(textViewCreateFilterButton6);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams8.topMargin = dp(12);
        linearLayoutCreateCardLayout5.addView(linearLayout6, layoutParams8);
        // The list status starts with loading text and the empty-state text starts hidden.
        // renderQuotaList clears the status and decides whether the empty text shows.
        TextView textViewCreateBodyText5 = createBodyText("正在加载兑换码列表...");
        this.listStatusText = textViewCreateBodyText5;
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams9.topMargin = dp(12);
        linearLayoutCreateCardLayout5.addView(textViewCreateBodyText5, layoutParams9);
        TextView textViewCreateBodyText6 = createBodyText("你还没有生成兑换码。");
        textViewCreateBodyText6.setVisibility(8);
        this.emptyStateText = textViewCreateBodyText6;
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams10.topMargin = dp(12);
        linearLayoutCreateCardLayout5.addView(textViewCreateBodyText6, layoutParams10);
        // The list container receives one card per displayed code, rebuilt from scratch on each
        // render.
        LinearLayout linearLayout7 = new LinearLayout(this);
        linearLayout7.setOrientation(1);
        this.listContainer = linearLayout7;
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams11.topMargin = dp(12);
        linearLayoutCreateCardLayout5.addView(linearLayout7, layoutParams11);
        linearLayout3.addView(linearLayoutCreateCardLayout5, createCardParams());
        Intent intent = getIntent();
        // A missing Intent or extra gives 0. Negative values are clamped to 0 when the summary
        // JSON is built below, so -5 displays as 0.
        int intExtra = intent != null ? intent.getIntExtra("extra_total_quota", DEFAULT_VALUE) : DEFAULT_VALUE;
        Intent intent2 = getIntent();
        int intExtra2 = intent2 != null ? intent2.getIntExtra("extra_remaining_quota", DEFAULT_VALUE) : DEFAULT_VALUE;
        Intent intent3 = getIntent();
        String stringExtra = intent3 != null ? intent3.getStringExtra("extra_invite_link") : null;
        // A null extra becomes "" before trimming, so inviteLink is never null.
        String obj = KotlinStrings.trim(stringExtra != null ? stringExtra : "").toString();
        this.inviteLink = obj;
        JSONObject jSONObjectPut;
        // JSONObject.put declares the checked JSONException, and sneakyThrow rethrows whatever is
        // caught without wrapping it.
        try {
            jSONObjectPut = new JSONObject().put("total_quota", intExtra < 0 ? DEFAULT_VALUE : intExtra).put("remaining_quota", intExtra2 < 0 ? DEFAULT_VALUE : intExtra2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        KotlinIntrinsics.checkNotNullExpressionValue(jSONObjectPut, "put(...)");
        // The initial summary goes through updateQuotaSummary so that it uses the same
        // "label\nvalue" text that onGenerateClick parses.
        updateQuotaSummary(jSONObjectPut);
        TextView textView4 = this.inviteLinkValue;
        if (textView4 == null) {
            KotlinIntrinsics.throwUninitializedProperty("inviteLinkValue");
            throw null;
        }
        // A blank link shows a "not available" message instead, and the copy button below is
        // disabled and drawn at half alpha.
        textView4.setText(StringUtils.isBlank(obj) ? "邀请链接暂不可用" : this.inviteLink);
        TextView textView5 = this.copyButton;
        if (textView5 == null) {
            KotlinIntrinsics.throwUninitializedProperty("copyButton");
            throw null;
        }
        textView5.setEnabled(!StringUtils.isBlank(this.inviteLink));
        TextView textView6 = this.copyButton;
        if (textView6 == null) {
            KotlinIntrinsics.throwUninitializedProperty("copyButton");
            throw null;
        }
        textView6.setAlpha(!StringUtils.isBlank(this.inviteLink) ? 1.0f : 0.5f);
        // The cards are hidden and the statuses set before the load task is queued, so the task's
        // later updates are not overwritten by this setup.
        hideOptionalCards();
        setActionStatus("", false);
        setListStatus("正在加载兑换码列表...", false);
        this.executor.execute(new ActivityTaskRunnable(this, 29));
    }

    @Override
    public final void onDestroy() {
        // shutdown lets already queued tasks finish and rejects new ones. It neither waits for nor
        // interrupts a task that is running.
        this.executor.shutdown();
        super.onDestroy();
    }

    /**
     * The secure flag and the edge-to-edge setup are applied again each time the screen returns to
     * the foreground.
     */
    @Override
    public final void onResume() {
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
     * Throws away the previous list, stores every object entry in quotaItems, and builds one card
     * per entry that passes the filter. It then updates the empty-state text, the copy-all button
     * and the chip styles.
     */
    public final void renderQuotaList(JSONArray items) {
        this.quotaItems.clear();
        LinearLayout linearLayout = this.listContainer;
        if (linearLayout == null) {
            KotlinIntrinsics.throwUninitializedProperty("listContainer");
            throw null;
        }
        linearLayout.removeAllViews();
        // An empty array skips the loop. The empty-state view is shown with whatever text it
        // already holds, and copy-all is disabled.
        if (items.length() <= 0) {
            setListStatus("", false);
            TextView textView = this.emptyStateText;
            if (textView == null) {
                KotlinIntrinsics.throwUninitializedProperty("emptyStateText");
                throw null;
            }
            textView.setVisibility(0);
            TextView textView2 = this.copyAllCodesButton;
            if (textView2 == null) {
                KotlinIntrinsics.throwUninitializedProperty("copyAllCodesButton");
                throw null;
            }
            textView2.setEnabled(false);
            TextView textView3 = this.copyAllCodesButton;
            if (textView3 == null) {
                KotlinIntrinsics.throwUninitializedProperty("copyAllCodesButton");
                throw null;
            }
            textView3.setAlpha(0.5f);
            updateFilterButtons();
            return;
        }
        boolean z = false;
        int i = 0;
        for (int i2 = 0; i2 < items.length(); i2++) {
            // Entries that are not objects give null and are skipped entirely: they are not
            // stored, counted or shown.
            JSONObject jSONObjectOptJSONObject = items.optJSONObject(i2);
            if (jSONObjectOptJSONObject != null) {
                this.quotaItems.add(jSONObjectOptJSONObject);
                // The status is trimmed and blank counts as "active". For example, a missing
                // "status" field makes the code active, and z records whether any active code
                // exists anywhere in the array.
                String strH0 = KotlinStrings.trim(jSONObjectOptJSONObject.optString("status")).toString();
                if (StringUtils.isBlank(strH0)) {
                    strH0 = "active";
                }
                if (strH0.equals("active")) {
                    z = true;
                }
                // The "active" filter keeps only active codes and "redeemed" keeps only redeemed
                // ones. Other statuses, such as "disabled", appear only under "all".
                if (!KotlinIntrinsics.areEqual(this.filter, "active") || strH0.equals("active")) {
                    if (!KotlinIntrinsics.areEqual(this.filter, "redeemed") || strH0.equals("redeemed")) {
                        LinearLayout linearLayout2 = this.listContainer;
                        if (linearLayout2 == null) {
                            KotlinIntrinsics.throwUninitializedProperty("listContainer");
                            throw null;
                        }
                        // A missing id reads as 0. A negative amount is shown as 0.
                        int iOptInt = jSONObjectOptJSONObject.optInt("id", DEFAULT_VALUE);
                        int iOptInt2 = jSONObjectOptJSONObject.optInt("amount", DEFAULT_VALUE);
                        if (iOptInt2 < 0) {
                            iOptInt2 = 0;
                        }
                        String strK = JsonUtils.optString(jSONObjectOptJSONObject, "status", "optString(...)");
                        if (StringUtils.isBlank(strK)) {
                            strK = "active";
                        }
                        String strK4 = JsonUtils.optString(jSONObjectOptJSONObject, "code", "optString(...)");
                        // The created time falls back to "--" when blank, and the redeemed time
                        // falls back to a "pending" label.
                        String strD = CloseUtils.formatTime(jSONObjectOptJSONObject.optString("created_at"));
                        String strD2 = CloseUtils.formatTime(jSONObjectOptJSONObject.optString("redeemed_at"));
                        String strK5 = JsonUtils.optString(jSONObjectOptJSONObject, "redeemed_by_nickname", "optString(...)");
                        boolean zEquals = strK.equals("active");
                        // "redeemed" maps to the redeemed label and "disabled" to the stopped
                        // label. Every other status, including active, shows as usable.
                        String statusLabel = strK.equals("redeemed") ? "已兑换"
                                : strK.equals("disabled") ? "已停用" : "可使用";
                        LinearLayout card = new LinearLayout(this);
                        card.setOrientation(1);
                        card.setBackground(createRoundedBackground(ColorCompat.getColor(this, R.color.yule_bg_card_alt), dp(16)));
                        card.setPadding(dp(14), dp(14), dp(14), dp(14));
                        LinearLayout headerRow = new LinearLayout(this);
                        headerRow.setOrientation(0);
                        headerRow.setGravity(16);
                        TextView codeText = new TextView(this);
                        // A blank code is shown as "--". The copy button below still receives the
                        // raw value.
                        codeText.setText(StringUtils.isBlank(strK4) ? "--" : strK4);
                        codeText.setTextAppearance(R.style.YuleCommunityTextBody);
                        codeText.setTypeface(codeText.getTypeface(), 1);
                        codeText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
                        headerRow.addView(codeText, new LinearLayout.LayoutParams(0, -2, 1.0f));
                        TextView statusBadge = new TextView(this);
                        statusBadge.setText(statusLabel);
                        statusBadge.setGravity(17);
                        statusBadge.setTextAppearance(R.style.YuleCommunityTextMeta);
                        // Active codes get a primary-colored label on a brand-pink pill. Every
                        // other status gets muted text on the card color, which makes usable codes
                        // stand out.
                        statusBadge.setTextColor(ColorCompat.getColor(this,
                                zEquals ? R.color.yule_text_primary : R.color.yule_text_muted));
                        GradientDrawable badgeBackground = new GradientDrawable();
                        badgeBackground.setShape(0);
                        badgeBackground.setCornerRadius(dp(999));
                        badgeBackground.setColor(ColorCompat.getColor(this,
                                zEquals ? R.color.yule_brand_pink : R.color.yule_bg_card));
                        statusBadge.setBackground(badgeBackground);
                        statusBadge.setPadding(dp(10), dp(5), dp(10), dp(5));
                        headerRow.addView(statusBadge);
                        card.addView(headerRow);
                        TextView amountText = createBodyText("额度：" + iOptInt2 + " 点");
                        amountText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
                        amountText.setPadding(0, dp(10), 0, 0);
                        card.addView(amountText);
                        TextView createdText = createBodyText("生成时间：" + (StringUtils.isBlank(strD) ? "--" : strD));
                        createdText.setPadding(0, dp(6), 0, 0);
                        card.addView(createdText);
                        TextView redeemedText = createBodyText("兑换时间：" + (StringUtils.isBlank(strD2) ? "待兑换" : strD2));
                        redeemedText.setPadding(0, dp(6), 0, 0);
                        card.addView(redeemedText);
                        // The redeemer line appears only for redeemed codes, and a blank nickname
                        // shows as an unknown-user label.
                        if (strK.equals("redeemed")) {
                            TextView redeemerText = createBodyText("兑换用户：" + (StringUtils.isBlank(strK5) ? "未知用户" : strK5));
                            redeemerText.setPadding(0, dp(6), 0, 0);
                            card.addView(redeemerText);
                        }
                        LinearLayout actionRow = new LinearLayout(this);
                        actionRow.setOrientation(0);
                        actionRow.addView(createSecondaryButton("复制兑换码", new RedeemCodeAction(this, strK4, 0)),
                                new LinearLayout.LayoutParams(0, -2, 1.0f));
                        // A delete button appears only for active codes with a positive id. For
                        // example, an item whose id field is missing reads as 0 and gets only the
                        // copy button, which then fills the whole row.
                        if (zEquals && iOptInt > 0) {
                            actionRow.addView(new View(this), new LinearLayout.LayoutParams(dp(10), dp(1)));
                            actionRow.addView(createSecondaryButton("删除兑换码", new ReplyDeleteAction(this, iOptInt, 1)),
                                    new LinearLayout.LayoutParams(0, -2, 1.0f));
                        }
                        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-1, -2);
                        actionParams.topMargin = dp(12);
                        card.addView(actionRow, actionParams);
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                        // i counts displayed cards, not array entries. Only the first displayed
                        // card has no top margin, and each later one is spaced 10dp.
                        if (i > 0) {
                            cardParams.topMargin = dp(10);
                        }
                        linearLayout2.addView(card, cardParams);
                        i++;
                    }
                }
            }
        }
        setListStatus("", false);
        TextView textView4 = this.emptyStateText;
        if (textView4 == null) {
            KotlinIntrinsics.throwUninitializedProperty("emptyStateText");
            throw null;
        }
        // The empty-state text shows only when no card was displayed, whether because the filter
        // hid every item or because every entry was skipped.
        textView4.setVisibility((i == 0 ? 1 : 0) != 0 ? 0 : 8);
        TextView textView5 = this.emptyStateText;
        if (textView5 == null) {
            KotlinIntrinsics.throwUninitializedProperty("emptyStateText");
            throw null;
        }
        // The message depends on the filter: no unredeemed codes, no redeemed codes, or none
        // generated at all. When cards are displayed the view is hidden, so its text there is
        // never seen.
        textView5.setText(i > 0 ? "你还没有生成兑换码。" : KotlinIntrinsics.areEqual(this.filter, "active") ? "当前没有未兑换的兑换码。" : KotlinIntrinsics.areEqual(this.filter, "redeemed") ? "当前还没有已兑换的兑换码。" : "你还没有生成兑换码。");
        TextView textView6 = this.copyAllCodesButton;
        if (textView6 == null) {
            KotlinIntrinsics.throwUninitializedProperty("copyAllCodesButton");
            throw null;
        }
        // Copy-all follows z, which covers the whole array. It can therefore stay enabled under
        // the "redeemed" filter while the active codes are hidden.
        textView6.setEnabled(z);
        TextView textView7 = this.copyAllCodesButton;
        if (textView7 == null) {
            KotlinIntrinsics.throwUninitializedProperty("copyAllCodesButton");
            throw null;
        }
        textView7.setAlpha(z ? 1.0f : 0.5f);
        updateFilterButtons();
    }

    /**
     * Reads both counts with a default of 0, clamps negatives to 0, and writes each as label, line
     * break, number. For example, {"total_quota":500,"remaining_quota":-3} shows 500 total and 0
     * remaining, and that 0 then blocks generation in onGenerateClick.
     */
    public final void updateQuotaSummary(JSONObject stats) {
        int iOptInt = stats.optInt("total_quota", DEFAULT_VALUE);
        int i = DEFAULT_VALUE;
        if (iOptInt < 0) {
            iOptInt = 0;
        }
        TextView textView = this.totalQuotaValue;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedProperty("totalQuotaValue");
            throw null;
        }
        textView.setText("总额度\n" + iOptInt);
        int iOptInt2 = stats.optInt("remaining_quota", DEFAULT_VALUE);
        if (iOptInt2 >= 0) {
            i = iOptInt2;
        }
        TextView textView2 = this.remainingQuotaValue;
        if (textView2 != null) {
            textView2.setText("剩余额度\n" + i);
        } else {
            KotlinIntrinsics.throwUninitializedProperty("remainingQuotaValue");
            throw null;
        }
    }

    /**
     * Muted body text with 2dp of extra line spacing, used for descriptions, status lines and the
     * detail rows on each code card.
     */
    public final TextView createBodyText(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextAppearance(R.style.YuleCommunityTextBody);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        textView.setLineSpacing(dp(2), 1.0f);
        return textView;
    }

    /**
     * Button-styled text on the card color with 14dp corners. A click is forwarded to the given
     * handler through a ChipClickListener.
     */
    public final TextView createSecondaryButton(String str, ChipClickHandler onClick) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setGravity(17);
        textView.setTextAppearance(R.style.YuleCommunityTextBody);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        textView.setBackground(createRoundedBackground(ColorCompat.getColor(this, R.color.yule_bg_card), dp(14)));
        textView.setPadding(dp(16), dp(12), dp(16), dp(12));
        textView.setOnClickListener(new ChipClickListener(onClick, 7));
        return textView;
    }

    /**
     * Compact pill-shaped chip with meta-style text, used for the filter chips and the small
     * header actions. A click is forwarded to the handler through a ChipClickListener.
     */
    public final TextView createFilterButton(String str, ChipClickHandler onClick) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setGravity(17);
        textView.setTextAppearance(R.style.YuleCommunityTextMeta);
        textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        textView.setBackground(createRoundedBackground(ColorCompat.getColor(this, R.color.yule_bg_card_alt), dp(999)));
        textView.setPadding(dp(12), dp(7), dp(12), dp(7));
        textView.setOnClickListener(new ChipClickListener(onClick, 6));
        return textView;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so nothing is converted at runtime and the original
        // exception propagates. The RuntimeException return type only lets the caller write "throw
        // sneakyThrow(...)" so that the compiler sees that branch end.
        throw (T) thrown;
    }
}
