/*
 * Sends one community chat setting to the server and hands the result back to the activity on its
 * UI thread. The mode picks the setting: 0 posts value under the key content to the announcement
 * path, 1 under join_mode to the join-mode path, and any other mode under room_info to the
 * room-info path. Each path is built from the activity's city id and channel. The request runs on
 * whichever thread calls run, and only the follow-up task goes through runOnUiThread.
 */
package app.ui;

import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONObject;

public final class ChatInfoUpdateTask2 implements Runnable {
    public final int mode;
    public final String value;
    public final CommunityChatInfoActivity activity;

    /**
     * The arguments come in the order value, activity, mode, which differs from the field order.
     */
    public ChatInfoUpdateTask2(String str, CommunityChatInfoActivity communityChatInfoActivity, int i) {
        this.mode = i;
        this.value = str;
        this.activity = communityChatInfoActivity;
    }

    @Override
    public final void run() {
        try {
            JSONObject jSONObjectPut;
            String str = "/api/realtime/community/";
            int i = this.mode;
            final CommunityChatInfoActivity communityChatInfoActivity = this.activity;
            final String str2 = this.value;
            JsonResult jsonResultM0;
            // The three cases differ only in the JSON key, the path suffix and the follow-up task,
            // so a change to the path format has to be made in all three.
            switch (i) {
                case 0:
                    int i2 = CommunityChatInfoActivity.defaultCode;
                    KotlinIntrinsics.checkNotNullParameter(str2, "$content");
                    jSONObjectPut = new JSONObject().put("content", str2);
                    StringBuilder sb = new StringBuilder();
                    sb.append(str);
                    sb.append(communityChatInfoActivity.getCityId());
                    sb.append('/');
                    sb.append(communityChatInfoActivity.getChannel());
                    sb.append("/announcement");
                    // With city id 5 and channel main the path is
                    // /api/realtime/community/5/main/announcement.
                    jsonResultM0 = CloseUtils.postJson(communityChatInfoActivity, sb.toString(), jSONObjectPut);
                    // The announcement result goes to ChatInfoUpdateTask with mode 6.
                    communityChatInfoActivity.runOnUiThread(new ChatInfoUpdateTask(communityChatInfoActivity, jsonResultM0, 6));
                    break;
                case 1:
                    int i3 = CommunityChatInfoActivity.defaultCode;
                    KotlinIntrinsics.checkNotNullParameter(str2, "$joinMode");
                    jSONObjectPut = new JSONObject().put("join_mode", str2);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(communityChatInfoActivity.getCityId());
                    sb2.append('/');
                    sb2.append(communityChatInfoActivity.getChannel());
                    sb2.append("/join-mode");
                    jsonResultM0 = CloseUtils.postJson(communityChatInfoActivity, sb2.toString(), jSONObjectPut);
                    // Join-mode and room-info results both go to RoomUpdateTask together with the
                    // sent value, and are told apart by its modes 0 and 1.
                    communityChatInfoActivity.runOnUiThread(new RoomUpdateTask(communityChatInfoActivity, jsonResultM0, str2, 0));
                    break;
                // Reached for every mode other than 0 and 1, such as 2 or -1.
                default:
                    int i4 = CommunityChatInfoActivity.defaultCode;
                    KotlinIntrinsics.checkNotNullParameter(str2, "$content");
                    jSONObjectPut = new JSONObject().put("room_info", str2);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(str);
                    sb3.append(communityChatInfoActivity.getCityId());
                    sb3.append('/');
                    sb3.append(communityChatInfoActivity.getChannel());
                    sb3.append("/room-info");
                    jsonResultM0 = CloseUtils.postJson(communityChatInfoActivity, sb3.toString(), jSONObjectPut);
                    communityChatInfoActivity.runOnUiThread(new RoomUpdateTask(communityChatInfoActivity, jsonResultM0, str2, 1));
                    break;
            }
        } catch (Throwable throwable) {
            // JSONObject.put declares a checked exception; pass it on unchecked
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast lets the original throwable leave run unchanged, checked or not, without
     * a throws clause. The method never returns normally; its return type only lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
