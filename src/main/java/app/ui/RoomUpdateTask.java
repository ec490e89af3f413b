/*
 * Applies the result of a room-settings request to the community chat info screen: mode 0 handles
 * a join-mode change and any other mode the room description. Both paths do nothing once the
 * activity is finishing or destroyed. On failure they show a toast with the result's message or a
 * fixed fallback. On success they update the screen from the returned room_info object and then
 * show a success toast.
 */
package app.ui;

import android.os.Handler;
import android.widget.TextView;

import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONObject;

public final class RoomUpdateTask implements Runnable {
    public final int mode;
    public final CommunityChatInfoActivity activity;

    public final JsonResult result;
    public final String value;

    public RoomUpdateTask(CommunityChatInfoActivity activity, JsonResult result, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.result = result;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        String text = "";
        String value = this.value;
        JsonResult result = this.result;
        CommunityChatInfoActivity activity = this.activity;
        switch (mode) {
            case 0:
                int code = CommunityChatInfoActivity.defaultCode;
                // value is the join mode that was requested; it is used only to choose a fallback
                // label.
                KotlinIntrinsics.checkNotNullParameter(value, "$joinMode");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (!result.isSuccess()) {
                        Handler handler = ToastHelper.handler;
                        ToastHelper.show(activity, result.messageOrDefault("修改加入方式失败"), 0);
                        return;
                    }
                    JSONObject json = result.json;
                    // A missing room_info leaves text empty, and optString gives an empty string
                    // for a missing key, so both cases reach the blank check below.
                    if (json != null) {
                        JSONObject roomInfo = json.optJSONObject("room_info");
                        String label = roomInfo != null ? roomInfo.optString("join_mode_label") : null;
                        if (label != null) {
                            text = label;
                        }
                    }
                    String joinLabel = text;
                    if (TextChecks.isBlank(joinLabel)) {
                        // When the server sends no label, the requested mode picks one of two
                        // fixed labels: approval gives the first, and every other value gives the
                        // second.
                        joinLabel = value.equals("approval") ? "申请加入" : "直接加入";
                    }
                    TextView textView = activity.joinModeActionValue;
                    if (textView != null) {
                        textView.setText(joinLabel);
                        Handler handler = ToastHelper.handler;
                        ToastHelper.show(activity, result.messageOrDefault("加入方式已更新，仅对新用户生效"), 0);
                        return;
                    }
                    // Reaching here means the label view was never set, which throws instead of
                    // updating.
                    KotlinIntrinsics.throwUninitialized("joinModeActionValue");
                    throw null;
                }
                return;
            default:
                int contentCode = CommunityChatInfoActivity.defaultCode;
                KotlinIntrinsics.checkNotNullParameter(value, "$content");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (!result.isSuccess()) {
                        Handler handler = ToastHelper.handler;
                        ToastHelper.show(activity, result.messageOrDefault("更新群说明失败"), 0);
                        return;
                    }
                    JSONObject json2 = result.json;
                    if (json2 != null) {
                        JSONObject roomInfo2 = json2.optJSONObject("room_info");
                        String content = roomInfo2 != null ? roomInfo2.optString("content") : null;
                        if (content != null) {
                            text = content;
                        }
                    }
                    String newContent = text;
                    // The server's content wins when it is not blank; otherwise the submitted text
                    // is kept.
                    if (!TextChecks.isBlank(newContent)) {
                        value = newContent;
                    }
                    // The stored text is the same text put into the result intent below, so the
                    // intent and the label agree. A blank value shows a placeholder in the label
                    // but is stored as it is.
                    activity.searchKeyword = value;
                    TextView textView2 = activity.roomInfoValue;
                    if (textView2 != null) {
                        textView2.setText(TextChecks.isBlank(value) ? "暂无群说明" : value);
                        activity.markResultChanged("result_room_info_updated");
                        activity.resultIntent.putExtra("result_room_info_text", activity.searchKeyword);
                        Handler handler = ToastHelper.handler;
                        ToastHelper.show(activity, result.messageOrDefault("群说明已更新"), 0);
                        return;
                    }
                    KotlinIntrinsics.throwUninitialized("roomInfoValue");
                    throw null;
                }
                return;
        }
    }
}
