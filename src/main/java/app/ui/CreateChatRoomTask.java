package app.ui;

import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CityChatRoomsActivity;

import org.json.JSONObject;

/**
 * Background half of creating a city chat room (kind 0): posts the name, description and join
 * mode to the city's room list, then hands the reply to UiUpdateTask 3 on the UI thread, which
 * clears the activity's attached flag and opens the new room.
 */
public final class CreateChatRoomTask implements Runnable {
    public final int kind;
    public final CityChatRoomsActivity activity;
    public final String name;
    public final String description;
    public final String joinMode;
    public final AlertDialog dialog;

    public CreateChatRoomTask(CityChatRoomsActivity activity, String name, String description, String joinMode, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.name = name;
        this.description = description;
        this.joinMode = joinMode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Any throwable, including a JSONException from the put calls, is rethrown as it is rather
        // than wrapped, so it reaches the executor's thread.
        try {
            CityChatRoomsActivity activity = this.activity;
            int unset = CityChatRoomsActivity.UNSET;
            JSONObject body = new JSONObject();
            body.put("title", this.name);
            body.put("room_info", this.description);
            body.put("join_mode", this.joinMode);
            // The request is made on this background thread, and the path carries the activity's
            // city id, so the room is added to that city's list.
            JsonResult result = CloseUtils.postJson(activity, "/api/realtime/community/" + activity.getCityId() + "/rooms", body);
            // The typed constructor sets kind 3; the typed name is the title fallback.
            activity.runOnUiThread(new UiUpdateTask(activity, result, this.dialog, this.name));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets JSONException from put leave run() unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the same object is thrown; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
