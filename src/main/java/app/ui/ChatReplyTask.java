/*
 * Turns one chat reply into views on the UI thread through NativeChatController. A failed result
 * only shows its message, or the generic chat error, and returns early. A successful one adds the
 * trimmed reply text as a message. Kind 1 stops there; the other kinds go on to add place and
 * video cards, the video filters and a vertical column of follow-up chips, in that order, then
 * turn the loading state off. Kind 1 never turns loading off, on success or on failure, so its
 * wait stays on screen until a later step ends it.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import net.garmerio.userapp.R;

/**
 * Shows a chat reply on the UI thread. Kind 1 is the understanding step's reply (its text only);
 * kind 2 is a search reply and kind 3 a video batch reply: their text, the places or videos found,
 * the video filters and the follow-up questions, after which the chat takes input again.
 */
public final class ChatReplyTask implements Runnable {
    public final NativeChatController controller;
    public final JsonResult result;
    public final int kind;

    public ChatReplyTask(NativeChatController controller, JsonResult result, int kind) {
        this.controller = controller;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NativeChatController controller = this.controller;
        JsonResult result = this.result;
        JSONObject json = result.json;
        if (!result.isSuccess()) {
            controller.showError(result.messageOrDefault(controller.context.getString(R.string.chat_error_generic)));
            // Kind 1 leaves the loading state on; ChatStateTask state 0, or a later reply of kind
            // 2 or 3, ends it.
            if (this.kind != 1) {
                controller.setLoading(false);
            }
            return;
        }
        // An absent body counts as an empty object, so every opt lookup below finds nothing and
        // kinds 2 and 3 only end the loading state.
        if (json == null) {
            json = new JSONObject();
        }
        // A missing reply key gives an empty string, so, like a blank reply, it adds no message.
        String reply = KotlinStrings.trim(json.optString("reply")).toString();
        if (!StringUtils.isBlank(reply)) {
            controller.addMessage(reply, false);
        }
        if (this.kind == 1) {
            return;
        }
        JSONArray places = json.optJSONArray("places");
        if (places != null) {
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.optJSONObject(i);
                if (place != null) {
                    controller.addPlaceCard(place);
                }
            }
        }
        JSONArray videos = json.optJSONArray("videos");
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                if (video != null) {
                    controller.addVideoCard(video);
                }
            }
        }
        JSONObject filters = json.optJSONObject("video_filters");
        if (filters != null) {
            controller.addVideoFilters(filters);
        }
        JSONArray followups = json.optJSONArray("followups");
        if (followups != null && followups.length() > 0) {
            LinearLayout row = new LinearLayout(controller.context);
            row.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < followups.length(); i++) {
                JSONObject followup = followups.optJSONObject(i);
                if (followup == null) {
                    continue;
                }
                String label = followup.optString("label");
                String query = followup.optString("query");
                // A chip needs a label and either a query or a link. An entry with a label but
                // with both of those blank is dropped, and the row is still added even if every
                // entry is dropped.
                if (StringUtils.isBlank(label) || (StringUtils.isBlank(query) && StringUtils.isBlank(followup.optString("href")))) {
                    continue;
                }
                TextView chip = new TextView(controller.context);
                chip.setText(label);
                chip.setTextAppearance(R.style.YuleTextChip);
                chip.setBackground(DrawableHelper.getDrawable(controller.context, R.drawable.chat_outline_action_background));
                // Sets 8 dp above and below the text and 16 dp at the sides; the same 8 dp is the
                // gap above each chip.
                int padding = controller.activity.dpToPx(8);
                chip.setPadding(padding * 2, padding, padding * 2, padding);
                String href = followup.optString("href");
                if (StringUtils.isBlank(href)) {
                    chip.setOnClickListener(new ClickHandler3(controller, 17, new SearchQuery(query, followup.optString("action"))));
                } else {
                    // A follow-up with a link opens it in the in-app web page.
                    chip.setOnClickListener(v -> controller.openWebScreen.invoke(href, label));
                }
                // -2 is WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.topMargin = padding;
                row.addView(chip, params);
            }
            controller.addView(row);
        }
        controller.setLoading(false);
    }
}
