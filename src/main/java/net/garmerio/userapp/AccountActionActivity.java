/*
 * Builds a code-only screen for protecting an account by binding an email or phone, or for
 * recovering an account through one bound before, choosing texts by the AccountMode that getMode
 * returns. Two chip buttons set contactType through switchContactType, which restyles both chips
 * through refreshTypeButtons, swaps the input hint, empties the input and hides the message line
 * through showMessage. Clicks go to ClickHandler2 instances that differ only by an index, and one
 * task is queued on a single-thread executor once the layout is complete. postJson sends a JSON
 * body by POST and returns the status and the parsed reply in a JsonResult; it does blocking
 * network I/O, which Android does not allow on the main thread.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.ui.AccountMode;
import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import kotlin.text.Charsets;
import app.ui.ChatUi;
import app.ui.ClickHandler2;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.ConnectionHelper;
import app.ui.ContactBinding;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.IoUtils;
import app.ui.JsonResult;
import app.ui.KotlinIntrinsics;
import app.ui.LazyHolder;
import app.ui.ModeSupplier;
import kotlin.text.StringsKt;
import app.ui.StringUtils;

/**
 * Every view field is assigned inside onCreate, and each later read checks it for null first, so
 * the helper methods below only work once onCreate has built the layout.
 */
public final class AccountActionActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    public TextView emailButton;
    public TextView phoneButton;
    public EditText contactInput;
    public TextView submitButton;
    public TextView statusText;
    public TextView rewardNoteText;
    public TextView messageText;
    /**
     * One worker thread, so submitted tasks run one at a time, in order, off the main thread;
     * onDestroy shuts it down.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds only "email" or "phone" when set through switchContactType; it starts as "email",
     * which matches the email hint and the accent-styled email chip built in onCreate.
     */
    public String contactType = "email";
    public ContactBinding pendingState;
    /**
     * getMode casts this holder's value to AccountMode, and onCreate calls it for every
     * mode-dependent text.
     */
    public final LazyHolder modeHolder = new LazyHolder(new ModeSupplier(this, 0));

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: keep the screen out of screenshots and recents
            window.addFlags(8192);
        }
        // The edge-to-edge helper runs only from API 33 up; onResume repeats the same check.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        ApiTracker.INSTANCE.init(this);
        LinearLayout root = new LinearLayout(this);
        // Orientation 1 is LinearLayout.VERTICAL, so header, divider and scroll area stack top to
        // bottom.
        root.setOrientation(1);
        root.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
        setContentView(root);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(0);
        // Gravity 16 is CENTER_VERTICAL, lining up the back button and the title on one row.
        header.setGravity(16);
        header.setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(8));
        header.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
        header.setBaselineAligned(false);
        ChatUi.applyInsetPadding(header);
        root.addView(header, new LinearLayout.LayoutParams(-1, -2));
        TextView backButton2 = new TextView(this);
        backButton2.setText("\u2190");
        backButton2.setGravity(17);
        backButton2.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        backButton2.setTextColor(ColorCompat.getColor(this, R.color.yule_text_inverse));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because getDimension already returns pixels;
        // passing sp here would scale the size a second time.
        backButton2.setTextSize(0, backButton2.getResources().getDimension(R.dimen.yule_type_card_title));
        backButton2.setOnClickListener(new ClickHandler2(this, 0));
        header.addView(backButton2, new LinearLayout.LayoutParams(dpToPx(34), dpToPx(34)));
        TextView titleText = new TextView(this);
        // BIND shows the bind section title; every other mode shows the switch title.
        titleText.setText(getString(getMode() == AccountMode.BIND ? R.string.me_section_bind : R.string.me_switch_title));
        titleText.setTextAppearance(R.style.YuleSubpageTitle);
        titleText.setGravity(17);
        titleText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary_soft));
        header.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // This empty 34dp spacer mirrors the 34dp back button, so the title, weighted to fill the
        // gap between them, stays centered on the screen.
        header.addView(new Space(this), new LinearLayout.LayoutParams(dpToPx(34), dpToPx(1)));
        View headerDivider = new View(this);
        headerDivider.setBackground(DrawableHelper.getDrawable(this, R.drawable.header_divider_background));
        LinearLayout.LayoutParams deviderParams = new LinearLayout.LayoutParams(-1, dpToPx(1));
        deviderParams.setMarginStart(dpToPx(14));
        deviderParams.setMarginEnd(dpToPx(14));
        root.addView(headerDivider, deviderParams);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(22));
        // Height 0 with weight 1 makes the scroll area take all height left under the header and
        // divider.
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(1);
        scrollView.addView(content, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout formCard = new LinearLayout(this);
        formCard.setOrientation(1);
        formCard.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_section_background));
        formCard.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14));
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        cardParams.topMargin = dpToPx(2);
        formCard.setLayoutParams(cardParams);
        content.addView(formCard);
        TextView formTitle = new TextView(this);
        // The form heading and the description below it are chosen by the same BIND check as the
        // title.
        formTitle.setText(getMode() == AccountMode.BIND ? "验证并保护当前账号" : "通过已绑定信息找回账号");
        formTitle.setTextAppearance(R.style.YuleTextCardTitle);
        formTitle.setTextSize(15.0f);
        formTitle.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        formCard.addView(formTitle);
        TextView formDesc = new TextView(this);
        formDesc.setText(getMode() == AccountMode.BIND ? "绑定后可用于换机登录和账号找回。" : "输入之前绑定过的邮箱或手机号，系统会切换回对应账号。");
        formDesc.setTextAppearance(R.style.YuleTextBodySecondary);
        formDesc.setPadding(0, dpToPx(5), 0, 0);
        formCard.addView(formDesc);
        LinearLayout statusRow = new LinearLayout(this);
        statusRow.setOrientation(0);
        statusRow.setGravity(16);
        statusRow.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_list_background));
        statusRow.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
        statusParams.topMargin = dpToPx(14);
        statusRow.setLayoutParams(statusParams);
        TextView statusLabel = new TextView(this);
        statusLabel.setText(getString(R.string.me_bind_status_label));
        statusLabel.setTextAppearance(R.style.YuleTextMetaStrong);
        statusRow.addView(statusLabel);
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.me_bind_status_unbound));
        textView.setTextAppearance(R.style.YuleTextBody);
        // 8388613 is Gravity.END, pushing the status value to the end side of its row, opposite
        // the label.
        textView.setGravity(8388613);
        this.statusText = textView;
        statusRow.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        formCard.addView(statusRow);
        TextView rewardNote = new TextView(this);
        rewardNote.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_list_background));
        rewardNote.setTextAppearance(R.style.YuleTextBodySecondary);
        rewardNote.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));
        LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(-1, -2);
        rewardParams.topMargin = dpToPx(10);
        rewardNote.setLayoutParams(rewardParams);
        // The reward note is laid out only in BIND mode; otherwise GONE takes it out of the layout
        // entirely.
        rewardNote.setVisibility(getMode() == AccountMode.BIND ? View.VISIBLE : View.GONE);
        rewardNote.setText(getString(R.string.me_bind_reward_note));
        this.rewardNoteText = rewardNote;
        formCard.addView(rewardNote);
        TextView typeLabel = new TextView(this);
        typeLabel.setText("选择验证方式");
        typeLabel.setTextAppearance(R.style.YuleTextMetaStrong);
        typeLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        LinearLayout.LayoutParams typeLabelParams = new LinearLayout.LayoutParams(-1, -2);
        typeLabelParams.topMargin = dpToPx(14);
        typeLabel.setLayoutParams(typeLabelParams);
        formCard.addView(typeLabel);
        LinearLayout typeRow = new LinearLayout(this);
        typeRow.setOrientation(0);
        typeRow.setBaselineAligned(false);
        LinearLayout.LayoutParams typeRowParams = new LinearLayout.LayoutParams(-1, -2);
        typeRowParams.topMargin = dpToPx(8);
        typeRow.setLayoutParams(typeRowParams);
        TextView textView2 = new TextView(this);
        textView2.setText(getString(R.string.me_bind_type_email));
        // The email chip starts in the on-accent style and the phone chip in the plain style,
        // matching the default contactType.
        textView2.setTextAppearance(R.style.YuleTextChipOnAccent);
        textView2.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
        this.emailButton = textView2;
        TextView textView3 = new TextView(this);
        textView3.setText(getString(R.string.me_bind_type_phone));
        textView3.setTextAppearance(R.style.YuleTextChip);
        textView3.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
        this.phoneButton = textView3;
        View view = this.emailButton;
        if (view == null) {
            // throwUninitialized reports the missing field by name; the trailing throw null makes
            // the branch end in an exception regardless.
            KotlinIntrinsics.throwUninitialized("emailBtn");
            throw null;
        }
        typeRow.addView(view);
        TextView divider = new TextView(this);
        divider.setText("");
        // An empty 8dp-wide, 1px-tall view serves only as the gap between the two chips.
        divider.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(8), 1));
        typeRow.addView(divider);
        View view2 = this.phoneButton;
        if (view2 == null) {
            KotlinIntrinsics.throwUninitialized("phoneBtn");
            throw null;
        }
        typeRow.addView(view2);
        formCard.addView(typeRow);
        TextView inputLabel = new TextView(this);
        inputLabel.setText("联系方式");
        inputLabel.setTextAppearance(R.style.YuleTextMetaStrong);
        inputLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        LinearLayout.LayoutParams inputLabelParams = new LinearLayout.LayoutParams(-1, -2);
        inputLabelParams.topMargin = dpToPx(14);
        inputLabel.setLayoutParams(inputLabelParams);
        formCard.addView(inputLabel);
        EditText editText = new EditText(this);
        // The email hint is used first because contactType starts as "email"; switchContactType
        // replaces it later.
        editText.setHint(getString(getMode() == AccountMode.BIND ? R.string.me_bind_input_hint_email : R.string.me_switch_input_hint_email));
        editText.setBackground(DrawableHelper.getDrawable(this, R.drawable.dialog_input_background));
        editText.setPadding(dpToPx(13), dpToPx(9), dpToPx(13), dpToPx(9));
        editText.setMinimumHeight(dpToPx(46));
        editText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary_soft));
        editText.setHintTextColor(ColorCompat.getColor(this, R.color.yule_text_placeholder));
        editText.setTextSize(0, editText.getResources().getDimension(R.dimen.yule_type_body_sm));
        // 33 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_EMAIL_ADDRESS (32), again
        // fitting the default email choice.
        editText.setInputType(33);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(-1, -2);
        editParams.topMargin = dpToPx(8);
        editText.setLayoutParams(editParams);
        this.contactInput = editText;
        formCard.addView(editText);
        TextView textView4 = new TextView(this);
        textView4.setText(getString(getMode() == AccountMode.BIND ? R.string.me_bind_submit : R.string.me_switch_submit));
        textView4.setTextAppearance(R.style.YuleTextChipOnAccent);
        textView4.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background));
        textView4.setPadding(dpToPx(18), dpToPx(12), dpToPx(18), dpToPx(12));
        textView4.setGravity(17);
        textView4.setClickable(true);
        textView4.setFocusable(true);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(-1, -2);
        submitParams.topMargin = dpToPx(16);
        textView4.setLayoutParams(submitParams);
        this.submitButton = textView4;
        textView4.setOnClickListener(new ClickHandler2(this, 1));
        View view3 = this.submitButton;
        if (view3 == null) {
            KotlinIntrinsics.throwUninitialized("submitBtn");
            throw null;
        }
        formCard.addView(view3);
        TextView msgText = new TextView(this);
        // Hidden until showMessage gets a non-blank message.
        msgText.setVisibility(View.GONE);
        msgText.setTextAppearance(R.style.YuleTextBodySecondary);
        msgText.setGravity(17);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(-1, -2);
        msgParams.topMargin = dpToPx(12);
        msgText.setLayoutParams(msgParams);
        this.messageText = msgText;
        formCard.addView(msgText);
        View view4 = this.emailButton;
        if (view4 == null) {
            KotlinIntrinsics.throwUninitialized("emailBtn");
            throw null;
        }
        // Index 2 is attached to the email chip and index 3 to the phone chip, next to index 0 for
        // back and 1 for submit.
        view4.setOnClickListener(new ClickHandler2(this, 2));
        View view5 = this.phoneButton;
        if (view5 == null) {
            KotlinIntrinsics.throwUninitialized("phoneBtn");
            throw null;
        }
        view5.setOnClickListener(new ClickHandler2(this, 3));
        // Queued last, when every view field has already been assigned.
        this.backgroundExecutor.execute(new ActivityTaskRunnable(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already queued finish but refuses new ones, so nothing can be
        // submitted after the activity is destroyed.
        this.backgroundExecutor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // Reapplied on every resume as well, not only once in onCreate.
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    public final int dpToPx(int dp) {
        // Multiplies by the screen density and truncates toward zero: at density 2.75, 16dp gives
        // 44px and 34dp gives 93.5, stored as 93px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final AccountMode getMode() {
        // Every call asks the holder again, and onCreate calls it repeatedly for texts, hints and
        // the reward note.
        return (AccountMode) this.modeHolder.getValue();
    }

    public final void switchContactType(String type) {
        // Anything other than exactly "phone", including "Phone", becomes "email", so contactType
        // keeps one of two values.
        this.contactType = type.equals("phone") ? "phone" : "email";
        // contactType must be stored first, because refreshTypeButtons and the hint choice below
        // both read it.
        refreshTypeButtons();
        TextView textView = this.contactInput;
        int i;
        if (textView == null) {
            KotlinIntrinsics.throwUninitialized("contactInput");
            throw null;
        } else {
            if (getMode() == AccountMode.BIND) {
                i = KotlinIntrinsics.areEqual(this.contactType, "phone") ? R.string.me_bind_input_hint_phone : R.string.me_bind_input_hint_email;
            } else {
                i = KotlinIntrinsics.areEqual(this.contactType, "phone") ? R.string.me_switch_input_hint_phone : R.string.me_switch_input_hint_email;
            }
            // The hint depends on both axes: bind or switch mode, and phone or email, giving one
            // of four strings.
            textView.setHint(getString(i));
            EditText contactInput = this.contactInput;
            if (contactInput == null) {
                KotlinIntrinsics.throwUninitialized("contactInput");
                throw null;
            }
            Editable text = contactInput.getText();
            if (text != null) {
                // Text typed for the old contact type is discarded, so an email cannot be left in
                // a phone field.
                text.clear();
            }
            // A blank message clears and hides any earlier success or error line.
            showMessage("", false);
        }
    }

    public final void refreshTypeButtons() {
        View view = this.emailButton;
        // i and i2 start as the selected-chip color and background and are swapped to the outline
        // look only for the chip that is not chosen.
        int i = R.color.yule_text_on_accent;
        if (view == null) {
            KotlinIntrinsics.throwUninitialized("emailBtn");
            throw null;
        } else {
            int i2 = R.drawable.me_action_chip_background;
            // Email chip: outline background when phone is chosen, accent chip background when
            // email is chosen.
            view.setBackground(DrawableHelper.getDrawable(this, KotlinIntrinsics.areEqual(this.contactType, "phone") ? R.drawable.chat_outline_action_background : R.drawable.me_action_chip_background));
            View view2 = this.phoneButton;
            if (view2 == null) {
                KotlinIntrinsics.throwUninitialized("phoneBtn");
                throw null;
            } else {
                // Phone chip: keeps the accent background from i2 only when phone is chosen.
                if (!KotlinIntrinsics.areEqual(this.contactType, "phone")) {
                    i2 = R.drawable.chat_outline_action_background;
                }
                view2.setBackground(DrawableHelper.getDrawable(this, i2));
                TextView textView = this.emailButton;
                if (textView == null) {
                    KotlinIntrinsics.throwUninitialized("emailBtn");
                    throw null;
                } else {
                    // Text colors follow the same rule, so with contactType "phone" the email chip
                    // gets accent_soft text and the phone chip on-accent text.
                    textView.setTextColor(ColorCompat.getColor(this, KotlinIntrinsics.areEqual(this.contactType, "phone") ? R.color.yule_accent_soft : R.color.yule_text_on_accent));
                    TextView textView2 = this.phoneButton;
                    if (textView2 == null) {
                        KotlinIntrinsics.throwUninitialized("phoneBtn");
                        throw null;
                    } else {
                        if (!KotlinIntrinsics.areEqual(this.contactType, "phone")) {
                            i = R.color.yule_accent_soft;
                        }
                        textView2.setTextColor(ColorCompat.getColor(this, i));
                        return;
                    }
                }
            }
        }
    }

    public final void showMessage(String message, boolean isError) {
        // A message that StringUtils.isBlank accepts hides the line instead of showing an empty
        // colored box.
        if (StringUtils.isBlank(message)) {
            TextView textView = this.messageText;
            if (textView == null) {
                KotlinIntrinsics.throwUninitialized("messageText");
                throw null;
            } else {
                textView.setText("");
                View view = this.messageText;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    KotlinIntrinsics.throwUninitialized("messageText");
                    throw null;
                }
            }
        }
        View view2 = this.messageText;
        if (view2 != null) {
            // Made visible before the text and color are set; all three steps happen in one call
            // on the UI, so no partial state is drawn.
            view2.setVisibility(View.VISIBLE);
            TextView textView2 = this.messageText;
            if (textView2 != null) {
                textView2.setText(message);
                TextView textView3 = this.messageText;
                if (textView3 != null) {
                    // isError selects the error color, otherwise the success color.
                    textView3.setTextColor(ColorCompat.getColor(this, isError ? R.color.yule_error_text : R.color.yule_success_text));
                    return;
                } else {
                    KotlinIntrinsics.throwUninitialized("messageText");
                    throw null;
                }
            } else {
                KotlinIntrinsics.throwUninitialized("messageText");
                throw null;
            }
        } else {
            KotlinIntrinsics.throwUninitialized("messageText");
            throw null;
        }
    }

    public final JsonResult postJson(String pathQuery, JSONObject body) throws IOException {
        // The path and query are first turned into a URL by ApiTracker, then passed through
        // ConnectionHelper before opening, and the resulting url is the key used for every mark
        // and header call below.
        String url = ConnectionHelper.prepareUrl(this, ApiTracker.INSTANCE.buildUrl(this, pathQuery));
        URLConnection urlConnection = new URL(url).openConnection();
        // A connection that is not HTTP yields (0, null) at once, with no success or failure
        // recorded.
        HttpURLConnection httpUrlConnection = urlConnection instanceof HttpURLConnection ? (HttpURLConnection) urlConnection : null;
        if (httpUrlConnection == null) {
            return new JsonResult(0, null);
        }
        try {
            HttpURLConnection connection = httpUrlConnection;
            try {
                connection.setRequestMethod("POST");
                // Connect and read each time out after 10 seconds; a timeout throws and ends in
                // the catch below.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // Extra headers are added only after the fixed Content-Type and Accept, so they
                // can override those two.
                ConnectionHelper.applyHeaders(this, connection, url);
                OutputStream out = connection.getOutputStream();
                try {
                    OutputStream writer = out;
                    String string = body.toString();
                    KotlinIntrinsics.checkNotNull(string, "toString(...)");
                    // The JSON is sent as UTF-8 bytes, matching the charset used to read the
                    // reply.
                    byte[] bytes = string.getBytes(Charsets.UTF_8);
                    KotlinIntrinsics.checkNotNull(bytes, "getBytes(...)");
                    writer.write(bytes);
                } catch (Throwable th) {
                    // On a write failure the stream is closed with the original throwable kept,
                    // then it is rethrown into the outer catch.
                    CloseUtils.closeFinally(out, th);
                    throw th;
                }
                out.close();
                // getResponseCode completes the request; statuses 200 through 299 count as
                // success.
                int responseCode = connection.getResponseCode();
                if (200 <= responseCode && responseCode < 300) {
                    ApiTracker.markSuccess(this, url);
                } else {
                    ApiTracker.markFailure(this, url);
                }
                // Non-2xx replies are read from the error stream, which can be null, e.g. when the
                // server sent no body.
                InputStream inStream = (200 <= responseCode && responseCode < 300) ? connection.getInputStream() : connection.getErrorStream();
                String response2 = null;
                if (inStream != null) {
                    InputStreamReader inStreamReader = new InputStreamReader(inStream, Charsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(inStreamReader, 8192);
                    try {
                        response2 = IoUtils.readText(bufferedReader);
                    } catch (Throwable th) {
                        CloseUtils.closeFinally(bufferedReader, th);
                        throw th;
                    }
                    bufferedReader.close();
                }
                // Both a missing stream and a blank body end as a null reply: a 204 with no body,
                // or a 404 whose error stream is null, returns (204, null) or (404, null).
                if (response2 == null) {
                    response2 = "";
                }
                if (StringUtils.isBlank(response2)) {
                    response2 = null;
                }
                // A non-blank body that is not a JSON object makes JSONObject throw, which lands
                // in the catch below.
                JSONObject object = response2 != null ? new JSONObject(response2) : null;
                // The shared handler sees every response that got this far, including error
                // statuses and a null object.
                ConnectionHelper.handleResponse(this, connection, object, url);
                return new JsonResult(responseCode, object);
            } catch (Exception encodeException) {
                // Any Exception here, a timeout or a bad body included, becomes (0, null) with a
                // failure mark, even when a status was already read: a 200 with a non-JSON body is
                // first marked as success, then as failure, and returns (0, null).
                ApiTracker.markFailure(this, url);
                return new JsonResult(0, null);
            } finally {
                // Runs on every path out of the inner try, including the early returns.
                connection.disconnect();
            }
        } catch (Throwable th3) {
            // Throwables that are not Exceptions, such as Errors, pass through the inner catch and
            // are rethrown unchanged here.
            throw sneakyThrow(th3);
        }
    }

    public static String trimOrEmpty(String input) {
        // A null input becomes "", and surrounding whitespace is dropped: "  abc " gives "abc".
        String trimmed = input != null ? StringsKt.trim(input).toString() : null;
        if (trimmed == null) {
            trimmed = "";
        }
        // The literal word null in any letter case, e.g. " NULL ", is treated as no value and
        // returns "".
        return trimmed.equalsIgnoreCase("null") ? "" : trimmed;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) th;
    }
}
