/*
 * Handles a tap on a city channel entry. When entry is not allowed, it builds and shows a custom
 * rounded dialog that explains why. Otherwise it opens the channel through an intent built from
 * the city JSON, the chat id and the tags. The dialog is assembled top to bottom as a badge, a
 * title, the message and a full-width button. The button and show listeners are attached only
 * after the AlertDialog exists, because both receive it. Both paths end by returning the same
 * constant, so the caller cannot tell which one ran.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.R;

import org.json.JSONObject;

public final class CityChannelEntryAction extends LambdaBase implements ChipClickHandler {
    /**
     * Decides the branch taken in invoke. It is fixed at construction, so one instance always
     * takes the same path.
     */
    public final boolean canEnter;
    public final CityChannelsActivity activity;
    public final JSONObject cityInfo;
    public final String chatId;
    public final String tags;

    public CityChannelEntryAction(boolean canEnter, CityChannelsActivity activity, JSONObject cityInfo, String chatId, String tags) {
        super(0);
        this.canEnter = canEnter;
        this.activity = activity;
        this.cityInfo = cityInfo;
        this.chatId = chatId;
        this.tags = tags;
    }

    @Override
    public final Object invoke() {
        String message;
        if (!this.canEnter) {
            // A blank cached note on the activity falls back to a fixed message, so the dialog
            // never shows empty text when the note is blank.
            if (StringUtils.isBlank(this.activity.cachedCityNote)) {
                message = "当前暂时还不能进入老炮交流。";
            } else {
                message = this.activity.cachedCityNote;
            }
            // The button is built first but added to the layout last, after the message, so it
            // sits at the bottom of the dialog.
            TextView button = new TextView(this.activity);
            button.setText("我知道了");
            button.setGravity(17);
            button.setBackground(CityChannelsActivity.createRoundedDrawable(this.activity.dp(16), ColorCompat.getColor(this.activity, R.color.yule_bg_card_alt), 1300214527, this.activity.dp(1)));
            button.setTextAppearance(R.style.YuleCommunityTextBody);
            button.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_primary));
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setPadding(this.activity.dp(16), this.activity.dp(11), this.activity.dp(16), this.activity.dp(11));

            LinearLayout dialogLayout = new LinearLayout(this.activity);
            // Orientation 1 is vertical, so badge, title, message and button stack in the order
            // they are added below.
            dialogLayout.setOrientation(1);
            dialogLayout.setBackground(CityChannelsActivity.createRoundedDrawable(this.activity.dp(24), -15654086, 861833161, this.activity.dp(1)));
            dialogLayout.setPadding(this.activity.dp(22), this.activity.dp(18), this.activity.dp(22), this.activity.dp(18));

            LinearLayout badgeLayout = new LinearLayout(this.activity);
            badgeLayout.setOrientation(0);
            badgeLayout.setGravity(16);
            badgeLayout.setBackground(CityChannelsActivity.createRoundedDrawable(this.activity.dp(14), 443459839, 864006911, this.activity.dp(1)));
            badgeLayout.setPadding(this.activity.dp(10), this.activity.dp(6), this.activity.dp(10), this.activity.dp(6));
            TextView badgeText = new TextView(this.activity);
            badgeText.setText("老炮交流");
            badgeText.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            badgeText.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_primary));
            badgeLayout.addView(badgeText);
            // Wrap-content size with horizontal-centre gravity keeps the badge pill centred
            // instead of stretched across the dialog width.
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
            badgeParams.gravity = 1;
            dialogLayout.addView(badgeLayout, badgeParams);

            TextView titleView = new TextView(this.activity);
            titleView.setText("当前还不能进入");
            titleView.setGravity(17);
            titleView.setTextAppearance(R.style.YuleCommunityTextTitle);
            titleView.setTextSize(18.0f);
            titleView.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_primary));
            // Match-parent width lets the centred gravity of the title and message text centre
            // them across the whole dialog.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleParams.topMargin = this.activity.dp(14);
            dialogLayout.addView(titleView, titleParams);

            TextView messageView = new TextView(this.activity);
            messageView.setText(message);
            messageView.setGravity(17);
            messageView.setTextAppearance(R.style.YuleCommunityTextSecondary);
            messageView.setTextSize(14.0f);
            messageView.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_muted_alt));
            messageView.setLineSpacing(0.0f, 1.2f);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
            messageParams.topMargin = this.activity.dp(8);
            dialogLayout.addView(messageView, messageParams);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
            buttonParams.topMargin = this.activity.dp(18);
            dialogLayout.addView(button, buttonParams);
            // The dialog is created but not shown before any listener is wired, because the
            // button's listener and the show listener are each constructed with this dialog
            // instance.
            AlertDialog dialog = new AlertDialog.Builder(this.activity).setView(dialogLayout).create();
            button.setOnClickListener(new DismissListener(dialog, 0));
            // Set before show() so that it applies to this showing.
            dialog.setOnShowListener(new DialogShowListener(dialog, this.activity, 0));
            dialog.show();
        } else if (this.canEnter) {
            List list = CommunityChatActivity.emojiReactionList;
            // Missing keys fall back to city_id 0 and an empty city_name, as the org.json opt
            // getters return defaults. The tag passed on is the first '#'-separated piece of tags,
            // trimmed; for example ' food #night' gives 'food'.
            this.activity.startActivity(IoUtils.createIntent(this.activity, this.cityInfo.optInt("city_id", 0), this.cityInfo.optString("city_name"), this.chatId, KotlinStrings.trim(KotlinStrings.split(this.tags, "#").get(0)).toString()));
        } else {
            Handler mainHandler = ToastHelper.mainHandler;
            ToastHelper.showToast(this.activity, this.activity.promptTitle + "：" + this.activity.cachedCityNote, 0);
        }
        // Returned after either branch, whatever happened above.
        return ChatUi.KIND_14;
    }
}
