/*
 * Runs one of many small steps, chosen by kind, with the four Object slots cast to whatever that
 * branch needs. Kinds 0 and 10 post an empty JSON body to an endpoint and hand the result to
 * runOnUiThread as kind 1 or 9. Those kinds re-enable the view, then either call the success
 * handler or toast the error. Kinds 5, 6, 11 and 12 also issue requests and pass the replies on to
 * ResultUpdateTask, ViewUpdateTask or ChatReplyTask/ChatStateTask. The remaining UI-side kinds
 * check that the activity is still alive before touching it. Each constructor fills the slots in
 * its own order, so a kind must be built by a constructor whose order matches what its branch
 * casts.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.MyPostsActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiUpdateTask implements Runnable {
    /**
     * Values 0 to 12 select their own branch. Any other value runs the default branch, which
     * handles a SmartNavigationSearchActivity favorite result.
     */
    public final int kind;
    /**
     * Slot meanings depend on kind. For example, the dedicated constructors put the JsonResult in
     * extra for kinds 1 and 9 but in payload for kind 3.
     */
    public final Object owner;
    public final Object extra;
    public final Object payload;
    public final Object callback;

    @Override
    public final void run() {
        // JSON exceptions are rethrown unchecked
        try {
            // Only kind 7 assigns this. It stays null unless a reply body is present.
            String optValue = null;
            switch (kind) {
                case 0: {
                    CityChannelContentActivity activity = (CityChannelContentActivity) owner;
                    String endpoint = (String) extra;
                    View enabledView = (View) payload;
                    ActionClickHandler onSuccess = (ActionClickHandler) callback;
                    int defaultIndex = CityChannelContentActivity.defaultIndex;
                    // Both arguments must be non-null; checkParameter runs before any request is
                    // made.
                    NullChecks.checkParameter(endpoint, "$endpoint");
                    NullChecks.checkParameter(enabledView, "$enabledView");
                    // The action endpoints here take an empty JSON object as the body.
                    JsonResult result = CloseUtils.postJson(activity, endpoint, new JSONObject());
                    // This four-argument constructor (View first, CityChannelContentActivity) sets
                    // kind 1, so the result is processed by case 1 on the UI thread.
                    activity.runOnUiThread(new UiUpdateTask(enabledView, activity, result, onSuccess));
                    break;
                }
                case 1: {
                    View enabledView = (View) payload;
                    Activity activity = (CityChannelContentActivity) owner;
                    JsonResult result = (JsonResult) extra;
                    ActionClickHandler onSuccess = (ActionClickHandler) callback;
                    int defaultIndex = CityChannelContentActivity.defaultIndex;
                    NullChecks.checkParameter(enabledView, "$enabledView");
                    // Re-enabled before any outcome check, so neither a failure nor a closed
                    // screen leaves the view disabled. Toasts use duration 0, Toast.LENGTH_SHORT.
                    enabledView.setEnabled(true);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!result.isSuccess()) {
                            Toast.makeText(activity, result.messageOrDefault("操作失败，请稍后再试"), 0).show();
                        } else {
                            JSONObject json = result.json;
                            // A success without a body becomes an empty object, so the handler
                            // never receives null.
                            if (json == null) {
                                json = new JSONObject();
                            }
                            onSuccess.handle(json);
                        }
                    }
                    break;
                }
                case 2: {
                    CityChannelsActivity activity = (CityChannelsActivity) owner;
                    JSONObject cachedValue = (JSONObject) payload;
                    LevelTier tier = (LevelTier) callback;
                    JsonResult result = (JsonResult) extra;
                    int noFlag = CityChannelsActivity.NO_FLAG;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!result.isSuccess()) {
                            // The error goes to statusText only when there was no cached list.
                            // With a cache the old list stays on screen and the failure is silent.
                            if (cachedValue == null) {
                                TextView textView = activity.statusText;
                                if (textView == null) {
                                    // A null statusText ends the task with an exception instead of
                                    // skipping the message.
                                    NullChecks.throwUninitialized("statusText");
                                    throw null;
                                }
                                textView.setText(result.messageOrDefault("加载城市失败，请稍后再试"));
                            }
                        } else {
                            JSONObject json = result.json;
                            if (json == null) {
                                json = new JSONObject();
                            }
                            // The fresh response is saved as the home cache first, then applied
                            // with the tier, and only then is another async refresh started.
                            activity.getPrefsBundle().saveHomeCache(json);
                            activity.applyCityList(json, tier);
                            activity.refreshCityListAsync();
                        }
                    }
                    break;
                }
                case 3: {
                    CityChatRoomsActivity activity = (CityChatRoomsActivity) owner;
                    JsonResult result = (JsonResult) payload;
                    AlertDialog dialog = (AlertDialog) callback;
                    String fallbackTitle = (String) extra;
                    int unset = CityChatRoomsActivity.UNSET;
                    // Cleared before the liveness check, so the create dialog can be reopened
                    // whatever happens to this result.
                    activity.attached = false;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!result.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.showToast(activity, result.messageOrDefault("创建聊天室失败，请稍后再试"), 0);
                        } else {
                            // The dialog closes only on success. On failure it stays open with the
                            // user's input intact.
                            dialog.dismiss();
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.showToast(activity, result.messageOrDefault("聊天室已创建"), 0);
                            JSONObject json = result.json;
                            // Without a "room" object there is no navigation, but the room list is
                            // still reloaded below.
                            JSONObject room = json != null ? json.optJSONObject("room") : null;
                            if (room != null) {
                                List reactions = CommunityChatActivity.emojiReactionList;
                                int cityId = activity.getCityId();
                                String sessionId = (String) activity.sessionId.getValue();
                                String channel = room.optString("channel");
                                // JSONObject.optString returns "" for a missing key, so this check
                                // never sees null from it.
                                NullChecks.checkExpression(channel, "optString(...)");
                                String title = room.optString("title");
                                // A blank room title falls back to the caller's title. For
                                // example, {"channel":"c","title":""} with fallbackTitle "T" opens
                                // the chat with "T".
                                activity.startActivity(IoUtils.createIntent(activity, cityId, sessionId, channel, !StringUtils.isBlank(title) ? title : fallbackTitle));
                            }
                            // Runs after startActivity on every success, with or without a room
                            // object.
                            activity.loadRooms(true);
                        }
                    }
                    break;
                }
                case 4: {
                    CommunityChatUserProfileActivity activity = (CommunityChatUserProfileActivity) owner;
                    JsonResult result = (JsonResult) payload;
                    String failureMessage = (String) extra;
                    String successMessage = (String) callback;
                    int defaultCode = CommunityChatUserProfileActivity.DEFAULT_CODE;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // The caller supplies both messages; the server's message wins over either
                        // one when present.
                        if (!result.isSuccess()) {
                            Handler handler = ToastHelper.handler;
                            ToastHelper.showToast(activity, result.messageOrDefault(failureMessage), 0);
                        } else {
                            Handler handler = ToastHelper.handler;
                            ToastHelper.showToast(activity, result.messageOrDefault(successMessage), 0);
                            // After a successful action, a blank user name shows a load-failure
                            // status instead of running ActivityTaskRunnable kind 7 on the
                            // background executor.
                            if (StringUtils.isBlank(activity.getUserName())) {
                                activity.showProfileStatus("资料加载失败");
                            } else {
                                activity.backgroundExecutor.execute(new ActivityTaskRunnable(activity, 7));
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    CommunityCityPickerActivity activity = (CommunityCityPickerActivity) owner;
                    // Each element of both sets is cast to Number and written as an int. For
                    // example, follow {3, 5} and unfollow {} give follow_ids [3,5] and
                    // unfollow_ids [].
                    Iterable followIds = (Set) extra;
                    Iterable unfollowIds = (Set) payload;
                    JSONObject state = (JSONObject) callback;
                    LinkedHashSet presetCities = CommunityCityPickerActivity.PRESET_CITIES;
                    JSONObject request = new JSONObject();
                    JSONArray followArray = new JSONArray();
                    Iterator followIterator = followIds.iterator();
                    while (followIterator.hasNext()) {
                        followArray.put(((Number) followIterator.next()).intValue());
                    }
                    request.put("follow_ids", followArray);
                    JSONArray unfollowArray = new JSONArray();
                    Iterator unfollowIterator = unfollowIds.iterator();
                    while (unfollowIterator.hasNext()) {
                        unfollowArray.put(((Number) unfollowIterator.next()).intValue());
                    }
                    request.put("unfollow_ids", unfollowArray);
                    JsonResult result = CloseUtils.postJson(activity, "/api/community/cities/follows/sync", request);
                    JSONObject json = result.json;
                    // Success requires a successful result, a non-null body and "ok" true.
                    // ResultUpdateTask receives only that boolean plus the caller's state object.
                    activity.runOnUiThread(new ResultUpdateTask(activity, result.isSuccess() && json != null && json.optBoolean("ok"), state));
                    break;
                }
                case 6: {
                    FavoritesActivity activity = (FavoritesActivity) owner;
                    PostItem item = (PostItem) extra;
                    View button = (View) payload;
                    LinearLayout container = (LinearLayout) callback;
                    int initialOffset = FavoritesActivity.INITIAL_OFFSET;
                    NullChecks.checkParameter(button, "$button");
                    // The toggle path is built from the post id with the two path pieces, and the
                    // request body is empty.
                    JsonResult reply = activity.postJson(JsonUtils.concat(item.id, "/api/community/posts/", "/favorite/toggle"), new JSONObject());
                    // The reply is handled on the UI thread by ViewUpdateTask kind 3, not by case
                    // 7 of this class.
                    activity.runOnUiThread(new ViewUpdateTask(activity, button, reply, container, item, 3));
                    break;
                }
                case 7: {
                    FavoritesActivity activity = (FavoritesActivity) owner;
                    View button = (View) payload;
                    JsonResult reply = (JsonResult) extra;
                    PostItem item = (PostItem) callback;
                    int initialOffset = FavoritesActivity.INITIAL_OFFSET;
                    NullChecks.checkParameter(button, "$button");
                    JSONObject json = reply.json;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // Unlike kinds 1 and 9, the button is re-enabled only while the activity
                        // is alive.
                        button.setEnabled(true);
                        int code = reply.statusCode;
                        // Success needs a 2xx status, a body and "ok" true. For example, 200 with
                        // {"ok":false,"message":"x"} toasts "x", while 500 with no body toasts the
                        // generic error string.
                        if (200 > code || code >= 300 || json == null || !json.optBoolean("ok")) {
                            if (json != null) {
                                optValue = json.optString("message");
                            }
                            // optString gives "" when "message" is absent, which then counts as
                            // blank and falls back to the generic string.
                            String message = optValue != null ? optValue : "";
                            if (StringUtils.isBlank(message)) {
                                message = activity.getString(R.string.chat_error_generic);
                                NullChecks.checkExpression(message, "getString(...)");
                            }
                            ToastHelper.showToast(activity, message, 0);
                        } else {
                            // liked becomes false when the key is missing, since optBoolean
                            // defaults to false.
                            item.liked = json.optBoolean("liked");
                            // A missing like_count keeps the item's current count. A count above
                            // zero goes to StringFormatter with the label prefix; zero or less
                            // shows the bare label.
                            int likeCount = json.optInt("like_count", item.likeCount);
                            item.likeCount = likeCount;
                            activity.bindActionState(button, likeCount > 0 ? StringFormatter.format("\u8d5e ", likeCount) : "\u8d5e", item.liked);
                        }
                    }
                    break;
                }
                case 8: {
                    SdkCall call = (SdkCall) owner;
                    SdkRequest request = (SdkRequest) payload;
                    SdkCallback sdkCallback = (SdkCallback) callback;
                    SdkClient sdk = (SdkClient) extra;
                    // Forwards the call's target, request and callback to the SDK client as they
                    // are, with no activity checks.
                    sdk.dispatch(call.target, request, sdkCallback);
                    break;
                }
                case 9: {
                    View enabledView = (View) payload;
                    Activity activity = (MyPostsActivity) owner;
                    JsonResult result = (JsonResult) extra;
                    ActionClickHandler onSuccess = (ActionClickHandler) callback;
                    int initialOffset = MyPostsActivity.INITIAL_OFFSET;
                    NullChecks.checkParameter(enabledView, "$enabledView");
                    // Same flow as kind 1, but for MyPostsActivity.
                    enabledView.setEnabled(true);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!result.isSuccess()) {
                            Toast.makeText(activity, result.messageOrDefault("操作失败，请稍后再试"), 0).show();
                        } else {
                            JSONObject json = result.json;
                            if (json == null) {
                                json = new JSONObject();
                            }
                            onSuccess.handle(json);
                        }
                    }
                    break;
                }
                case 10: {
                    MyPostsActivity activity = (MyPostsActivity) owner;
                    String endpoint = (String) extra;
                    View enabledView = (View) payload;
                    ActionClickHandler onSuccess = (ActionClickHandler) callback;
                    int initialOffset = MyPostsActivity.INITIAL_OFFSET;
                    NullChecks.checkParameter(endpoint, "$endpoint");
                    NullChecks.checkParameter(enabledView, "$enabledView");
                    JsonResult result = CloseUtils.postJson(activity, endpoint, new JSONObject());
                    // This four-argument constructor (View first, MyPostsActivity) sets kind 9.
                    activity.runOnUiThread(new UiUpdateTask(enabledView, activity, result, onSuccess));
                    break;
                }
                case 11: {
                    NativeChatController controller = (NativeChatController) owner;
                    String normalizedQuery = (String) extra;
                    String normalizedRegion = (String) payload;
                    ArrayList batchTags = (ArrayList) callback;
                    NullChecks.checkParameter(normalizedQuery, "$normalizedQuery");
                    NullChecks.checkParameter(normalizedRegion, "$normalizedRegion");
                    // The fixed fields ask for a video batch with context summary skipped.
                    // video_region is added only when not blank and video_tags only when the list
                    // is non-empty.
                    JSONObject request = new JSONObject().put("text", normalizedQuery).put("device_fingerprint", ConnectionHelper.deviceFingerprint(controller.activity)).put("skip_context_summary", true).put("action", "video_batch").put("force_mode", "video");
                    if (!StringUtils.isBlank(normalizedRegion)) {
                        request.put("video_region", normalizedRegion);
                    }
                    if (!batchTags.isEmpty()) {
                        request.put("video_tags", new JSONArray(batchTags));
                    }
                    NullChecks.checkExpression(request, "apply(...)");
                    // The batch reply goes back through postOnMain as ChatReplyTask kind 3.
                    controller.postOnMain(new ChatReplyTask(controller, controller.postJson("/api/chat", request), 3));
                    break;
                }
                case 12: {
                    NativeChatController controller = (NativeChatController) owner;
                    String text = (String) extra;
                    String action = (String) payload;
                    String forceMode = (String) callback;
                    NullChecks.checkParameter(controller, "this$0");
                    MainActivity mainActivity = controller.activity;
                    JSONObject understandRequest = new JSONObject().put("text", text).put("device_fingerprint", ConnectionHelper.deviceFingerprint(mainActivity));
                    NullChecks.checkExpression(understandRequest, "put(...)");
                    JsonResult understood = controller.postJson("/api/chat/understand", understandRequest);
                    // The understand reply is always posted as ChatReplyTask kind 1, whether or
                    // not a search follows.
                    controller.postOnMain(new ChatReplyTask(controller, understood, 1));
                    JSONObject body = understood.json;
                    // State 0 is posted, and no search made, when the body is missing,
                    // ready_for_search is not true, or the status is outside 200–299.
                    if (body == null || !body.optBoolean("ready_for_search", false)) {
                        controller.postOnMain(new ChatStateTask(controller, 0));
                    } else {
                        int code = understood.statusCode;
                        if (200 > code || code >= 300) {
                            controller.postOnMain(new ChatStateTask(controller, 0));
                        } else {
                            // State 1 is posted before the search request is sent, and the search
                            // reply follows later as ChatReplyTask kind 2.
                            controller.postOnMain(new ChatStateTask(controller, 1));
                            JSONObject searchRequest = new JSONObject().put("text", text).put("device_fingerprint", ConnectionHelper.deviceFingerprint(mainActivity)).put("skip_context_summary", true);
                            if (action != null) {
                                // Blank values count as absent. For example, action "  " is left
                                // out, while "video_batch" is sent.
                                if (StringUtils.isBlank(action)) {
                                    action = null;
                                }
                                if (action != null) {
                                    searchRequest.put("action", action);
                                }
                            }
                            if (forceMode != null) {
                                if (StringUtils.isBlank(forceMode)) {
                                    forceMode = null;
                                }
                                if (forceMode != null) {
                                    searchRequest.put("force_mode", forceMode);
                                }
                            }
                            NullChecks.checkExpression(searchRequest, "apply(...)");
                            controller.postOnMain(new ChatReplyTask(controller, controller.postJson("/api/chat", searchRequest), 2));
                        }
                    }
                    break;
                }
                default: {
                    SmartNavigationSearchActivity activity = (SmartNavigationSearchActivity) owner;
                    TextView button = (TextView) extra;
                    JsonResult result = (JsonResult) payload;
                    PlaceCard card = (PlaceCard) callback;
                    int initialValue = SmartNavigationSearchActivity.INITIAL_VALUE;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // The button is re-enabled only while the activity is alive.
                        button.setEnabled(true);
                        if (!result.isSuccess()) {
                            String string = activity.getString(R.string.chat_error_generic);
                            NullChecks.checkExpression(string, "getString(...)");
                            Toast.makeText(activity, result.messageOrDefault(string), 0).show();
                        } else {
                            JSONObject json = result.json;
                            // A missing body or key counts as not favorited. The card flag, button
                            // text and toast all follow this one value.
                            boolean favorited = json != null && json.optBoolean("favorited");
                            card.isFavorited = favorited;
                            button.setText(activity.getString(favorited ? R.string.chat_action_favorited : R.string.chat_action_favorite));
                            String string = activity.getString(favorited ? R.string.chat_action_favorited : R.string.chat_action_favorite);
                            NullChecks.checkExpression(string, "getString(...)");
                            // The server message wins; otherwise the toast repeats the new button
                            // label.
                            Toast.makeText(activity, result.messageOrDefault(string), 0).show();
                        }
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including checked JSON exceptions, is rethrown as is. The throw
            // keyword only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generic form: slots are filled in the order owner, extra, payload, callback.
     */
    public UiUpdateTask(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.extra = obj2;
        this.payload = obj3;
        this.callback = obj4;
    }

    public UiUpdateTask(View enabledView, CityChannelContentActivity activity, JsonResult result, ActionClickHandler onSuccess) {
        this.kind = 1;
        this.payload = enabledView;
        this.owner = activity;
        this.extra = result;
        this.callback = onSuccess;
    }

    public UiUpdateTask(View enabledView, MyPostsActivity activity, JsonResult result, ActionClickHandler onSuccess) {
        this.kind = 9;
        this.payload = enabledView;
        this.owner = activity;
        this.extra = result;
        this.callback = onSuccess;
    }

    public UiUpdateTask(CityChannelContentActivity activity, String endpoint, View enabledView, ActionClickHandler onSuccess) {
        this.kind = 0;
        this.owner = activity;
        this.extra = endpoint;
        this.payload = enabledView;
        this.callback = onSuccess;
    }

    public UiUpdateTask(CityChatRoomsActivity activity, JsonResult result, AlertDialog dialog, String fallbackTitle) {
        this.kind = 3;
        this.owner = activity;
        this.payload = result;
        this.callback = dialog;
        this.extra = fallbackTitle;
    }

    public UiUpdateTask(MyPostsActivity activity, String endpoint, View enabledView, ActionClickHandler onSuccess) {
        this.kind = 10;
        this.owner = activity;
        this.extra = endpoint;
        this.payload = enabledView;
        this.callback = onSuccess;
    }

    /**
     * This constructor puts obj in payload and obj2 in extra, the reverse of the generic
     * constructor's order.
     */
    public UiUpdateTask(BaseActivity activity, Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.owner = activity;
        this.payload = obj;
        this.extra = obj2;
        this.callback = obj3;
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable is thrown without
     * wrapping and without a throws clause at call sites.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
