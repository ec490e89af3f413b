package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

/**
 * The chat on the main screen's chat tab. A question is shown at once and sent in two steps on
 * its own thread (UiUpdateTask kind 12: /api/chat/understand, then /api/chat when the server is
 * ready to search); the replies come back through ChatReplyTask and ChatStateTask. While a
 * question is open, further questions are dropped.
 */
public final class NativeChatController {
    public final MainActivity activity;
    public final Context context;
    public final View chatRoot;
    public final ScrollView scrollView;
    public final LinearLayout messagesContainer;
    public final View centerHint;
    public final View chatComposer;
    public final EditText input;
    public final View sendButton;
    public final View newConversationButton;
    /** Opens a link in the in-app web page: MainActivity.openWebScreen(url, title). */
    public final ChatCallbacks openWebScreen;
    /** Runs the requests one at a time; MainActivity shuts it down in onDestroy. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so work finished on the executor thread can touch views through
     * postOnMain.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a question until its reply ends. It blocks ask, the filter button and
     * clearConversation.
     */
    public boolean loading;
    /** The "waiting" line under the last question, removed when the reply is complete. */
    public TextView pendingView;
    /** The last question asked, which a reply's video filters ask again with their choice. */
    public String lastQuery = "";

    public NativeChatController(MainActivity activity, View chatRoot, ScrollView scrollView, LinearLayout messagesContainer, View centerHint, View chatComposer, EditText input, View sendButton, View newConversationButton, ChatCallbacks openWebScreen) {
        this.activity = activity;
        this.context = activity;
        this.chatRoot = chatRoot;
        this.scrollView = scrollView;
        this.messagesContainer = messagesContainer;
        this.centerHint = centerHint;
        this.chatComposer = chatComposer;
        this.input = input;
        this.sendButton = sendButton;
        this.newConversationButton = newConversationButton;
        this.openWebScreen = openWebScreen;
        // A null text means the typed input is asked.
        sendButton.setOnClickListener(v -> ask(null, null, null));
        input.setOnEditorActionListener(new EditorActionListener(this, 3));
        newConversationButton.setOnClickListener(v -> clearConversation());
        updateHint();
    }

    /**
     * Asks a question: text, or the typed input when text is null (the input is then cleared).
     * action and forceMode go with the search request when not blank.
     */
    public final void ask(String text, String action, String forceMode) {
        // Questions are dropped rather than queued, so only one question is open and only one
        // waiting line shows.
        if (this.loading) {
            return;
        }
        boolean typed = text == null;
        Editable editable = this.input.getText();
        // Trimmed before the blank check, so whitespace-only input is neither sent nor cleared.
        String query = KotlinStrings.trim(typed ? (editable != null ? editable.toString() : "") : text).toString();
        if (StringUtils.isBlank(query)) {
            return;
        }
        // Only typed questions clear the input. A question given as text leaves the draft alone.
        if (typed && editable != null) {
            editable.clear();
        }
        addMessage(query, true);
        // Stored before sending, so addVideoFilters can ask this same question again with the
        // chosen filters.
        this.lastQuery = query;
        setLoading(true);
        showPending("正在思考...");
        // Runs on the single executor thread because the requests block. The reply reaches the
        // views through postOnMain.
        this.executor.execute(new UiUpdateTask(this, query, action, forceMode, 12));
    }

    /**
     * ask with defaults, as Kotlin calls it: bit 1 of mask leaves text to default (the typed
     * input), bit 2 action and bit 4 forceMode (both none).
     */
    public static void ask$default(NativeChatController controller, String text, String action, String forceMode, int mask) {
        // Each set bit replaces its argument with null. For example, mask 5 nulls text and
        // forceMode and keeps action.
        if ((mask & 1) != 0) {
            text = null;
        }
        if ((mask & 2) != 0) {
            action = null;
        }
        if ((mask & 4) != 0) {
            forceMode = null;
        }
        controller.ask(text, action, forceMode);
    }

    /** Posts body as JSON to the API path; runs on the chat's thread. */
    public final JsonResult postJson(String path, JSONObject body) {
        // Blocks until the response arrives, so it is called only from the executor thread.
        return CloseUtils.postJson(this.activity, path, body);
    }

    public final void postOnMain(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public final void showToast(String message) {
        ToastHelper.showToast(this.activity, message, 0);
    }

    /** Shows an error as a reply line in the error colour. */
    public final void showError(String message) {
        TextView view = addMessage(message, false);
        view.setTextColor(ColorCompat.getColor(this.context, R.color.yule_error_text));
    }

    /** While loading, the send button is disabled and new questions are dropped. */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        this.sendButton.setEnabled(!loading);
        this.sendButton.setAlpha(loading ? 0.5f : 1.0f);
        // Ending a load always removes the waiting line, whether the reply succeeded or failed.
        if (!loading) {
            removePending();
        }
    }

    public final void showPending(String text) {
        // Only one waiting line may exist, so a new one replaces the old.
        removePending();
        TextView view = new TextView(this.context);
        view.setText(text);
        view.setTextAppearance(R.style.YuleTextMeta);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = this.activity.dpToPx(8);
        // Set before addView, so addView finds pending == view and appends the line at the end
        // instead of inserting it before itself.
        this.pendingView = view;
        addView(view, params);
    }

    public final void removePending() {
        TextView view = this.pendingView;
        if (view != null) {
            this.messagesContainer.removeView(view);
            this.pendingView = null;
        }
    }

    /** Adds a bubble: the user's at the end side in the accent colour, the reply at the start side. */
    public final TextView addMessage(String text, boolean fromUser) {
        TextView bubble = new TextView(this.context);
        bubble.setText(text);
        bubble.setTextAppearance(fromUser ? R.style.YuleTextChipOnAccent : R.style.YuleTextBody);
        bubble.setBackground(DrawableHelper.getDrawable(this.context, fromUser ? R.drawable.chat_send_button_background : R.drawable.chat_section_card_background));
        int padding = this.activity.dpToPx(10);
        // The sides get 2px more than the top and bottom. If dpToPx(10) is 20, the sides are 22
        // and the top and bottom are 20.
        bubble.setPadding(padding + 2, padding, padding + 2, padding);
        // Replies can be selected for copying; the user's own bubbles cannot.
        bubble.setTextIsSelectable(!fromUser);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = fromUser ? Gravity.END : Gravity.START;
        params.topMargin = this.activity.dpToPx(10);
        addView(bubble, params);
        return bubble;
    }

    /**
     * Adds a place card as 我的收藏 builds it: the name, a meta line and the description, then
     * 查看联系方式 (when the place has a contact) and 收藏, and the contact panel that the toggle
     * opens (ContactToggleListener case 2) with its 复制 button (ClickHandler3 case 16).
     */
    public final void addPlaceCard(JSONObject raw) {
        // Missing fields fall back to 0, false or optString's default, so a partial object still
        // makes a card.
        PlaceItem place = new PlaceItem(raw.optInt("id", 0), raw.optInt("city_id", 0), raw.optString("city"), raw.optString("name"),
                raw.optString("district"), raw.optString("category"), raw.optString("sub_demand"), raw.optInt("avg_price", 0),
                raw.optString("short_desc"), raw.optString("cover"), FavoritesActivity.parseStringList(raw.optJSONArray("covers")),
                raw.optBoolean("has_contact_info"), raw.optBoolean("has_viewed_contact", false), raw.optInt("discussion_count", 0),
                raw.optString("discussion_href"));
        // Trimmed so a missing city or district leaves no stray space.
        String location = KotlinStrings.trim(place.city + " " + place.district).toString();
        // The price is shown only when positive: 80 gives ¥80, while 0 leaves the price out of the
        // meta line.
        LinearLayout card = createCard(place.name, nonBlank(location, place.category, place.avgPrice > 0 ? "¥" + place.avgPrice : ""), place.shortDesc);
        LinearLayout actions = new LinearLayout(this.context);
        card.addView(actions);
        if (place.hasContactInfo) {
            LinearLayout panel = new LinearLayout(this.context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_panel_background));
            int padding = this.activity.dpToPx(12);
            panel.setPadding(padding, padding, padding, padding);
            // Starts hidden. Only the toggle shows it.
            panel.setVisibility(View.GONE);
            TextView statusBadge = new TextView(this.context);
            statusBadge.setTextAppearance(R.style.YuleTextMetaStrong);
            TextView contactText = new TextView(this.context);
            contactText.setTextAppearance(R.style.YuleTextBody);
            TextView copyButton = createChip(this.context.getString(R.string.chat_action_copy), null);
            copyButton.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_copy_button_background));
            copyButton.setTextAppearance(R.style.YuleTextChipOnAccent);
            panel.addView(statusBadge);
            panel.addView(contactText);
            panel.addView(copyButton);
            card.addView(panel);
            // Starts IDLE, with copying disabled until a contact has loaded.
            updateContactStatus(statusBadge, contactText, copyButton, ContactStatus.IDLE, "");
            // The holder gives the listener a reference to the toggle chip it is attached to, so
            // the listener can change the chip's label.
            TargetHolder toggle = new TargetHolder(0);
            toggle.value = createChip(contactLabel(place.hasViewedContact, false), actions);
            ((TextView) toggle.value).setOnClickListener(new ContactToggleListener(panel, contactText, statusBadge, copyButton, this, place, toggle));
            copyButton.setOnClickListener(new ClickHandler3(contactText, 16, this));
        }
        TextView favorite = createChip(this.context.getString(raw.optBoolean("is_favorited") ? R.string.chat_action_favorited : R.string.chat_action_favorite), actions);
        favorite.setOnClickListener(new ClickDispatcher(this, place, favorite, 11));
    }

    /** Adds a video card: its title, region and duration, and 收藏 (ClickDispatcher case 10). */
    public final void addVideoCard(JSONObject raw) {
        // meta_text stands in when region is blank.
        String region = StringUtils.isBlank(raw.optString("region")) ? raw.optString("meta_text") : raw.optString("region");
        VideoItem video = new VideoItem(raw.optInt("id", 0), raw.optString("name"), raw.optString("cover_url"), raw.optString("video_url"),
                raw.optString("duration_text"), region, raw.optString("tags_text"));
        LinearLayout card = createCard(video.title, nonBlank(video.region, video.duration), "");
        LinearLayout actions = new LinearLayout(this.context);
        card.addView(actions);
        TextView favorite = createChip(this.context.getString(raw.optBoolean("is_favorited") ? R.string.chat_action_favorited : R.string.chat_action_favorite), actions);
        favorite.setOnClickListener(new ClickDispatcher(this, video, favorite, 10));
    }

    /**
     * Adds the reply's video filters: a region (one, or 全部) and tags (any number, or 全部), each a
     * row of chips (ContactToggleListener case 3), and the button that asks for the videos of the
     * chosen region and tags for the last question (UiUpdateTask kind 11), enabled once a tag is
     * chosen.
     */
    public final void addVideoFilters(JSONObject filters) {
        LinearLayout panel = createCard(filters.optString("title"), "", "");
        LinkedHashSet<String> regions = new LinkedHashSet<>();
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        TargetHolder button = new TargetHolder(0);
        TextView apply = createChip(filters.optString("button_label"), null);
        button.value = apply;
        // The regions row gets an empty button holder, so only the tag choice enables the apply
        // button.
        panel.addView(createChipRow(filters.optJSONArray("regions"), regions, true, new TargetHolder(0)));
        panel.addView(createChipRow(filters.optJSONArray("tags"), tags, false, button));
        panel.addView(apply);
        // Captured now, so these filters keep asking this reply's question even after later
        // questions change lastQuery.
        String query = this.lastQuery;
        apply.setOnClickListener(v -> {
            if (!this.loading) {
                setLoading(true);
                showPending("正在思考...");
                // Only the first chosen region is sent, or "" when none is chosen. The tags are
                // copied, so later chip clicks cannot change a request already running.
                this.executor.execute(new UiUpdateTask(this, query, regions.isEmpty() ? "" : regions.iterator().next(), new ArrayList<>(tags), 11));
            }
        });
    }

    /** A scrolling row of filter chips: 全部, then one chip per value, tagged with it. */
    private HorizontalScrollView createChipRow(JSONArray values, LinkedHashSet<String> selected, boolean single, TargetHolder button) {
        LinearLayout row = new LinearLayout(this.context);
        ArrayList<TextView> chips = new ArrayList<>();
        ArrayList<TextView> marked = new ArrayList<>();
        TargetHolder all = new TargetHolder(0);
        all.value = createChip("全部", row);
        ((TextView) all.value).setOnClickListener(new ContactToggleListener(new FilterChoice(selected, null, single), marked, chips, button, selected, all, this));
        // With a null array the row holds only 全部.
        for (int i = 0; values != null && i < values.length(); i++) {
            TextView chip = createChip(values.optString(i), row);
            // The tag is the value that applyFilterSelection looks up in selected.
            chip.setTag(values.optString(i));
            chip.setOnClickListener(new ContactToggleListener(new FilterChoice(selected, values.optString(i), single), marked, chips, button, selected, all, this));
            chips.add(chip);
        }
        // Draws the starting state: nothing is chosen, so 全部 shows as chosen and the tag button is
        // disabled.
        applyFilterSelection(marked, chips, button, selected, all, this);
        HorizontalScrollView scroll = new HorizontalScrollView(this.context);
        scroll.addView(row);
        return scroll;
    }

    /** A result card: a title, a detail line and a description, each left out when blank. */
    private LinearLayout createCard(String title, String detail, String description) {
        LinearLayout card = new LinearLayout(this.context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_place_card_background));
        int padding = this.activity.dpToPx(12);
        card.setPadding(padding, padding, padding, padding);
        String[] texts = {title, detail, description};
        int[] styles = {R.style.YuleTextCardTitle, R.style.YuleTextMeta, R.style.YuleTextBodySecondary};
        for (int i = 0; i < texts.length; i++) {
            // Null and blank parts are skipped, so a card shows no empty lines.
            if (texts[i] == null || StringUtils.isBlank(texts[i])) {
                continue;
            }
            TextView line = new TextView(this.context);
            line.setText(texts[i].trim());
            line.setTextAppearance(styles[i]);
            card.addView(line);
        }
        // Cards fill the width, unlike bubbles and chips, which wrap their content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = this.activity.dpToPx(8);
        addView(card, params);
        return card;
    }

    /** An outlined chip, added to row when it is given. */
    private TextView createChip(String label, LinearLayout row) {
        TextView chip = new TextView(this.context);
        chip.setText(label);
        chip.setTextAppearance(R.style.YuleTextChip);
        chip.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_outline_action_background));
        int padding = this.activity.dpToPx(8);
        chip.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = padding;
        params.setMarginEnd(padding);
        chip.setLayoutParams(params);
        if (row != null) {
            row.addView(chip);
        }
        return chip;
    }

    /** The non-blank values, trimmed, joined by " · ". */
    private static String nonBlank(String... values) {
        ArrayList<String> list = new ArrayList<>();
        for (String value : values) {
            if (value != null && !StringUtils.isBlank(value)) {
                list.add(value.trim());
            }
        }
        // For example, "Shanghai Jing'an", "" and "¥80" give "Shanghai Jing'an · ¥80".
        return CollectionUtils.joinToString(list, " · ", null, 62);
    }

    public final void addView(View view) {
        addView(view, new LinearLayout.LayoutParams(-1, -2));
    }

    public final void addView(View view, LinearLayout.LayoutParams params) {
        // The waiting line stays last while it shows.
        TextView pending = this.pendingView;
        // Other views go in before the waiting line so that it stays last. The waiting line itself
        // is appended at the end.
        int index = pending != null && pending != view ? this.messagesContainer.indexOfChild(pending) : -1;
        if (index >= 0) {
            this.messagesContainer.addView(view, index, params);
        } else {
            this.messagesContainer.addView(view, params);
        }
        updateHint();
        // Posted so the scroll runs after the new view has been laid out.
        this.scrollView.post(() -> this.scrollView.fullScroll(View.FOCUS_DOWN));
    }

    /** The new-conversation button: clears the messages unless a question is still open. */
    public final void clearConversation() {
        if (this.loading) {
            return;
        }
        this.messagesContainer.removeAllViews();
        // removeAllViews already dropped the view. The reference is reset so a stale view is never
        // used as the insertion point.
        this.pendingView = null;
        updateHint();
    }

    /** The centre hint shows only while there are no messages. */
    public final void updateHint() {
        this.centerHint.setVisibility(this.messagesContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The label of a place's contact toggle: "收起联系方式" while the contact shows, else "已查看"
     * once it was revealed, else "查看联系方式".
     */
    public final String contactLabel(boolean viewed, boolean expanded) {
        if (expanded) {
            return this.context.getString(R.string.chat_action_contact_hide);
        }
        return viewed ? "已查看" : this.context.getString(R.string.chat_action_contact);
    }

    /**
     * Shows a contact panel's state: the badge text and colours, the contact or message (tagged
     * with the state, so the toggle and copy clicks can read it) and whether copying is possible.
     */
    public final void updateContactStatus(TextView statusBadge, TextView contactText, TextView copyButton, ContactStatus status, String message) {
        switch (status) {
            case IDLE:
                statusBadge.setText("待获取");
                statusBadge.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_status_loading_background));
                statusBadge.setTextColor(ColorCompat.getColor(this.context, R.color.yule_info_text));
                contactText.setText(this.context.getString(R.string.chat_label_no_contact));
                // The tag holds the state name, which the toggle and copy listeners read back
                // instead of parsing the text.
                contactText.setTag("idle");
                copyButton.setEnabled(false);
                copyButton.setAlpha(0.4f);
                break;
            case LOADING:
                statusBadge.setText("加载中");
                statusBadge.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_status_loading_background));
                statusBadge.setTextColor(ColorCompat.getColor(this.context, R.color.yule_info_text));
                contactText.setText(message);
                contactText.setTag("loading");
                copyButton.setEnabled(false);
                copyButton.setAlpha(0.45f);
                break;
            case LOADED:
                statusBadge.setText("已就绪");
                statusBadge.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_status_ready_background));
                statusBadge.setTextColor(ColorCompat.getColor(this.context, R.color.yule_success_text));
                // A loaded but blank contact shows the no-contact label.
                contactText.setText(StringUtils.isBlank(message) ? this.context.getString(R.string.chat_label_no_contact) : message);
                contactText.setTag("loaded");
                copyButton.setEnabled(true);
                copyButton.setAlpha(1.0f);
                break;
            // Every other status is shown as an error, with copying disabled.
            default:
                statusBadge.setText("暂不可用");
                statusBadge.setBackground(DrawableHelper.getDrawable(this.context, R.drawable.chat_contact_status_error_background));
                statusBadge.setTextColor(ColorCompat.getColor(this.context, R.color.yule_error_text));
                contactText.setText(StringUtils.isBlank(message) ? this.context.getString(R.string.chat_label_contact_failed) : message);
                contactText.setTag("error");
                copyButton.setEnabled(false);
                copyButton.setAlpha(0.45f);
                break;
        }
    }

    /**
     * Refreshes a multiple-choice filter after one of its chips was toggled: each option chip in
     * selectionViews (tagged with its value) shows as chosen when its value is in selected, and
     * markedViews is refilled with the chosen chips; the "all" chip shows as chosen while nothing is
     * chosen, and the button that applies the selection is enabled once something is.
     */
    public static void applyFilterSelection(ArrayList markedViews, ArrayList selectionViews, TargetHolder selectionButton, LinkedHashSet selected, TargetHolder allButton, NativeChatController controller) {
        markedViews.clear();
        ArrayList<TextView> chips = new ArrayList<>();
        for (Object obj : selectionViews) {
            chips.add((TextView) obj);
        }
        TextView all = (TextView) allButton.value;
        // 全部 is styled in the same loop. It shows as chosen exactly while selected is empty, and
        // it never goes into markedViews.
        chips.add(all);
        for (TextView chip : chips) {
            // The lookup uses the chip's tag, which is the raw value string.
            boolean chosen = chip == all ? selected.isEmpty() : selected.contains(chip.getTag());
            if (chosen && chip != all) {
                markedViews.add(chip);
            }
            chip.setSelected(chosen);
            chip.setTextAppearance(chosen ? R.style.YuleTextChipOnAccent : R.style.YuleTextChip);
            chip.setBackground(DrawableHelper.getDrawable(controller.context, chosen ? R.drawable.chat_send_button_background : R.drawable.chat_outline_action_background));
        }
        View button = (View) selectionButton.value;
        // A group without its own button (the region) leaves the button alone.
        if (button != null) {
            button.setEnabled(!selected.isEmpty());
            button.setAlpha(selected.isEmpty() ? 0.5f : 1.0f);
        }
    }
}
