/*
 * Bundles the actions of a community chat user profile screen into one zero-argument lambda chosen
 * by actionIndex. Some indices read intent extras and return them, one returns a Boolean that
 * tells whether moderation actions may run, one builds a mute-duration dialog, and two send unmute
 * or remove requests through activity.requestAsync. Index 7 asks for confirmation first and then
 * runs a new instance with index 6, so removal goes through the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatUserProfileActivity;

import org.json.JSONObject;

public final class UserProfileActions extends LambdaBase implements ChipClickHandler {
    public final CommunityChatUserProfileActivity activity;
    public final int actionIndex;

    public UserProfileActions(CommunityChatUserProfileActivity activity, int actionIndex) {
        super(0);
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    /**
     * The return type varies by index: UNIT for UI actions, a String for extras, an Integer for
     * the city id and a Boolean for the check.
     */
    @Override
    public final Object invoke() {
        int index = this.actionIndex;
        CommunityChatUserProfileActivity activity = this.activity;
        Object fallback = "";
        Object canModerate = true;
        switch (index) {
            case 0:
                activity.finish();
                return ChatUi.UNIT;
            case 1:
                // A missing extra_channel yields "" instead of null.
                String stringExtra = activity.getIntent().getStringExtra("extra_channel");
                if (stringExtra != null) {
                    fallback = stringExtra;
                }
                return fallback;
            case 2:
                // Returns 0 when extra_city_id is absent, which the index 3 check treats as
                // unusable.
                return activity.getIntent().getIntExtra("extra_city_id", 0);
            case 3:
                int code3 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                // True only when the city id is positive and the channel is not blank; for example
                // city 0 or a whitespace channel gives false.
                if (activity.getCurrentCityId() <= 0 || StringUtils.isBlank(activity.getCurrentChannel())) {
                    canModerate = false;
                } else {
                    canModerate = true;
                }
                return canModerate;
            case 4:
                int code4 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                AlertDialog createDialog = ChatUi.createDialog(activity);
                // Three mute choices labelled one hour, twenty-four hours and seven days, with
                // values 60, 1440 and 10080 in minutes.
                DateFilterOption[] DateFilterOption = new DateFilterOption[3];
                Integer valueOf60 = 60;
                DateFilterOption[0] = new DateFilterOption("禁言 1 小时", valueOf60);
                Integer valueOf1440 = 1440;
                DateFilterOption[1] = new DateFilterOption("禁言 24 小时", valueOf1440);
                Integer valueOf10080 = 10080;
                DateFilterOption[2] = new DateFilterOption("禁言 7 天", valueOf10080);
                Iterable iterable = CollectionsUtil.listOf(DateFilterOption);
                LinearLayout createVerticalLayout = ChatUi.createVerticalLayout(activity);
                ChatUi.addCardTitle(activity, createVerticalLayout, "禁言时长");
                ChatUi.addMutedText(activity, createVerticalLayout, "请选择这位用户的禁言时长。", 8);
                int position = 0;
                // Each choice becomes a full-width button 12 dp below the one before it; the first
                // is marked as the default. Its ClickDispatcher, mode 4, holds the dialog, the
                // activity and the chosen option.
                for (Object item : iterable) {
                    int nextPosition = position + 1;
                    // Guards against the position counter overflowing past Integer.MAX_VALUE.
                    if (position < 0) {
                        CollectionsUtil.throwIndexOverflow();
                        throw null;
                    }
                    DateFilterOption DateFilterOption2 = (DateFilterOption) item;
                    View createDefaultButton = ChatUi.createDefaultButton(activity, (String) DateFilterOption2.first, position == 0, 8);
                    createDefaultButton.setOnClickListener(new ClickDispatcher(createDialog, activity, DateFilterOption2, 4));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.topMargin = activity.dpToPx(12);
                    createVerticalLayout.addView(createDefaultButton, layoutParams);
                    position = nextPosition;
                }
                // The cancel button comes last; its DismissListener, mode 10, holds the dialog.
                View createDefaultButton = ChatUi.createDefaultButton(activity, "取消", false, 12);
                createDefaultButton.setOnClickListener(new DismissListener(createDialog, 10));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = activity.dpToPx(12);
                createVerticalLayout.addView(createDefaultButton, layoutParams);
                ChatUi.showDialogWithContent(createDialog, createVerticalLayout);
                return ChatUi.UNIT;
            case 5:
                int code5 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                int cityId = activity.getCurrentCityId();
                String channel = activity.getCurrentChannel();
                String userName = activity.getUserName();
                // The path joins city id, channel and user name, for example city 5, channel
                // general and user bob give /api/realtime/community/5/general/users/bob/unmute.
                // The body is an empty JSON object, and the two strings are the failure and
                // success messages.
                activity.requestAsync(JsonUtils.appendPath(JsonUtils.buildPath("/api/realtime/community/", cityId, "/", channel, "/users/"), userName, "/unmute"), new JSONObject(), "解除禁言失败", "已解除禁言");
                return ChatUi.UNIT;
            case 6:
                int code6 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                int cityId2 = activity.getCurrentCityId();
                String channel2 = activity.getCurrentChannel();
                String userName2 = activity.getUserName();
                // Same path as unmute but ending in /remove.
                activity.requestAsync(JsonUtils.appendPath(JsonUtils.buildPath("/api/realtime/community/", cityId2, "/", channel2, "/users/"), userName2, "/remove"), new JSONObject(), "移出聊天室失败", "已移出聊天室");
                return ChatUi.UNIT;
            case 7:
                // Passes a new instance with index 6 as the confirm action, so the request is sent
                // only after the user confirms.
                CommunityChatUserProfileActivity.showActionDialog(activity, "移出聊天室", "确认将这位用户移出当前聊天室吗？", "确认移出", true, new UserProfileActions(activity, 6));
                return ChatUi.UNIT;
            default:
                // Any index above 7 returns extra_target_user_id, or "" when it is missing.
                String stringExtra2 = activity.getIntent().getStringExtra("extra_target_user_id");
                if (stringExtra2 == null) {
                    stringExtra2 = "";
                }
                return stringExtra2;
        }
    }
}
