/*
 * Wraps one deferred action in a Runnable. The constructor stores a type code and three untyped
 * slots (target, payload, arg). run() casts those slots to the types that code expects and does
 * the matching work: applying a server response to an activity, making a blocking HTTP call and
 * handing the response to a UI runnable, or reacting to a chat WebSocket event. Some types chain
 * together: type 5 uploads an image on the calling thread, then posts a new ActionTask of type 4
 * through runOnUiThread to apply the result. Callers must fill each slot with the exact type its
 * case casts to, or run() fails with a ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.SurfaceSyncGroup;

import androidx.emoji2.text.EmojiCompat;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;
import net.garmerio.userapp.VideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several deferred UI or network actions, selected by taskType.
public final class ActionTask implements Runnable {
    /**
     * Selects the case in run(); any value other than 0 to 16 falls to the default branch, which
     * treats the slots as a video-playback response.
     */
    public final int taskType;
    /**
     * Meaning depends on taskType; for example, type 4 expects the compose activity here, the type
     * 9 case a MainActivity, and the type 12 case a Span.
     */
    public final Object taskTarget;
    /**
     * For types that post results back, this usually carries the server response or the item being
     * acted on, cast in each case.
     */
    public final Object taskPayload;
    /**
     * Third slot, often the view or callback the result is delivered to; for type 1 and type 7 it
     * is an executor that the case shuts down.
     */
    public final Object taskArg;

    /**
     * The type comes last and the slots are stored without checks, so a wrong combination only
     * shows up when run() casts them.
     */
    public ActionTask(Object target, Object payload, Object arg, int type) {
        taskType = type;
        taskTarget = target;
        taskPayload = payload;
        taskArg = arg;
    }

    @Override
    public final void run() {
        // The whole switch sits in one try so checked exceptions from org.json puts and IO calls
        // can leave run(), which Runnable declares as throwing nothing, through rethrow.
        try {
            switch (taskType) {
                // Merges a payload of invite data and per-city counts into a CityChannelsActivity
                // and redraws its panel if any count moved.
                case 0: {
                    CityChannelsActivity activity = (CityChannelsActivity) taskTarget;
                    JSONObject payload = (JSONObject) taskPayload;
                    HashMap<Integer, JSONObject> countsById = (HashMap<Integer, JSONObject>) taskArg;
                    int noFlag = CityChannelsActivity.NO_FLAG;
                    KotlinIntrinsics.checkNotNullParameter(payload, "$payload");
                    // Returns before touching fields or views once the activity is finishing or
                    // destroyed, so a late result is dropped.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // optInt falls back to the value already cached, so a payload without
                    // invite_count keeps the previous count instead of resetting it.
                    activity.cachedUnreadFirst = payload.optInt("invite_count", activity.cachedUnreadFirst);
                    int threshold = payload.optInt("vet_chat_invite_count_threshold", activity.cachedUnreadSecond);
                    // Negative thresholds clamp to zero; for example -3 is stored as 0 while 5
                    // stays 5.
                    activity.cachedUnreadSecond = threshold < 0 ? 0 : threshold;
                    JSONObject prompt = payload.optJSONObject("vet_chat_access_prompt");
                    String promptText = prompt != null ? prompt.optString("text") : null;
                    String note = promptText == null ? "" : promptText;
                    // A missing or blank prompt keeps the previous note rather than clearing it.
                    activity.cachedCityNote = StringUtils.isBlank(note) ? activity.cachedCityNote : note;
                    // Writes the same keys that the type 1 refresh writes, so both paths share one
                    // cache; apply() commits asynchronously and the timestamp records when the
                    // values were taken.
                    activity.getPrefsBundle().getPrefs().edit()
                            .putInt("channels_invite_count", activity.cachedUnreadFirst)
                            .putInt("channels_invite_threshold", activity.cachedUnreadSecond)
                            .putString("channels_invite_prompt", activity.cachedCityNote)
                            .putLong("channels_invite_cache_at", System.currentTimeMillis())
                            .apply();
                    boolean changed = false;
                    // countsById is keyed by city_id; a city whose id (default 0) has no entry is
                    // skipped and keeps its counts.
                    for (JSONObject city : activity.cityList) {
                        JSONObject stat = countsById.get(city.optInt("city_id", 0));
                        if (stat == null) {
                            continue;
                        }
                        int follows = stat.optInt("follow_count", 0);
                        int places = stat.optInt("place_count", 0);
                        // City objects are updated in place. A city with follow_count 3 to 3 and
                        // place_count 7 to 8 still counts as changed and gets both values
                        // rewritten.
                        if (city.optInt("follow_count", 0) != follows
                                || city.optInt("place_count", 0) != places) {
                            changed = true;
                            city.put("follow_count", follows);
                            city.put("place_count", places);
                        }
                    }
                    // The panel is redrawn at most once, after the loop, and only when at least
                    // one city changed.
                    if (changed) {
                        activity.renderChannelPanel(
                                activity.findSelectedCity(),
                                activity.cachedUnreadFirst,
                                activity.cachedUnreadSecond);
                    }
                    return;
                }
                // Refreshes the cached home feed and invite data from two endpoints, tracking each
                // URL before its fetch; a failed first fetch does not stop the second.
                case 1: {
                    Context context = (Context) taskTarget;
                    ChannelPrefs cache = (ChannelPrefs) taskPayload;
                    ExecutorService executor = (ExecutorService) taskArg;
                    try {
                        ApiTracker api = ApiTracker.INSTANCE;
                        ConnectionHelper.track(context, "startup.refresh_home_cache.community_home",
                                api.buildUrl(context, "/api/community/home"));
                        JsonResult home = CloseUtils.fetchJson(context, "/api/community/home");
                        // Only a successful response with a body overwrites the home cache; on
                        // failure the older cache stays.
                        if (home.isSuccess() && home.json != null) {
                            cache.saveHomeCache(home.json);
                        }
                        ConnectionHelper.track(context, "startup.refresh_home_cache.me",
                                api.buildUrl(context, "/api/me"));
                        JsonResult me = CloseUtils.fetchJson(context, "/api/me");
                        JSONObject meJson = me.json;
                        if (me.isSuccess() && meJson != null) {
                            JSONObject prompt = meJson.optJSONObject("vet_chat_access_prompt");
                            String promptText = prompt != null ? prompt.optString("text") : null;
                            String note = promptText == null ? "" : promptText;
                            // Unlike type 0, missing values here default to fixed numbers (count
                            // 0, threshold 1) rather than to cached ones, and the threshold is
                            // clamped to zero below.
                            int count = meJson.optInt("invite_count", 0);
                            int threshold = meJson.optInt("vet_chat_invite_count_threshold", 1);
                            cache.getPrefs().edit()
                                    .putInt("channels_invite_count", count)
                                    .putInt("channels_invite_threshold", threshold < 0 ? 0 : threshold)
                                    .putString("channels_invite_prompt", note)
                                    .putLong("channels_invite_cache_at", System.currentTimeMillis())
                                    .apply();
                        }
                    } finally {
                        // Runs even if a fetch throws, so the executor that ran this task is used
                        // once. shutdown() lets queued work finish but accepts nothing new.
                        executor.shutdown();
                    }
                    return;
                }
                // Applies the member-list response used for mention suggestions, then runs the
                // follow-up action on success.
                case 2: {
                    CommunityChatActivity activity = (CommunityChatActivity) taskTarget;
                    JsonResult response = (JsonResult) taskPayload;
                    CommunityChatActions afterLoaded = (CommunityChatActions) taskArg;
                    List members = CommunityChatActivity.emojiReactionList;
                    // Cleared before the liveness check so the loading flag resets even when the
                    // activity is already gone.
                    activity.mentionLoading = false;
                    if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        // A success without a body is treated as an empty object, which leaves the
                        // member list empty but still runs the follow-up.
                        JSONObject body = response.json != null ? response.json : new JSONObject();
                        // The list is rebuilt from scratch only on success; on failure the
                        // previous members stay.
                        activity.memberList.clear();
                        AbstractCollection<String> seenUserIds = new LinkedHashSet<>();
                        Iterable<JSONArray> memberArrays;
                        JSONArray allMembers = body.optJSONArray("members");
                        // A non-empty members array is used alone; otherwise online_members and
                        // then recent_active_members are read in that order, so an online entry
                        // wins over a recent duplicate.
                        if ((allMembers != null ? allMembers : new JSONArray()).length() > 0) {
                            JSONArray values = body.optJSONArray("members");
                            memberArrays = KotlinIntrinsics.asIterable(values != null ? values : new JSONArray());
                        } else {
                            JSONArray onlineMembers = body.optJSONArray("online_members");
                            if (onlineMembers == null) onlineMembers = new JSONArray();
                            JSONArray recentMembers = body.optJSONArray("recent_active_members");
                            if (recentMembers == null) recentMembers = new JSONArray();
                            memberArrays = CollectionsUtil.listOf(new JSONArray[]{onlineMembers, recentMembers});
                        }
                        for (JSONArray source : memberArrays) {
                            int size = source.length();
                            for (int index = 0; index < size; index++) {
                                // Entries that are not JSON objects are skipped.
                                JSONObject raw = source.optJSONObject(index);
                                if (raw == null) {
                                    continue;
                                }
                                String userId = JsonUtils.optStr(raw, "user_id", "optString(...)");
                                String nickname = JsonUtils.optStr(raw, "nickname", "optString(...)");
                                // Members without a user_id or nickname cannot be mentioned, so
                                // they are left out.
                                if (StringUtils.isBlank(userId) || StringUtils.isBlank(nickname)) {
                                    continue;
                                }
                                // add() returns false for an id already seen, so only the first
                                // entry per user is kept; a user listed in both arrays appears
                                // once, taken from online_members.
                                if (seenUserIds.add(userId)) {
                                    // Copied through toString so the stored object does not share
                                    // structure with the response arrays.
                                    activity.memberList.add(new JSONObject(raw.toString()));
                                }
                            }
                        }
                        afterLoaded.invoke();
                    } else {
                        // On failure a hint is shown only while the suggestion panel is visible (0
                        // is View.VISIBLE); an uninitialized panel raises the
                        // uninitialized-property exception instead.
                        View panel = activity.mentionSuggestionPanel;
                        if (panel == null) {
                            KotlinIntrinsics.throwUninitializedPropertyAccessException("mentionSuggestionPanel");
                            throw null;
                        }
                        if (panel.getVisibility() == 0) {
                            activity.showMentionHint(response.messageOrDefault("加载成员失败"));
                        }
                    }
                    return;
                }
                // Handles one parsed WebSocket message for the chat screen.
                case 3: {
                    CommunityChatActivity activity = (CommunityChatActivity) taskTarget;
                    okhttp3.WebSocket webSocket = (okhttp3.WebSocket) taskArg;
                    JSONObject message = (JSONObject) taskPayload;
                    Map<String, LinearLayout> localImageMessages = activity.localImageMessages;
                    KotlinIntrinsics.checkNotNullParameter(webSocket, "$webSocket");
                    // Drops messages when the activity is gone or when the socket that produced
                    // them is no longer the activity's current socket, for example after a
                    // reconnect.
                    if (activity.destroyed || activity.isFinishing()
                            || activity.isDestroyed()
                            || activity.webSocket != webSocket) {
                        return;
                    }
                    String event = message.optString("type");
                    if (event == null) {
                        return;
                    }
                    // Switches on the string's hashCode, and each case re-checks the exact event
                    // name, so a different name with the same hash returns without doing anything.
                    switch (event.hashCode()) {
                        case -2140624134: {
                            if (event.equals("pins_updated")) {
                                JSONObject pins = message.optJSONObject("pins_summary");
                                // A missing pins_summary resets the count to 0 and the preview to
                                // an empty string.
                                activity.pinnedCount = pins != null ? pins.optInt("count", 0) : 0;
                                String preview = pins != null ? pins.optString("latest_preview") : null;
                                activity.pinnedSummary = KotlinStrings.trim(preview != null ? preview : "").toString();
                                activity.updatePinnedSummary();
                                return;
                            }
                            return;
                        }
                        case -977450702: {
                            if (event.equals("message_reactions")) {
                                // Non-positive ids cannot match a message, so the event is
                                // ignored.
                                int messageId = message.optInt("message_id", 0);
                                if (messageId <= 0) {
                                    return;
                                }
                                // Builds a partial message holding only id, reactions and
                                // my_reactions, which replaceMessage receives in place of the full
                                // message.
                                JSONObject updated = new JSONObject().put("id", messageId);
                                JSONArray reactions = message.optJSONArray("reactions");
                                updated.put("reactions", reactions != null ? reactions : new JSONArray());
                                JSONObject existing = (JSONObject) activity.messageJsonById.get(messageId);
                                JSONArray existingReactions = existing != null ? existing.optJSONArray("my_reactions") : null;
                                if (existingReactions == null) {
                                    existingReactions = new JSONArray();
                                }
                                String actor = message.optString("actor_user_id");
                                String emoji = message.optString("emoji");
                                boolean active = message.optBoolean("active", false);
                                ArrayList<String> next = new ArrayList<>();
                                // When the current user acted, my_reactions becomes exactly
                                // [emoji] if active or empty if not, replacing any earlier
                                // reaction. When someone else acted, the user's existing reactions
                                // are kept with blank entries removed.
                                if (KotlinIntrinsics.areEqual(actor, activity.currentUserId)) {
                                    if (active) {
                                        KotlinIntrinsics.checkNotNull(emoji);
                                        if (!StringUtils.isBlank(emoji)) {
                                            next.add(emoji);
                                        }
                                    }
                                } else {
                                    int length = existingReactions.length();
                                    for (int index = 0; index < length; index++) {
                                        String candidate = existingReactions.optString(index);
                                        KotlinIntrinsics.checkNotNull(candidate);
                                        if (StringUtils.isBlank(candidate)) {
                                            candidate = null;
                                        }
                                        if (candidate != null) {
                                            next.add(candidate);
                                        }
                                    }
                                }
                                updated.put("my_reactions", new JSONArray(next));
                                activity.replaceMessage(updated);
                                return;
                            }
                            return;
                        }
                        case -915285678: {
                            if (!event.equals("membership_updated")
                                    || !KotlinIntrinsics.areEqual(JsonUtils.optStr(message, "user_id", "optString(...)"), activity.currentUserId)) {
                                return;
                            }
                            // The earlier canSend value is kept to detect transitions: false to
                            // true shows the approval toast; ending up without permission and not
                            // pending shows the rejection toast; true to true shows nothing.
                            boolean alreadyAllowed = activity.canSend;
                            activity.applyMembership(message.optJSONObject("membership"));
                            if (!alreadyAllowed && activity.canSend) {
                                Handler handler = ToastHelper.mainHandler;
                                ToastHelper.showToast(activity, "管理员已同意，你现在可以发言了", 0);
                            } else if (!activity.canSend && !KotlinIntrinsics.areEqual(activity.membershipStatus, "pending")) {
                                Handler handler = ToastHelper.mainHandler;
                                ToastHelper.showToast(activity, "申请未通过", 0);
                            }
                            return;
                        }
                        case -892481550: {
                            // Sent after connecting. It refreshes role, membership, mute and room
                            // info, then queues reloads on the IO executor.
                            if (event.equals("status")) {
                                activity.updateStatus("已连接");
                                JSONObject moderation = message.optJSONObject("moderation");
                                String role = moderation != null ? moderation.optString("role") : null;
                                if (role == null) role = "";
                                // A blank role keeps the one already known.
                                activity.moderatorRole = StringUtils.isBlank(role) ? activity.moderatorRole : role;
                                activity.applyMembership(message.optJSONObject("membership"));
                                activity.applyMute(moderation != null ? moderation.optJSONObject("mute") : null);
                                JSONObject roomInfo = message.optJSONObject("room_info");
                                if (roomInfo != null) {
                                    String raw = roomInfo.optString("content");
                                    if (raw == null) raw = "";
                                    // Blank content falls back to the default room text, and the
                                    // info block is collapsed again after each update.
                                    activity.roomInfoText = StringUtils.isBlank(raw) ? activity.defaultRoomInfo() : raw;
                                    activity.roomInfoExpanded = false;
                                    activity.updateRoomInfo();
                                }
                                // Only queued when messages have already been loaded, that is when
                                // lastMessageId is positive.
                                if (activity.lastMessageId > 0) {
                                    activity.runOnIoExecutor(new MessageCountRunnable(activity, activity.lastMessageId, 0));
                                }
                                // The same reload that announcement_updated triggers.
                                activity.runOnIoExecutor(new CommunityChatActions(activity, 8));
                                return;
                            }
                            return;
                        }
                        case 33992853: {
                            // Mute changes for other users are ignored.
                            if (!event.equals("mute_updated") || !KotlinIntrinsics.areEqual(message.optString("user_id"), activity.currentUserId)) {
                                return;
                            }
                            activity.applyMute(message.optJSONObject("mute"));
                            // The toast appears only while time remains, with the duration
                            // formatted by the activity.
                            if (activity.muteRemainingSeconds > 0) {
                                Handler handler = ToastHelper.mainHandler;
                                ToastHelper.showToast(activity, "你已被禁言，还剩 " + CommunityChatActivity.formatDuration(activity.muteRemainingSeconds), 0);
                            }
                            return;
                        }
                        case 96784904: {
                            if (!event.equals("error")) {
                                return;
                            }
                            // An error is tied to the pending local image upload, if any. Its
                            // placeholder shows the server message or a retry prompt, and
                            // localImageKey is cleared so a later error is not pinned to it. The
                            // toast below is shown in every case, even when the message is empty.
                            String errorMessage = message.optString("message");
                            String localKey = activity.localImageKey;
                            if (localKey != null) {
                                LinearLayout container = localImageMessages.get(localKey);
                                if (container != null) {
                                    Object status = container.getTag();
                                    // The status is used only when the container's tag holds a
                                    // LocalImageStatus.
                                    LocalImageStatus localStatus = status instanceof LocalImageStatus ? (LocalImageStatus) status : null;
                                    if (localStatus != null) {
                                        CommunityChatActivity.updateLocalImageStatus(
                                                activity, container, localStatus,
                                                StringUtils.isBlank(errorMessage)
                                                        ? "发送失败，点此重试" : errorMessage);
                                    }
                                }
                                activity.localImageKey = null;
                            }
                            Handler handler = ToastHelper.mainHandler;
                            KotlinIntrinsics.checkNotNull(errorMessage);
                            ToastHelper.showToast(activity, errorMessage, 0);
                            return;
                        }
                        case 104264043: {
                            if (!event.equals("muted")) {
                                return;
                            }
                            // Mute state is applied before the server's message is shown.
                            activity.applyMute(message.optJSONObject("mute"));
                            Handler handler = ToastHelper.mainHandler;
                            String mutedMessage = message.optString("message");
                            KotlinIntrinsics.checkNotNullExpressionValue(mutedMessage, "optString(...)");
                            ToastHelper.showToast(activity, mutedMessage, 0);
                            return;
                        }
                        case 348381153: {
                            if (!event.equals("message_deleted")) {
                                return;
                            }
                            JSONObject deletedMessage = message.optJSONObject("message");
                            // A missing message object is passed as an empty object.
                            activity.removeMessage(deletedMessage != null ? deletedMessage : new JSONObject());
                            return;
                        }
                        case 954925063: {
                            if (!event.equals("message")) {
                                return;
                            }
                            // Before appending, a confirmed image message replaces its local
                            // placeholder so the image is not shown twice.
                            JSONObject chatMessage = message.optJSONObject("message");
                            if (chatMessage == null) {
                                chatMessage = new JSONObject();
                            }
                            Map<String, String> imageStatuses = activity.localImageStatuses;
                            if (KotlinIntrinsics.areEqual(chatMessage.optString("message_type"), "image")) {
                                String clientId = JsonUtils.optStr(chatMessage, "client_message_id", "optString(...)");
                                // Without a client_message_id, the user's own image is matched to
                                // a placeholder by comparing resolved URLs against the local
                                // status map; the first matching entry wins.
                                if (StringUtils.isBlank(clientId)) {
                                    boolean own = KotlinIntrinsics.areEqual(chatMessage.optString("user_id"), activity.currentUserId);
                                    JSONObject imagePayload = chatMessage.optJSONObject("image");
                                    String imageUrl = imagePayload != null ? imagePayload.optString("image_url") : null;
                                    String imageUrlValue = activity.resolveMediaUrl(imageUrl != null ? imageUrl : "");
                                    if (own && !StringUtils.isBlank(imageUrlValue)) {
                                        Iterator<Map.Entry<String, String>> iterator = imageStatuses.entrySet().iterator();
                                        Map.Entry<String, String> matchingEntry = null;
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> candidate = iterator.next();
                                            if (KotlinIntrinsics.areEqual(activity.resolveMediaUrl(candidate.getValue()), imageUrlValue)) {
                                                matchingEntry = candidate;
                                                break;
                                            }
                                        }
                                        Map.Entry<String, String> entry = matchingEntry;
                                        String key = entry != null ? entry.getKey() : null;
                                        // No match leaves an empty id, which the blank check below
                                        // skips.
                                        clientId = key != null ? key : "";
                                    }
                                }
                                if (!StringUtils.isBlank(clientId)) {
                                    LinearLayout localContainer = localImageMessages.remove(clientId);
                                    if (localContainer != null) {
                                        // The view and its status entry are removed together so
                                        // the two maps stay in step.
                                        imageStatuses.remove(clientId);
                                        ViewGroup container = activity.messagesContainer;
                                        if (container == null) {
                                            KotlinIntrinsics.throwUninitializedPropertyAccessException("messagesContainer");
                                            throw null;
                                        }
                                        container.removeView(localContainer);
                                        // localImageKey is cleared only when it points at this
                                        // placeholder, so another pending upload keeps its key.
                                        if (KotlinIntrinsics.areEqual(activity.localImageKey, clientId)) {
                                            activity.localImageKey = null;
                                        }
                                    }
                                }
                            }
                            // Runs for every message event, image or not.
                            activity.appendMessage(chatMessage, true);
                            return;
                        }
                        case 1682742723: {
                            if (!event.equals("announcement_updated")) {
                                return;
                            }
                            activity.runOnIoExecutor(new CommunityChatActions(activity, 8));
                            return;
                        }
                        default:
                            return;
                    }
                }
                // Applies an image upload result on the UI thread; uploadPostImage posts this case
                // with the image id as taskArg.
                case 4: {
                    CommunityComposePostActivity activity = (CommunityComposePostActivity) taskTarget;
                    ComposeUploadResult result = (ComposeUploadResult) taskPayload;
                    String imageKey = (String) taskArg;
                    int flag = CommunityComposePostActivity.DEFAULT_FLAG;
                    ArrayList<ComposeImage> images = activity.images;
                    ComposeUploadResult upload = result;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Looks the image up by id because the list may have changed during the
                    // upload; if it was removed (index stays -1), the result is dropped.
                    int index = -1;
                    int i = 0;
                    for (ComposeImage item : images) {
                        if (item.id.equals(imageKey)) {
                            index = i;
                            break;
                        }
                        i++;
                    }
                    if (index < 0) {
                        return;
                    }
                    ComposeImage uploaded = images.get(index);
                    String imageUrl = upload.imageUrl;
                    boolean success = upload.ok;
                    String message = upload.message;
                    ComposeImage updatedImage;
                    // Success needs both ok and a non-blank URL. An ok response without a URL has
                    // rejected false, so it falls through to FAILED.
                    if (success && !StringUtils.isBlank(imageUrl)) {
                        updatedImage = ComposeImage.copyWith(uploaded, imageUrl, upload.imageToken, "", UploadStatus.READY);
                    } else if (upload.rejected) {
                        updatedImage = ComposeImage.copyWith(uploaded, "", "", message, UploadStatus.REJECTED);
                    } else {
                        updatedImage = ComposeImage.copyWith(uploaded, "", "", message, UploadStatus.FAILED);
                    }
                    // The updated copy takes the old entry's position in the list.
                    images.set(index, updatedImage);
                    // A toast is shown only for failures that carry a message, so an ok-but-no-URL
                    // result fails without one.
                    if (!success && !StringUtils.isBlank(message)) {
                        ToastHelper.showToast(activity, message, 0);
                    }
                    activity.renderImageGrid();
                    activity.updatePublishState();
                    return;
                }
                // Network IO runs on the calling thread, and the result is posted back as type 4.
                case 5:
                    uploadPostImage();
                    return;
                // Builds and sends a new post from the compose screen's current state, then hands
                // the response to a UI runnable.
                case 6: {
                    String title = (String) taskTarget;
                    String content = (String) taskPayload;
                    CommunityComposePostActivity activity = (CommunityComposePostActivity) taskArg;
                    int flag = CommunityComposePostActivity.DEFAULT_FLAG;
                    JSONObject body = new JSONObject()
                            .put("title", title)
                            .put("content", content)
                            .put("tag", activity.selectedTag);
                    ArrayList<ComposeImage> composeImages = activity.images;

                    ArrayList<String> imageUrls = new ArrayList<>();
                    // Blank URLs are skipped. URLs and tokens are filtered in separate loops, so
                    // if one image has a URL but no token the two arrays differ in length and
                    // position.
                    for (ComposeImage composeImage : composeImages) {
                        String imageUrl = composeImage.url;
                        if (StringUtils.isBlank(imageUrl)) imageUrl = null;
                        if (imageUrl != null) imageUrls.add(imageUrl);
                    }
                    body.put("image_urls", new JSONArray(imageUrls));

                    ArrayList<String> imageTokens = new ArrayList<>();
                    for (ComposeImage composeImage : composeImages) {
                        String imageToken = composeImage.imageToken;
                        if (StringUtils.isBlank(imageToken)) imageToken = null;
                        if (imageToken != null) imageTokens.add(imageToken);
                    }
                    body.put("image_tokens", new JSONArray(imageTokens));

                    // Place fields are sent only when a place is selected; the snapshot repeats id
                    // and name beside the top-level place_id and place_name.
                    PlaceInfo place = (PlaceInfo) activity.placeHolder.get();
                    if (place != null) {
                        String placeName = place.name;
                        int placeId = place.id;
                        body.put("place_id", placeId);
                        body.put("place_name", placeName);
                        body.put("source_query", place.sourceQuery);
                        body.put("place_snapshot", new JSONObject()
                                .put("id", placeId)
                                .put("name", placeName)
                                .put("district", place.district)
                                .put("category", place.category)
                                .put("avg_price", place.avgPrice)
                                .put("short_desc", place.shortDesc)
                                .put("cover", place.cover)
                                .put("covers", new JSONArray(place.covers)));
                    }

                    // The target city comes from pendingStateHolder, which must hold a Number here
                    // or the cast fails.
                    int postCityId = ((Number) activity.pendingStateHolder.get()).intValue();
                    JsonResult response = CloseUtils.postJson(activity, "/api/community/cities/" + postCityId + "/posts", body);
                    activity.runOnUiThread(new ActionRunnable3(activity, 17, response));
                    return;
                }
                // Loads emoji font metadata with the given executor and reports failure to the
                // EmojiCompat loader callback.
                case 7: {
                    EmojiInitializer metadataLoader = (EmojiInitializer) taskTarget;
                    EmojiCompat.MetadataRepoLoaderCallback accumulation = (EmojiCompat.MetadataRepoLoaderCallback) taskPayload;
                    ThreadPoolExecutor fallbackExecutor = (ThreadPoolExecutor) taskArg;
                    try {
                        FontProvider provider = FontProvider.create(metadataLoader.config);
                        if (provider == null) {
                            // A missing provider is turned into an exception so it takes the same
                            // failure path as any other error.
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        EmojiCompat.MetadataRepoLoader loader = provider.loader;
                        EmojiFontLoader loader2 = (EmojiFontLoader) loader;
                        // The executor is assigned under the loader's own lock before load()
                        // starts.
                        synchronized (loader2.lock) {
                            loader2.executor = fallbackExecutor;
                        }
                        loader.load(new LoadCallback(accumulation, fallbackExecutor));
                    } catch (Throwable error) {
                        accumulation.onFailed(error);
                        fallbackExecutor.shutdown();
                    }
                    return;
                }
                // Toggles a like from the favorites screen, then passes the button, response and
                // item to a UI task with mode 7.
                case 8: {
                    FavoritesActivity activity = (FavoritesActivity) taskTarget;
                    PostItem item = (PostItem) taskPayload;
                    View button = (View) taskArg;
                    int offset = FavoritesActivity.INITIAL_OFFSET;
                    KotlinIntrinsics.checkNotNullParameter(button, "$button");
                    JsonResult response = activity.postJson(
                            JsonUtils.buildPath(item.id, "/api/community/posts/", "/like/toggle"), new JSONObject());
                    activity.runOnUiThread(new UiUpdateTask(activity, button, response, item, 7));
                    return;
                }
                // Shows the notice dialog for the given id and notice.
                case 9: {
                    MainActivity activity = (MainActivity) taskTarget;
                    String sessionId = (String) taskPayload;
                    AppNotice notice = (AppNotice) taskArg;
                    int noRequestCode = MainActivity.REQUEST_NONE;
                    KotlinIntrinsics.checkNotNullParameter(activity, "this$0");
                    KotlinIntrinsics.checkNotNullParameter(sessionId, "$noticeId");
                    KotlinIntrinsics.checkNotNullParameter(notice, "$notice");
                    activity.showNoticeDialog(sessionId, notice);
                    return;
                }
                // Applies a freshly loaded profile to the Me tab, or shows the load-failed state.
                case 10: {
                    MainActivity activity = (MainActivity) taskTarget;
                    MePayload payload = (MePayload) taskPayload;
                    MePayload cached = (MePayload) taskArg;
                    int noRequestCode = MainActivity.REQUEST_NONE;
                    KotlinIntrinsics.checkNotNullParameter(activity, "this$0");
                    // Results that arrive after the user left the Me tab are ignored.
                    if (activity.currentTab == MainTab.ME) {
                        // A fresh payload is cached first, then bound to the views.
                        if (payload != null) {
                            activity.saveMeCache(payload);
                            activity.bindMeInfo(payload);
                        } else if (cached == null) {
                            if (activity.binding == null) {
                                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            TextView loadingText = (TextView) activity.binding.statusText;
                            KotlinIntrinsics.checkNotNullExpressionValue(loadingText, "meLoadingText");
                            loadingText.setVisibility(0);
                            if (activity.binding == null) {
                                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((TextView) activity.binding.statusText).setText(activity.getString(R.string.me_load_failed));
                            if (activity.binding == null) {
                                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            LinearLayout content = (LinearLayout) activity.binding.contentContainer;
                            KotlinIntrinsics.checkNotNullExpressionValue(content, "meContentContainer");
                            content.setVisibility(8);
                        }
                    }
                    return;
                }
                // Builds the list gathered in the builder and stores it in the controller's state,
                // then binds the state to the player's current timeline.
                case 11: {
                    StateOwner pagingState = (StateOwner) taskTarget;
                    ImmutableList.Builder dataSnapshot = (ImmutableList.Builder) taskPayload;
                    PeriodId placeholder = (PeriodId) taskArg;
                    PlaybackAnalytics controller = pagingState.component;
                    ImmutableList loadedData = dataSnapshot.build();
                    Builder state = controller.builder;
                    Player context = controller.host;
                    // getClass() only serves as a null check here; a null host, state or
                    // placeholder throws a NullPointerException.
                    context.getClass();
                    state.getClass();
                    state.key = ImmutableList.copyOf(loadedData);
                    // first and second are set only for a non-empty list; an empty result keeps
                    // their previous values.
                    if (!loadedData.isEmpty()) {
                        state.first = (PeriodId) loadedData.get(0);
                        placeholder.getClass();
                        state.second = placeholder;
                    }
                    // cached is created once, from the stored list, the first entry and config,
                    // and kept on later runs.
                    if (((PeriodId) state.cached) == null) {
                        state.cached = Builder.create(context, (ImmutableList) state.key, (PeriodId) state.first, (Timeline.Period) state.config);
                    }
                    state.bind(context.getCurrentTimeline());
                    return;
                }
                // Hands the span's start and end with the callback to the dispatcher carried in
                // taskPayload.
                case 12: {
                    Span compiledQuery = (Span) taskTarget;
                    Object backgroundExecutor = (Object) taskPayload;
                    Callback resultCallback = (Callback) taskArg;
                    ((Dispatcher) backgroundExecutor).dispatch(compiledQuery.start, compiledQuery.end, resultCallback);
                    return;
                }
                // Toggles a video favorite, sending the device fingerprint with the id, and posts
                // the result to the main thread with handler mode 2.
                case 13: {
                    NativeChatController activity = (NativeChatController) taskTarget;
                    VideoItem item = (VideoItem) taskPayload;
                    TextView button = (TextView) taskArg;
                    JSONObject payload = new JSONObject()
                            .put("video_id", item.id)
                            .put("device_fingerprint", ConnectionHelper.deviceFingerprint(activity.activity));
                    KotlinIntrinsics.checkNotNullExpressionValue(payload, "put(...)");
                    JsonResult response = activity.postJson("/api/videos/favorites/toggle", payload);
                    activity.postOnMain(new ToggleResultHandler(response, item, button, activity, 2));
                    return;
                }
                // Same flow for a place favorite on a different endpoint, with handler mode 1.
                case 14: {
                    NativeChatController activity = (NativeChatController) taskTarget;
                    PlaceItem item = (PlaceItem) taskPayload;
                    TextView button = (TextView) taskArg;
                    JSONObject payload = new JSONObject()
                            .put("place_id", item.id)
                            .put("device_fingerprint", ConnectionHelper.deviceFingerprint(activity.activity));
                    KotlinIntrinsics.checkNotNullExpressionValue(payload, "put(...)");
                    JsonResult response = activity.postJson("/api/favorites/toggle", payload);
                    activity.postOnMain(new ToggleResultHandler(response, item, button, activity, 1));
                    return;
                }
                // Runs an update in sync with the next frame of the view's root surface.
                case 15: {
                    ControlHolder controlOwner = (ControlHolder) taskTarget;
                    SurfaceView anchorView = (SurfaceView) taskPayload;
                    Runnable updateAction = (Runnable) taskArg;
                    AttachedSurfaceControl rootSurface = anchorView.getRootSurfaceControl();
                    // Without a root surface, for example when the view is not attached, nothing
                    // happens, and updateAction is not run either.
                    if (rootSurface != null) {
                        controlOwner.registry = new SurfaceSyncGroup("exo-sync-b-334901521");
                        // requireTrue fails if the group rejects the root surface, before the
                        // update runs.
                        KotlinIntrinsics.requireTrue(controlOwner.registry.add(rootSurface, () -> { }));
                        updateAction.run();
                        rootSurface.applyTransactionOnDraw(new SurfaceControl.Transaction());
                        return;
                    }
                    return;
                }
                // Toggles a place favorite from the search screen, then posts a UI task with mode
                // 13.
                case 16: {
                    Activity activity = (SmartNavigationSearchActivity) taskTarget;
                    PlaceCard place = (PlaceCard) taskPayload;
                    TextView button = (TextView) taskArg;
                    int initialValue = SmartNavigationSearchActivity.INITIAL_VALUE;
                    JsonResult response = CloseUtils.postJson(activity, "/api/favorites/toggle", new JSONObject()
                            .put("place_id", place.id)
                            .put("device_fingerprint", ConnectionHelper.deviceFingerprint(activity)));
                    activity.runOnUiThread(new UiUpdateTask(activity, button, response, place, 13));
                    return;
                }
                // Starts video playback from a play-URL response, falling back to the URL supplied
                // in taskArg.
                default: {
                    VideoPlayerActivity activity = (VideoPlayerActivity) taskTarget;
                    VideoPlayResult response = (VideoPlayResult) taskPayload;
                    String fallbackUrl = (String) taskArg;
                    int defaultId = VideoPlayerActivity.DEFAULT_ID;
                    KotlinIntrinsics.checkNotNullParameter(fallbackUrl, "$fallbackUrl");
                    if (activity.destroyed || activity.isFinishing()) {
                        return;
                    }
                    JSONObject json = response.json;
                    int statusCode = response.statusCode;
                    // Failure means a non-2xx status, no body, or an ok flag that is missing or
                    // false (optBoolean defaults to false). For example, a 500 with a non-blank
                    // fallbackUrl still plays the fallback.
                    if (statusCode < 200 || statusCode >= 300 || json == null || !json.optBoolean("ok")) {
                        String error = json != null ? json.optString("message") : null;
                        error = error == null ? "" : error;
                        String errorMessage = StringUtils.isBlank(error)
                                ? activity.getString(R.string.video_player_failed) : error;
                        // The fallback takes priority, so the computed error message is shown only
                        // when there is no fallback URL.
                        if (!StringUtils.isBlank(fallbackUrl)) {
                            activity.startPlayback(fallbackUrl);
                            return;
                        }
                        activity.showError(errorMessage);
                        return;
                    }
                    String playUrl = json.optString("play_url");
                    // A blank play_url uses the fallback. If normalizing leaves nothing, the
                    // missing-URL message is shown instead of starting playback.
                    String candidate = StringUtils.isBlank(playUrl) ? fallbackUrl : playUrl;
                    String url = activity.normalizeUrl(candidate);
                    if (StringUtils.isBlank(url)) {
                        String fallbackMessage = activity.getString(R.string.video_player_missing_url);
                        KotlinIntrinsics.checkNotNullExpressionValue(fallbackMessage, "getString(...)");
                        activity.showError(fallbackMessage);
                        return;
                    }
                    activity.startPlayback(url);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so callers see the real exception type
            // and not a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Uploads one picked image as multipart form data on the calling thread, builds a
     * ComposeUploadResult from the outcome, and always posts it back as a type 4 task with the
     * same image id.
     */
    private final void uploadPostImage() throws IOException {
        CommunityComposePostActivity activity = (CommunityComposePostActivity) taskTarget;
        Uri uri = (Uri) taskPayload;
        String imageKey = (String) taskArg;
        int flag = CommunityComposePostActivity.DEFAULT_FLAG;
        KotlinIntrinsics.checkNotNullParameter(uri, "$uri");
        ApiTracker api = ApiTracker.INSTANCE;
        // The prepared URL is used both to open the connection and in every success, failure and
        // crash report below.
        String requestUrl = ConnectionHelper.prepareUrl(
                activity, api.buildUrl(activity, "/api/community/post-images/upload"));
        URLConnection connection = new URL(requestUrl).openConnection();
        HttpURLConnection urlConnection = (HttpURLConnection) (connection instanceof HttpURLConnection ? connection : null);

        ComposeUploadResult result;
        // A non-HTTP connection fails with an empty message, so type 4 marks the image FAILED
        // without a toast.
        if (urlConnection == null) {
            result = new ComposeUploadResult(false, "", "", "", false);
        } else {
            try {
                // The timestamp makes the boundary differ between uploads.
                String boundary = "----ExamplePostImage" + System.currentTimeMillis();
                String displayName = activity.queryDisplayName(uri);
                if (StringUtils.isBlank(displayName)) {
                    displayName = "post-image.webp";
                }
                // Keeps the text before the first dot and forces a .webp extension, because the
                // bytes are sent as WebP; for example photo.final.jpg becomes photo.webp, and a
                // name without a dot just gets .webp added.
                int extensionIndex = KotlinStrings.indexOf(displayName, '.', 0, 6);
                if (extensionIndex != -1) {
                    displayName = displayName.substring(0, extensionIndex);
                    KotlinIntrinsics.checkNotNullExpressionValue(displayName, "substring(...)");
                }
                // Quotes and line breaks would break the multipart header.
                String fileName = (displayName + ".webp").replace("\"", "_").replace("\r", "_").replace("\n", "_");
                byte[] imageBytes = activity.loadCompressedImage(uri);
                // Empty bytes mean compression failed, so no request is made; the finally block
                // still disconnects.
                if (imageBytes.length == 0) {
                    result = new ComposeUploadResult(false, "图片压缩失败，请换一张再试", "", "", false);
                } else {
                    urlConnection.setRequestMethod("POST");
                    // Connect waits up to 15 s and reads up to 30 s; a timeout throws and lands in
                    // the catch below.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Shared headers are applied after the multipart content type, and with the
                    // same request URL.
                    ConnectionHelper.applyHeaders(activity, urlConnection, requestUrl);

                    // A single form part named file; try-with-resources closes the stream even if
                    // writing fails.
                    try (DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream())) {
                        output.writeBytes("--" + boundary + "\r\n");
                        output.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                                + fileName + "\"\r\n");
                        output.writeBytes("Content-Type: image/webp\r\n\r\n");
                        output.write(imageBytes, 0, imageBytes.length);
                        output.writeBytes("\r\n--" + boundary + "--\r\n");
                        output.flush();
                    }

                    // Reading the response code completes the request; 2xx marks the URL as
                    // succeeding, anything else as failing.
                    int responseCode = urlConnection.getResponseCode();
                    if (200 <= responseCode && responseCode < 300) {
                        ApiTracker.markSuccess(activity, requestUrl);
                    } else {
                        ApiTracker.markFailure(activity, requestUrl);
                    }
                    // Error responses are read from the error stream, which may be null, in which
                    // case no JSON is parsed.
                    InputStream stream = 200 <= responseCode && responseCode < 300
                            ? urlConnection.getInputStream()
                            : urlConnection.getErrorStream();
                    JSONObject json = null;
                    if (stream != null) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, kotlin.text.Charsets.UTF_8), 8192)) {
                            String rawText = IoUtils.readText(reader);
                            // A blank body leaves json null; a body that is not valid JSON throws
                            // and ends in the catch below as an upload failure.
                            String body = StringUtils.isBlank(rawText) ? null : rawText;
                            if (body != null) json = new JSONObject(body);
                        }
                    }
                    ConnectionHelper.handleResponse(activity, urlConnection, json, requestUrl);

                    // A 2xx response counts as ok unless the body says ok false, so a 2xx with no
                    // body counts as ok. For example 201 with {"ok":false} is not ok, while 200
                    // with {} is.
                    boolean ok = json != null
                            ? 200 <= responseCode && responseCode < 300 && json.optBoolean("ok", true)
                            : 200 <= responseCode && responseCode < 300;
                    String message = json != null ? json.optString("message") : null;
                    if (message == null) message = "";
                    boolean rejected;
                    // Rejection needs an explicit image_rejected code, or a 400 whose message
                    // contains either of the two review phrases; other failures are plain FAILED.
                    if (!ok) {
                        String code = json != null ? json.optString("code") : null;
                        rejected = (code == null ? "" : code).equals("image_rejected")
                                || responseCode == 400
                                        && (KotlinStrings.contains(message, "未通过审核", false)
                                            || KotlinStrings.contains(message, "更换后重试", false));
                    } else {
                        rejected = false;
                    }
                    result = new ComposeUploadResult(
                            ok,
                            message,
                            json != null ? json.optString("image_url") : null == null ? "" : (json != null ? json.optString("image_url") : null),
                            json != null ? json.optString("image_token") : null == null ? "" : (json != null ? json.optString("image_token") : null),
                            rejected);
                }
            } catch (Exception error) {
                // Any exception during the upload is marked as a failure, reported with the
                // request URL and source URI, and turned into a generic retry message.
                ApiTracker.markFailure(activity, requestUrl);
                Map<String, String> properties = MapUtils.mapOf(new DateFilterOption[]{
                        new DateFilterOption("request_url", requestUrl),
                        new DateFilterOption("uri", uri.toString())});
                CrashReporter.reportHandledException("community.post_image_upload", error, properties);
                result = new ComposeUploadResult(false, "图片上传失败，请稍后再试", "", "", false);
            } finally {
                // Disconnects on every path, including the empty-image and exception paths.
                urlConnection.disconnect();
            }
        }

        ComposeUploadResult value = result;
        // Handing the result to the UI thread keeps all changes to the image list on that thread.
        activity.runOnUiThread(new ActionTask(activity, value, imageKey, 4));
    }

    /**
     * Builds a type 3 task; the socket goes into taskArg and the message into taskPayload, the
     * reverse of the general constructor's argument order.
     */
    public ActionTask(CommunityChatActivity activity, okhttp3.WebSocket webSocket, JSONObject message) {
        taskType = 3;
        taskTarget = activity;
        taskArg = webSocket;
        taskPayload = message;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is and the method never
        // returns; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
