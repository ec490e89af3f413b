/*
 * Runs one of twelve community-chat actions, chosen by the type fixed at construction. Types 4 to
 * 7 read launch extras with fallbacks: channel, title, city id and city name. Types 3, 8, 9 and 10
 * build a path from /api/realtime/community/, the city id and the channel, then post or fetch
 * JSON. Each hands the result to a CommunityChatCallback run on the UI thread, with its own code.
 * The other types clear the reply, finish the screen, open CommunityChatInfoActivity through
 * profileLauncher, or refresh mention suggestions. Action types return ChatUi.UNIT, and
 * extra-reading types return the value read.
 */
package app.ui;

import android.content.Intent;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONObject;

public final class CommunityChatActions extends LambdaBase implements ChipClickHandler {
    public final int type;
    public final CommunityChatActivity activity;

    public CommunityChatActions(CommunityChatActivity communityChatActivity, int type) {
        super(0);
        this.type = type;
        this.activity = communityChatActivity;
    }

    @Override
    public final Object invoke() {
        JsonResult result;
        int i = this.type;
        String str = "";
        CommunityChatActivity communityChatActivity = this.activity;
        switch (i) {
            case 0:
                List list = CommunityChatActivity.emojiReactionList;
                communityChatActivity.clearReply();
                return ChatUi.UNIT;
            case 1:
                communityChatActivity.finish();
                return ChatUi.UNIT;
            case 2:
                ActivityResultLauncherHolder activityResultLauncherHolder = communityChatActivity.profileLauncher;
                int cityId = communityChatActivity.getCityId();
                String str2 = (String) communityChatActivity.cityNameLazy.getValue();
                String channel = communityChatActivity.getChannel();
                String str3 = (String) communityChatActivity.titleLazy.getValue();
                String str4 = communityChatActivity.roomInfoText;
                // A blank stored room info is replaced by defaultRoomInfo(), so the info screen
                // gets default text rather than a blank one.
                if (StringUtils.isBlank(str4)) {
                    str4 = communityChatActivity.defaultRoomInfo();
                }
                KotlinIntrinsics.checkParameter(str2, "cityName");
                KotlinIntrinsics.checkParameter(channel, "channel");
                KotlinIntrinsics.checkParameter(str3, "title");
                // All five values go to the info screen as extras under the same keys this class
                // reads back in types 4 to 7, plus the room info.
                Intent putExtra = new Intent(communityChatActivity, CommunityChatInfoActivity.class).putExtra("extra_city_id", cityId).putExtra("extra_city_name", str2).putExtra("extra_channel", channel).putExtra("extra_title", str3).putExtra("extra_room_info", str4);
                KotlinIntrinsics.checkExpressionValue(putExtra, "putExtra(...)");
                activityResultLauncherHolder.launch(putExtra);
                return ChatUi.UNIT;
            case 3:
                List list2 = CommunityChatActivity.emojiReactionList;
                // The request result is obtained on the calling thread, and only the callback is
                // posted to the UI thread via runOnUiThread.
                result = CloseUtils.postJson(communityChatActivity, JsonUtils.concat("/api/realtime/community/", communityChatActivity.getCityId(), "/", communityChatActivity.getChannel(), "/join/cancel"), new JSONObject());
                // Code 3 marks the join-cancel result; the announcement, pins and join requests
                // pass 5, 6 and 7 in the same way.
                communityChatActivity.runOnUiThread(new CommunityChatCallback(communityChatActivity, result, 3));
                return ChatUi.UNIT;
            case 4:
                String stringExtra = communityChatActivity.getIntent().getStringExtra("extra_channel");
                if (stringExtra != null) {
                    str = stringExtra;
                }
                // An absent or blank channel extra falls back to the fixed channel vet-chat, which
                // the request types then use in their paths.
                return StringUtils.isBlank(str) ? "vet-chat" : str;
            case 5:
                String stringExtra2 = communityChatActivity.getIntent().getStringExtra("extra_title");
                if (stringExtra2 != null) {
                    str = stringExtra2;
                }
                // The title gets the same treatment: a missing or blank extra gives the fixed
                // default title.
                return StringUtils.isBlank(str) ? "老炮交流" : str;
            case 6:
                // The city id is boxed so it fits the Object result, and a missing extra yields 0.
                return Integer.valueOf(communityChatActivity.getIntent().getIntExtra("extra_city_id", 0));
            case 7:
                String stringExtra3 = communityChatActivity.getIntent().getStringExtra("extra_city_name");
                // Unlike channel and title, a blank city name is kept as is; only null becomes an
                // empty string.
                return stringExtra3 == null ? "" : stringExtra3;
            case 8:
                List list3 = CommunityChatActivity.emojiReactionList;
                result = CloseUtils.fetchJson(communityChatActivity, JsonUtils.concat("/api/realtime/community/", communityChatActivity.getCityId(), "/", communityChatActivity.getChannel(), "/announcement"));
                communityChatActivity.runOnUiThread(new CommunityChatCallback(communityChatActivity, result, 5));
                return ChatUi.UNIT;
            case 9:
                List list4 = CommunityChatActivity.emojiReactionList;
                result = CloseUtils.fetchJson(communityChatActivity, JsonUtils.concat("/api/realtime/community/", communityChatActivity.getCityId(), "/", communityChatActivity.getChannel(), "/pins"));
                communityChatActivity.runOnUiThread(new CommunityChatCallback(communityChatActivity, result, 6));
                return ChatUi.UNIT;
            case 10:
                List list5 = CommunityChatActivity.emojiReactionList;
                result = CloseUtils.postJson(communityChatActivity, JsonUtils.concat("/api/realtime/community/", communityChatActivity.getCityId(), "/", communityChatActivity.getChannel(), "/join"), new JSONObject());
                communityChatActivity.runOnUiThread(new CommunityChatCallback(communityChatActivity, result, 7));
                return ChatUi.UNIT;
            default:
                List list6 = CommunityChatActivity.emojiReactionList;
                // Any type above 10 lands here and refreshes the mention suggestions.
                communityChatActivity.updateMentionSuggestions();
                return ChatUi.UNIT;
        }
    }
}
