/*
 * Runs the screen of one city chat room. applyRoomState draws a room payload: first the copy
 * cached in SharedPreferences, then the fresh one that CommunityChatTask kind 3 fetches on the io
 * executor. connectWebSocket opens the room's socket with a ChatSocketListener. Each message is
 * kept twice, as JSON in messageJsonById and as a view in messageViews, both keyed by id;
 * buildMessageView fills both, and appendMessage, replaceMessage and removeMessage keep them in
 * step with messagesContainer. The composer follows canSend, membershipStatus and
 * muteRemainingSeconds through updateComposerState, updateInputState and updateSendButton. Sends
 * go through sendPayload, and persistRecentMessages writes the newest messages and the read marker
 * back.
 */
package net.garmerio.userapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ui.ActionRunnable3;
import app.ui.ActivityResultLauncherHolder;
import app.ui.ApiTracker;
import app.ui.AvatarFactory;
import app.ui.AvatarShape;
import app.ui.BaseActivity;
import app.ui.ChatActionItem;
import app.ui.ChatClickListener2;
import app.ui.ChatImageUploadTask;
import app.ui.ChatLoadTask;
import app.ui.ChatReplyAction;
import app.ui.ChatResultCallback;
import app.ui.ChatScrollListener;
import app.ui.ChatSocketListener;
import app.ui.ChatTextWatcher;
import app.ui.ChatUi;
import app.ui.ChipClickHandler;
import app.ui.ChipClickListener;
import app.ui.ClickDispatcher;
import app.ui.ClickHandler3;
import app.ui.ClickHandler4;
import app.ui.ChatRunnable;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.CommunityChatActions;
import app.ui.CommunityChatClickListener;
import app.ui.CommunityChatTask;
import app.ui.CommunityClickListener;
import app.ui.ConnectionHelper;
import app.ui.DateFilterOption;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.EditorActionListener;
import app.ui.FocusChangeHandler;
import app.ui.ImageAttachment;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.LocalImageStatus;
import app.ui.MentionClickListener;
import app.ui.MessageLongClickListener;
import app.ui.PickImageContract;
import app.ui.StringUtils;
import app.ui.ToastHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A realtime chat room of a city (extras extra_city_id, extra_city_name, extra_channel,
 * extra_title; IoUtils.createIntent builds the intent). It shows the cached messages first, loads
 * the room, and then follows it over the room's websocket, reconnecting when it drops. Members send
 * text and images, reply, react, mention; moderators delete, pin and mute; others report. Users
 * who are not members join (or ask to join) from the bar at the bottom.
 */
public final class CommunityChatActivity extends BaseActivity {
    /** The emojis of the composer's emoji panel. */
    public static final List<String> emojiReactionList = Arrays.asList(
            "😀", "😁", "😂", "🤣", "😊", "😍", "😘", "😎", "🤔", "😏", "😅", "😭",
            "😡", "😱", "😴", "🙄", "😮", "😢", "🥳", "🤝", "👍", "👎", "👏", "🙏",
            "💪", "👌", "✌️", "❤️", "💔", "🔥", "🎉", "🌹", "🍺", "☕", "🎵", "💯");
    /** The reactions offered on a message. */
    public static final List<String> quickReactionList = Arrays.asList("👍", "❤️", "😂", "😮", "😢", "🎉");
    /**
     * SharedPreferences file that holds, per room key, the cached room payload under "recent_" and
     * the read marker under "read_".
     */
    private static final String PREFS = "community_chat";
    /**
     * Only the newest 50 messages are cached; the cache records has_more for the older ones.
     */
    private static final int RECENT_CACHE_SIZE = 50;

    /**
     * Kinds 4 to 7 produce the channel, title, city id and city name on the first getValue; the
     * call sites cast them to String or Number.
     */
    public final LazyHolder<Object> channelLazy = new LazyHolder<>(new CommunityChatActions(this, 4));
    public final LazyHolder<Object> titleLazy = new LazyHolder<>(new CommunityChatActions(this, 5));
    public final LazyHolder<Object> cityIdLazy = new LazyHolder<>(new CommunityChatActions(this, 6));
    public final LazyHolder<Object> cityNameLazy = new LazyHolder<>(new CommunityChatActions(this, 7));
    /**
     * One worker thread: the room load, image uploads, the mention member load and mutes queue
     * here in order; onDestroy shuts it down.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * OkHttp pings the websocket every 25 seconds, which keeps an idle connection busy and lets a
     * dead one fail instead of hanging.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().pingInterval(25, TimeUnit.SECONDS).build();
    /** Opens the room info screen. */
    public final ActivityResultLauncherHolder profileLauncher;
    /** Opens the pinned messages. */
    public final ActivityResultLauncherHolder permissionLauncher;
    public final ActivityResultLauncherHolder imagePickerLauncher;
    /** Runs CommunityChatTask kind 0: connect again. */
    public final Runnable reconnectRunnable = new CommunityChatTask(this, 0);

    /**
     * Set first thing in onDestroy; persistRecentMessages returns when it is set.
     */
    public volatile boolean destroyed;
    /**
     * Stops connectWebSocket and runOnIoExecutor after onDestroy; these flags and the socket are
     * volatile so that a write on one thread is seen on the others.
     */
    public volatile boolean closed;
    /**
     * Non-null from the start of a connection until it is dropped; connectWebSocket checks it
     * together with socketConnecting so it does not open a second socket.
     */
    public volatile WebSocket webSocket;
    /**
     * sendPayload refuses to send while this flag or socketConnecting is true, so nothing goes out
     * on a socket that is still opening or already closing.
     */
    public volatile boolean socketClosing;
    public volatile boolean socketConnecting;
    public boolean reconnectScheduled;
    /**
     * While this is true, schedulePersist posts nothing more.
     */
    public boolean scrollCheckPending;
    /** Whether the user is a member who may send (a mute is checked on its own). */
    public boolean canSend;
    public boolean joinPending;
    public boolean loadingEarlier;
    public boolean hasMoreHistory;
    public boolean announcementExpanded;
    public boolean roomInfoExpanded;
    public boolean mentionLoading;
    /** True while a picked mention replaces the typed query, so the watcher ignores that edit. */
    public boolean pendingScrollAdjust;
    /**
     * The before-id for the next earlier page; it is read from the payload, and the cache stores
     * the oldest kept id in its place.
     */
    public int nextBeforeId;
    /**
     * The highest drawn message id, raised by applyRoomState and appendMessage; it is saved as the
     * read marker when the list is at the bottom.
     */
    public int lastMessageId;
    /**
     * Messages appended while the user was scrolled up; applyRoomState resets it to 0.
     */
    public int unreadCount;
    public int pinnedCount;
    /**
     * Id of the quoted message, or 0 when none; sendText adds it to a payload only when it is
     * above 0.
     */
    public int replyToMessageId;
    public int mentionStart = -1;
    public int mentionEnd = -1;
    /**
     * Seconds left of a mute; any value above 0 locks the input and the send button.
     */
    public long muteRemainingSeconds;
    /**
     * Empty until a membership arrives; applyMembership turns a blank status into not_member.
     */
    public String membershipStatus = "";
    /**
     * Only owner or admin makes isModerator true.
     */
    public String moderatorRole = "";
    /**
     * Empty until a payload names the user; while it is empty, no message counts as the user's
     * own.
     */
    public String currentUserId = "";
    public String roomInfoText = "";
    public String announcementText = "";
    public String pinnedSummary = "";
    /** The client_message_id of the image sent last, to which a send error belongs. */
    public String localImageKey;
    /**
     * An image that is picked but not yet sent; on its own it enables the send button even with no
     * text.
     */
    public Uri pendingImage;
    /** The messages on screen by id, oldest first. */
    public final Map<Integer, JSONObject> messageJsonById = new TreeMap<>();
    /**
     * Members for mention suggestions; while the list is empty, updateMentionSuggestions queues a
     * load.
     */
    public final ArrayList<JSONObject> memberList = new ArrayList<>();
    /** The members mentioned in the draft: user id to the name after "@". */
    public final Map<String, String> mentionCandidates = new LinkedHashMap<>();
    /**
     * refreshEmojiPickers shows these as the first section whenever the list is not empty.
     */
    public final ArrayList<String> recentEmojis = new ArrayList<>();
    /** The bubbles of sent images the server has not echoed yet, by client_message_id. */
    public final Map<String, LinearLayout> localImageMessages = new LinkedHashMap<>();
    /** The uploaded URLs of those images, by client_message_id. */
    public final Map<String, String> localImageStatuses = new LinkedHashMap<>();
    /**
     * Views of the drawn messages by id, kept in step with messageJsonById.
     */
    private final Map<Integer, LinearLayout> messageViews = new HashMap<>();

    public ScrollView scrollView;
    public LinearLayout messagesContainer;
    public TextView newMessagesButton;
    public View unreadDivider;
    public View announcementCard;
    public View emojiPanel;
    public LinearLayout mentionSuggestionPanel;
    public EditText input;
    private TextView titleView;
    private TextView statusView;
    private TextView roomInfoView;
    private TextView announcementView;
    private TextView pinnedBar;
    private View replyBar;
    private TextView replyText;
    private View pendingImageBar;
    private ImageView pendingImageView;
    private View joinBar;
    private TextView joinText;
    private TextView joinButton;
    private View composer;
    private TextView sendButton;
    private TextView emojiButton;
    private LinearLayout emojiGrid;
    private TextView loadEarlierButton;

    public CommunityChatActivity() {
        // All three launchers are registered while the activity is constructed, before onCreate,
        // as the activity result API requires.
        this.profileLauncher = registerForResult(new ChatResultCallback(this, 0), new PickImageContract(3));
        this.permissionLauncher = registerForResult(new ChatResultCallback(this, 1), new PickImageContract(3));
        this.imagePickerLauncher = registerForResult(new ChatResultCallback(this, 2), new PickImageContract(0));
    }

    // ---------------------------------------------------------------- static helpers

    /** Seconds as the largest whole unit, rounded up: "3 天", "2 小时", "5 分钟". */
    public static String formatDuration(long seconds) {
        // Examples: 90000 seconds give (90000 + 86399) / 86400 = 2 days; 3601 seconds give 7200 /
        // 3600 = 2 hours.
        if (seconds >= 86400) {
            return ((seconds + 86399) / 86400) + " 天";
        }
        if (seconds >= 3600) {
            return ((seconds + 3599) / 3600) + " 小时";
        }
        // Below an hour, minutes are rounded up with a minimum of 1, so 0 seconds give 1 minute
        // and 61 seconds give 2.
        return Math.max(1, (seconds + 59) / 60) + " 分钟";
    }

    /** Mutes userId for minutes in the background (ChatRunnable mode 0). */
    public static void sendMentionRequest(int minutes, String userId, CommunityChatActivity activity) {
        // A blank user id sends nothing.
        if (StringUtils.isBlank(userId)) {
            return;
        }
        activity.ioExecutor.execute(new ChatRunnable(minutes, userId, activity));
    }

    /** Shows message on a local image bubble and lets a tap on it upload the image again. */
    public static void markImageFailed(CommunityChatActivity activity, LinearLayout bubble, ImageAttachment draft, String message) {
        View child = bubble.getChildAt(0);
        // The bubble's first child is the image row that addLocalImageBubble builds; anything else
        // leaves row and status null.
        LinearLayout row = child instanceof LinearLayout ? (LinearLayout) child : null;
        TextView status = row != null ? (TextView) row.findViewWithTag("local-image-status") : null;
        // The recorded URL for this image is dropped whether or not a status line is found.
        activity.localImageStatuses.remove(draft.clientMessageId);
        if (status == null) {
            return;
        }
        status.setText(message);
        status.setTextColor(ColorCompat.getColor(activity, R.color.yule_brand_pink_deep));
        // A tap on the row hands the status line, the row, the draft and the bubble to
        // CommunityClickListener kind 1.
        row.setOnClickListener(new CommunityClickListener(status, activity, row, draft, bubble, 1));
    }

    /** The same for a bubble found by its tag. */
    public static void updateLocalImageStatus(CommunityChatActivity activity, LinearLayout bubble, LocalImageStatus status, String message) {
        markImageFailed(activity, bubble, status.draft, message);
    }

    /** bitmap scaled down so that its longer side is at most maxSide; the same bitmap if it fits. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        // A bitmap with no positive side is also returned unchanged.
        if (longer <= maxSide || longer <= 0) {
            return bitmap;
        }
        // Example: 4000 by 3000 with maxSide 1600 gives scale 0.4 and a 1600 by 1200 result; each
        // side is kept at 1 pixel or more.
        float scale = ((float) maxSide) / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * bitmap as WebP: from startQuality down to minQuality in steps of 6 until it is at most
     * targetBytes. A result above maxBytes is empty when fallbackLimit is set (the caller then
     * tries its fallback), and returned as it is otherwise for the caller to check.
     */
    public static byte[] compressBitmap(Bitmap bitmap, long targetBytes, int maxBytes, int startQuality, Integer fallbackLimit, int minQuality) {
        int quality = startQuality;
        byte[] bytes = encodeWebp(bitmap, quality);
        // Example: starting at 90 with a minimum of 60, the tries are 90, 84, 78, 72, 66 and 60,
        // and the loop stops early once the bytes fit targetBytes; quality never drops below
        // minQuality.
        while (bytes.length > targetBytes && quality > minQuality) {
            quality = Math.max(minQuality, quality - 6);
            bytes = encodeWebp(bitmap, quality);
        }
        // A zero-length result can also come from a failed encode in encodeWebp, so callers see
        // the same value for both cases.
        if (bytes.length > maxBytes && fallbackLimit != null) {
            return new byte[0];
        }
        return bytes;
    }

    @SuppressWarnings("deprecation")
    private static byte[] encodeWebp(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // API 30 and above use the lossy WebP constant; older versions use the deprecated WEBP
        // constant, hence the suppression.
        Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        // A failed compress gives an empty array rather than an exception.
        if (!bitmap.compress(format, quality, out)) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- extras

    public final int getCityId() {
        return ((Number) this.cityIdLazy.getValue()).intValue();
    }

    public final String getChannel() {
        return (String) this.channelLazy.getValue();
    }

    public final String defaultRoomInfo() {
        return "欢迎来到" + this.titleLazy.getValue() + "，文明交流，友善互助。";
    }

    public final boolean isModerator() {
        // Any other role, including the empty default, is not a moderator.
        return "owner".equals(this.moderatorRole) || "admin".equals(this.moderatorRole);
    }

    /** Runs task on the io executor while the room is open. */
    public final void runOnIoExecutor(ChipClickHandler task) {
        // After onDestroy the task is dropped quietly; submitting it to the shut executor would
        // throw RejectedExecutionException.
        if (this.closed || this.ioExecutor.isShutdown()) {
            return;
        }
        this.ioExecutor.execute(new ActionRunnable3(this, task));
    }

    public final String resolveMediaUrl(String url) {
        // Null becomes an empty string, and surrounding whitespace is trimmed.
        String value = KotlinStrings.trim(url == null ? "" : url).toString();
        if (StringUtils.isBlank(value) || value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        // Example: "uploads/a.jpg" becomes "/uploads/a.jpg" before ApiTracker.buildUrl resolves
        // it; absolute http or https URLs and blanks come back as they are.
        return ApiTracker.buildUrl(this, value.startsWith("/") ? value : "/" + value);
    }

    // ---------------------------------------------------------------- websocket

    /** Opens the room's websocket unless one is open or opening. */
    public final void connectWebSocket() {
        // Returns while a socket exists or is opening, so repeated calls do not open a second
        // connection.
        if (this.closed || this.webSocket != null || this.socketConnecting) {
            return;
        }
        String url = ApiTracker.buildUrl(this, "/api/realtime/community/" + getCityId() + "/" + getChannel() + "/ws");
        if (url.startsWith("https://")) {
            url = "wss://" + url.substring(8);
        } else if (url.startsWith("http://")) {
            url = "ws://" + url.substring(7);
        }
        // The URL returned by ConnectionHelper.prepareUrl is the one used for both the request and
        // prepareRequest.
        url = ConnectionHelper.prepareUrl(this, url);
        Request.Builder builder = new Request.Builder().url(url);
        ConnectionHelper.prepareRequest(this, builder, url);
        // socketConnecting is raised before the socket exists, so a call made in between cannot
        // start another one; socketClosing is cleared so a close from an earlier socket does not
        // block sends on this one.
        this.socketConnecting = true;
        this.socketClosing = false;
        updateStatus("连接中...");
        // newWebSocket returns at once and connects in the background; the listener receives the
        // socket's events.
        this.webSocket = this.httpClient.newWebSocket(builder.build(), new ChatSocketListener(this));
    }

    /** Sends payload over the open socket; false while none is open. */
    public final boolean sendPayload(JSONObject payload) {
        WebSocket socket = this.webSocket;
        // Example: during a reconnect socketConnecting is true, so sendText returns false and
        // sendMessage shows its try-later toast.
        if (socket == null || this.socketConnecting || this.socketClosing) {
            return false;
        }
        // OkHttp's send only enqueues the message; true means it was queued, not that it was
        // delivered.
        return socket.send(payload.toString());
    }

    public final void updateStatus(String text) {
        this.statusView.setText(text);
    }

    // ---------------------------------------------------------------- cache and read marker

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String roomKey() {
        // Example: city 12 and channel "abc" give the key "12_abc", so each room has its own cache
        // and its own read marker.
        return getCityId() + "_" + getChannel();
    }

    public final void saveRecentCache(JSONObject payload) {
        prefs().edit().putString("recent_" + roomKey(), payload.toString()).apply();
    }

    /** The room as last loaded or kept, or null when none is cached. */
    public final JSONObject loadRecentCache() {
        String text = prefs().getString("recent_" + roomKey(), null);
        // A cache that cannot be parsed counts as no cache.
        if (StringUtils.isNullOrBlank(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps messageId as read unless a later one already is. */
    public final void saveReadMarker(int messageId) {
        SharedPreferences prefs = prefs();
        // The marker only moves forward: saving 40 after 55 leaves 55, and 0 is never stored.
        if (messageId > prefs.getInt("read_" + roomKey(), 0)) {
            prefs.edit().putInt("read_" + roomKey(), messageId).apply();
        }
    }

    /** Saves the read marker when the list is at the bottom and the latest messages as the cache. */
    public final void persistRecentMessages() {
        if (this.destroyed) {
            return;
        }
        // The read marker advances only while the user can see the end of the list.
        if (isNearBottom()) {
            saveReadMarker(this.lastMessageId);
        }
        try {
            // The existing payload is reused, so its other fields such as room, membership and
            // moderation survive; only the message fields below are replaced.
            JSONObject cache = loadRecentCache();
            if (cache == null) {
                cache = new JSONObject();
            }
            List<JSONObject> messages = new ArrayList<>(this.messageJsonById.values());
            // Example: 120 messages give from = 70, so the newest 50 are kept, has_more becomes
            // true, and next_before_id is the id of the oldest kept message.
            int from = Math.max(0, messages.size() - RECENT_CACHE_SIZE);
            JSONArray array = new JSONArray();
            for (int index = from; index < messages.size(); index++) {
                array.put(messages.get(index));
            }
            cache.put("messages", array);
            cache.put("has_more", this.hasMoreHistory || from > 0);
            // The value is 0 when no message is kept.
            cache.put("next_before_id", array.length() > 0 ? array.getJSONObject(0).optInt("id") : 0);
            cache.put("current_user_id", this.currentUserId);
            saveRecentCache(cache);
        } catch (Exception e) {
            // A cache that cannot be written is only a slower start next time.
        }
    }

    private void schedulePersist() {
        // Posts at most one CommunityChatTask kind 1, 800 ms later, until scrollCheckPending is
        // cleared.
        if (!this.scrollCheckPending) {
            this.scrollCheckPending = true;
            this.scrollView.postDelayed(new CommunityChatTask(this, 1), 800L);
        }
    }

    // ---------------------------------------------------------------- room state

    /** Shows a room payload (the messages response, or its cached copy when fresh is false). */
    public final void applyRoomState(JSONObject payload, boolean fresh) {
        // Header fields that are blank or absent keep their earlier values; the message list below
        // is always rebuilt.
        String userId = payload.optString("current_user_id");
        if (!StringUtils.isBlank(userId)) {
            this.currentUserId = userId;
        }
        JSONObject moderation = payload.optJSONObject("moderation");
        if (moderation != null) {
            String role = moderation.optString("role");
            if (!StringUtils.isBlank(role)) {
                this.moderatorRole = role;
            }
            // applyMute is called even for a missing mute object, and treats null as no mute.
            applyMute(moderation.optJSONObject("mute"));
        }
        JSONObject room = payload.optJSONObject("room");
        if (room != null && !StringUtils.isBlank(room.optString("title"))) {
            this.titleView.setText(room.optString("title"));
        }
        JSONObject roomInfo = payload.optJSONObject("room_info");
        if (roomInfo != null) {
            String content = roomInfo.optString("content");
            // A blank description falls back to the welcome text built from the room title.
            this.roomInfoText = StringUtils.isBlank(content) ? defaultRoomInfo() : content;
            updateRoomInfo();
        }
        JSONObject membership = payload.optJSONObject("membership");
        if (membership != null) {
            applyMembership(membership);
        }
        JSONObject pins = payload.optJSONObject("pins_summary");
        if (pins != null) {
            this.pinnedCount = pins.optInt("count", 0);
            this.pinnedSummary = KotlinStrings.trim(pins.optString("latest_preview")).toString();
            updatePinnedSummary();
        }
        JSONObject announcement = payload.optJSONObject("announcement");
        if (announcement != null) {
            // A deleted announcement becomes blank text, which updateAnnouncementCard hides.
            this.announcementText = announcement.optBoolean("is_deleted") ? "" : announcement.optString("content");
            updateAnnouncementCard();
        }
        // Everything drawn before is discarded (messages, divider, load-earlier button and unread
        // count), so applying the fresh payload over the cached one leaves no duplicates.
        this.messagesContainer.removeAllViews();
        this.messageJsonById.clear();
        this.messageViews.clear();
        this.unreadDivider = null;
        this.loadEarlierButton = null;
        this.unreadCount = 0;
        this.newMessagesButton.setVisibility(8);
        this.hasMoreHistory = payload.optBoolean("has_more");
        this.nextBeforeId = payload.optInt("next_before_id");
        if (this.hasMoreHistory) {
            // The button is added first so that it sits above the oldest message.
            this.messagesContainer.addView(createLoadEarlierButton());
        }
        JSONArray messages = payload.optJSONArray("messages");
        int length = messages == null ? 0 : messages.length();
        for (int index = 0; index < length; index++) {
            JSONObject message = messages.optJSONObject(index);
            if (message == null) {
                continue;
            }
            LinearLayout view = buildMessageView(message);
            // Deleted or id-less messages return null and are skipped, and lastMessageId is raised
            // only for messages that are drawn.
            if (view != null) {
                this.messagesContainer.addView(view);
                this.lastMessageId = Math.max(this.lastMessageId, message.optInt("id"));
            }
        }
        // Images still on their way stay at the end.
        for (LinearLayout bubble : this.localImageMessages.values()) {
            // removeAllViews detached these bubbles, so they are added again after the history.
            if (bubble.getParent() == null) {
                this.messagesContainer.addView(bubble);
            }
        }
        // Only fresh payloads place the unread divider; the cached copy shown at start just
        // scrolls to the end.
        if (fresh) {
            int marker = prefs().getInt("read_" + roomKey(), 0);
            // Example: a marker of 40 with lastMessageId 55 puts the divider above the first
            // message with an id above 40 and skips scrollToLatest; a marker of 0, or one at the
            // latest id, places no divider.
            if (marker > 0 && marker < this.lastMessageId) {
                for (Map.Entry<Integer, JSONObject> entry : this.messageJsonById.entrySet()) {
                    if (entry.getKey() > marker) {
                        View first = this.messageViews.get(entry.getKey());
                        View divider = createUnreadDivider();
                        // The divider is inserted at the index of that message's view, which moves
                        // the message down one slot.
                        this.messagesContainer.addView(divider, this.messagesContainer.indexOfChild(first));
                        this.unreadDivider = divider;
                        this.scrollView.post(new ActionRunnable3(this, 9, divider));
                        return;
                    }
                }
            }
        }
        scrollToLatest();
    }

    public final void applyMembership(JSONObject membership) {
        if (membership != null) {
            String status = membership.optString("status");
            this.membershipStatus = StringUtils.isBlank(status) ? "not_member" : status;
            // is_member wins when present; otherwise only the active status allows sending.
            this.canSend = membership.optBoolean("is_member", "active".equals(this.membershipStatus));
            String role = membership.optString("role");
            // A role is taken from the membership only for a user who may send.
            if (!StringUtils.isBlank(role) && this.canSend) {
                this.moderatorRole = role;
            }
        }
        // This also runs for a null membership, so the composer is redrawn from the current
        // fields.
        updateComposerState();
    }

    /** Applies a mute ({active, remaining_seconds, expires_at}); null or inactive lifts it. */
    public final void applyMute(JSONObject mute) {
        long before = this.muteRemainingSeconds;
        long remaining = 0;
        // Example: an active mute with remaining_seconds 0 or missing is treated as 60 seconds; an
        // inactive or null mute sets 0.
        if (mute != null && mute.optBoolean("active", false)) {
            remaining = mute.optLong("remaining_seconds", 0);
            if (remaining <= 0) {
                remaining = 60;
            }
        }
        this.muteRemainingSeconds = remaining;
        // One countdown runs at a time: it is started only when a mute begins.
        if (remaining > 0 && before <= 0 && this.scrollView != null) {
            this.scrollView.postDelayed(new ChatLoadTask(this, 0, 1), 1000L);
        }
        updateInputState();
    }

    // ---------------------------------------------------------------- messages

    /** The view of one message: sender line, bubble (quote, text or image) and reactions. */
    public final LinearLayout buildMessageView(JSONObject message) {
        int id = message.optInt("id", 0);
        // Ids of 0 or below and deleted messages get no view and are not stored; replaceMessage
        // relies on this to drop a message that became deleted.
        if (id <= 0 || message.optBoolean("is_deleted")) {
            return null;
        }
        // Stored here, so every built message is in messageJsonById and, once building ends, in
        // messageViews.
        this.messageJsonById.put(id, message);
        String userId = message.optString("user_id");
        // A message is the user's own only when currentUserId is known and equals its user_id.
        boolean own = !StringUtils.isBlank(this.currentUserId) && this.currentUserId.equals(userId);
        String nickname = message.optString("nickname");
        if (StringUtils.isBlank(nickname)) {
            nickname = "用户";
        }
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(1);
        // Own messages align to the end (Gravity.END) and others to the start (Gravity.START).
        wrapper.setGravity(own ? 8388613 : 8388611);
        wrapper.setPadding(0, dp(6), 0, dp(6));

        LinearLayout head = new LinearLayout(this);
        head.setOrientation(0);
        head.setGravity(16);
        View avatar = AvatarFactory.createAvatarView(this, nickname, message.optString("avatar_url"), message.optString("badge"), 28, StringUtils.isBlank(userId) ? nickname : userId, AvatarShape.ROUND, 0.34f);
        avatar.setOnClickListener(new MentionClickListener(this, message, 0));
        TextView name = new TextView(this);
        String role = message.optString("role");
        StringBuilder label = new StringBuilder(nickname);
        if ("owner".equals(role)) {
            label.append(" · 群主");
        } else if ("admin".equals(role)) {
            label.append(" · 管理员");
        }
        String time = CloseUtils.formatTime(message.optString("created_at"));
        // The time is shown only when it is longer than 5 characters, and then without its first
        // 5.
        if (time.length() > 5) {
            label.append("  ").append(time.substring(5));
        }
        if (message.optBoolean("is_pinned", false)) {
            label.append("  [置顶]");
        }
        name.setText(label.toString());
        name.setTextAppearance(R.style.YuleCommunityTextMeta);
        name.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        name.setPadding(dp(6), 0, dp(6), 0);
        name.setOnClickListener(new MentionClickListener(this, message, 0));
        // For own messages the name comes before the avatar, so the avatar sits at the end edge.
        if (own) {
            head.addView(name);
            head.addView(avatar, new LinearLayout.LayoutParams(dp(28), dp(28)));
        } else {
            head.addView(avatar, new LinearLayout.LayoutParams(dp(28), dp(28)));
            head.addView(name);
        }
        wrapper.addView(head);

        LinearLayout bubble = new LinearLayout(this);
        bubble.setOrientation(1);
        bubble.setPadding(dp(12), dp(9), dp(12), dp(9));
        bubble.setBackground(bubbleBackground(own));
        JSONObject replyTo = message.optJSONObject("reply_to");
        if (replyTo != null) {
            TextView quote = new TextView(this);
            // A quoted image shows the image placeholder instead of its content.
            String quoted = "image".equals(replyTo.optString("message_type")) ? "[图片]" : replyTo.optString("content");
            quote.setText("回复 " + replyTo.optString("nickname") + "：" + quoted);
            quote.setTextAppearance(R.style.YuleCommunityTextMeta);
            quote.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
            quote.setMaxLines(2);
            quote.setEllipsize(TextUtils.TruncateAt.END);
            quote.setPadding(0, 0, 0, dp(6));
            bubble.addView(quote);
        }
        String content = message.optString("content");
        if ("image".equals(message.optString("message_type"))) {
            JSONObject image = message.optJSONObject("image");
            String imageUrl = resolveMediaUrl(image != null ? image.optString("image_url") : "");
            int width = image != null ? image.optInt("width", 0) : 0;
            int height = image != null ? image.optInt("height", 0) : 0;
            int shownWidth = dp(180);
            // Example: a 1000 by 2000 image would be 360dp tall at 180dp wide and is capped at
            // 240dp; a 2000 by 200 image would be 18dp and is raised to 80dp; unknown sizes show
            // as a square.
            int shownHeight = width > 0 && height > 0 ? Math.min(dp(240), Math.max(dp(80), shownWidth * height / width)) : dp(180);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_card_alt));
            imageView.setContentDescription("聊天图片");
            imageView.setOnClickListener(new ChatClickListener2(imageUrl, this));
            // The image carries the same long-click listener as the bubble, because a view with
            // its own click listener handles its own touches.
            imageView.setOnLongClickListener(new MessageLongClickListener(this, id, own));
            // A blank URL leaves the placeholder background without a Glide load.
            if (!StringUtils.isBlank(imageUrl)) {
                Glide.with(this).load(imageUrl).into(imageView);
            }
            bubble.addView(imageView, new LinearLayout.LayoutParams(shownWidth, shownHeight));
        }
        // Text is drawn after the image, so an image message with a caption shows both.
        if (!StringUtils.isBlank(content)) {
            TextView text = new TextView(this);
            text.setText(content);
            text.setTextAppearance(R.style.YuleCommunityTextBody);
            text.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            bubble.addView(text);
        }
        bubble.setOnLongClickListener(new MessageLongClickListener(this, id, own));
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(-2, -2);
        bubbleParams.topMargin = dp(4);
        // Own bubbles get 48dp at the start and 34dp at the end; other bubbles get the reverse.
        bubbleParams.setMarginStart(own ? dp(48) : dp(34));
        bubbleParams.setMarginEnd(own ? dp(34) : dp(48));
        wrapper.addView(bubble, bubbleParams);

        JSONArray reactions = message.optJSONArray("reactions");
        if (reactions != null && reactions.length() > 0) {
            JSONArray mine = message.optJSONArray("my_reactions");
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            for (int index = 0; index < reactions.length(); index++) {
                JSONObject reaction = reactions.optJSONObject(index);
                if (reaction == null || StringUtils.isBlank(reaction.optString("emoji"))) {
                    continue;
                }
                String emoji = reaction.optString("emoji");
                boolean chosen = false;
                // A reaction is marked as chosen when my_reactions holds the same emoji.
                for (int m = 0; mine != null && m < mine.length(); m++) {
                    chosen = chosen || emoji.equals(mine.optString(m));
                }
                TextView chip = new TextView(this);
                // A reaction without a count shows 1.
                chip.setText(emoji + " " + reaction.optInt("count", 1));
                chip.setTextSize(12.0f);
                chip.setTextColor(ColorCompat.getColor(this, chosen ? R.color.yule_accent_soft : R.color.yule_text_secondary));
                chip.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
                chip.setSelected(chosen);
                chip.setPadding(dp(8), dp(2), dp(8), dp(2));
                // A tap passes the message id and the emoji to ChatReplyAction kind 1 through
                // ChipClickListener.
                chip.setOnClickListener(new ChipClickListener(new ChatReplyAction(this, id, emoji, 1), 2));
                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, -2);
                chipParams.setMarginEnd(dp(6));
                row.addView(chip, chipParams);
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
            rowParams.topMargin = dp(4);
            rowParams.setMarginStart(own ? 0 : dp(34));
            rowParams.setMarginEnd(own ? dp(34) : 0);
            wrapper.addView(row, rowParams);
        }
        this.messageViews.put(id, wrapper);
        return wrapper;
    }

    private GradientDrawable bubbleBackground(boolean own) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(14));
        // Own bubbles use the alternate card color with no outline; others use the card color with
        // a 1dp outline.
        if (own) {
            drawable.setColor(ColorCompat.getColor(this, R.color.yule_bg_card_alt));
        } else {
            drawable.setColor(ColorCompat.getColor(this, R.color.yule_bg_card));
            drawable.setStroke(dp(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
        }
        return drawable;
    }

    private View createUnreadDivider() {
        TextView divider = new TextView(this);
        divider.setText("—— 以下是新消息 ——");
        divider.setGravity(17);
        divider.setTextAppearance(R.style.YuleCommunityTextMeta);
        divider.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
        divider.setPadding(0, dp(8), 0, dp(8));
        return divider;
    }

    /**
     * Adds a message at the end. With scroll and the list at the bottom (or for the user's own
     * message) the list follows it; otherwise it counts as unread.
     */
    public final void appendMessage(JSONObject message, boolean scroll) {
        int id = message.optInt("id", 0);
        // A message that is already on screen is merged instead of added, so a repeated message is
        // redrawn in place.
        if (id > 0 && this.messageJsonById.containsKey(id)) {
            replaceMessage(message);
            return;
        }
        // Measured before the view is added; afterwards the taller content would put the list
        // farther from the bottom.
        boolean nearBottom = isNearBottom();
        LinearLayout view = buildMessageView(message);
        if (view == null) {
            return;
        }
        this.messagesContainer.addView(view);
        this.lastMessageId = Math.max(this.lastMessageId, id);
        boolean own = !StringUtils.isBlank(this.currentUserId) && this.currentUserId.equals(message.optString("user_id"));
        // Own messages always scroll; other messages scroll only when scroll is set and the user
        // was at the bottom.
        if (own || (scroll && nearBottom)) {
            scrollToLatest();
        } else {
            this.unreadCount++;
            // Only one divider exists at a time: it goes above the first unread message, and later
            // messages only raise the count.
            if (this.unreadDivider == null) {
                View divider = createUnreadDivider();
                this.messagesContainer.addView(divider, this.messagesContainer.indexOfChild(view));
                this.unreadDivider = divider;
            }
            this.newMessagesButton.setText(this.unreadCount + " 条新消息");
            this.newMessagesButton.setVisibility(0);
        }
        // Every append schedules a cache write.
        schedulePersist();
    }

    /** Merges the fields of partial into the stored message with its id and redraws it. */
    public final void replaceMessage(JSONObject partial) {
        int id = partial.optInt("id", 0);
        JSONObject stored = this.messageJsonById.get(id);
        View old = this.messageViews.get(id);
        // Unknown ids are ignored and nothing is added.
        if (stored == null || old == null) {
            return;
        }
        try {
            Iterator<String> keys = partial.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Fields from partial overwrite the stored ones and absent fields are kept, so a
                // partial with only the changed fields still redraws the whole message.
                stored.put(key, partial.opt(key));
            }
        } catch (Exception e) {
            return;
        }
        int index = this.messagesContainer.indexOfChild(old);
        // Rebuilding puts the merged JSON and a new view back into both maps under the same id.
        LinearLayout fresh = buildMessageView(stored);
        if (index < 0) {
            return;
        }
        this.messagesContainer.removeViewAt(index);
        // A merge that marks the message deleted builds no view, so the message leaves both maps.
        if (fresh == null) {
            this.messageJsonById.remove(id);
            this.messageViews.remove(id);
            return;
        }
        this.messagesContainer.addView(fresh, index);
    }

    public final void removeMessage(JSONObject message) {
        int id = message.optInt("id", 0);
        this.messageJsonById.remove(id);
        View view = this.messageViews.remove(id);
        if (view != null) {
            this.messagesContainer.removeView(view);
        }
        // A reply bar that quotes the removed message is closed.
        if (this.replyToMessageId == id && id > 0) {
            clearReply();
        }
        schedulePersist();
    }

    /** Whether the list shows its end, within 80dp. */
    public final boolean isNearBottom() {
        ScrollView scrollView = this.scrollView;
        if (scrollView == null || scrollView.getChildCount() == 0) {
            // Before the views exist, or with no content, the list counts as being at the bottom.
            return true;
        }
        int bottom = scrollView.getChildAt(0).getHeight();
        // Example: content 5000, scrollY 3900 and viewport 1000 leave 100 pixels below, which
        // counts as near the bottom when dp(80) is 100 or more.
        return bottom - (scrollView.getScrollY() + scrollView.getHeight()) <= dp(80);
    }

    public final void scrollToLatest() {
        // Posted, so the scroll happens after layout has measured the newly added views.
        this.scrollView.post(new CommunityChatTask(this, 2));
    }

    /** Quotes message and scrolls to it when it is on screen (a pick from search or pins). */
    public final void focusMessage(JSONObject message) {
        int id = message.optInt("id", 0);
        JSONObject stored = this.messageJsonById.get(id);
        // Only a user who may send gets the reply bar, and the stored copy is preferred over the
        // picked message.
        if (this.canSend) {
            showReplyPreview(stored != null ? stored : message);
        }
        LinearLayout view = this.messageViews.get(id);
        if (view != null && view.getParent() != null) {
            this.scrollView.post(new ActionRunnable3(this, 8, view));
        } else {
            ToastHelper.showToast(this, "这条消息不在最近的聊天记录里", 0);
        }
    }

    public final void ensureLoadEarlierButton() {
        // Without more history the button is removed.
        if (!this.hasMoreHistory) {
            removeLoadEarlierButton();
            return;
        }
        // createLoadEarlierButton also assigns loadEarlierButton, so the calls below act on the
        // new button; index 0 keeps it above the oldest message.
        if (this.loadEarlierButton == null || this.loadEarlierButton.getParent() == null) {
            this.messagesContainer.addView(createLoadEarlierButton(), 0);
        }
        this.loadEarlierButton.setText(this.loadingEarlier ? "加载中..." : "查看更早的消息");
        // Disabled while an earlier page loads, so it cannot be tapped twice.
        this.loadEarlierButton.setEnabled(!this.loadingEarlier);
    }

    public final void removeLoadEarlierButton() {
        if (this.loadEarlierButton != null) {
            this.messagesContainer.removeView(this.loadEarlierButton);
            this.loadEarlierButton = null;
        }
    }

    public final View createLoadEarlierButton() {
        TextView button = new TextView(this);
        button.setText(this.loadingEarlier ? "加载中..." : "查看更早的消息");
        button.setGravity(17);
        button.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
        button.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
        button.setPadding(0, dp(8), 0, dp(8));
        button.setOnClickListener(new CommunityChatClickListener(this, 10));
        this.loadEarlierButton = button;
        return button;
    }

    // ---------------------------------------------------------------- header cards

    public final void updateRoomInfo() {
        String text = StringUtils.isBlank(this.roomInfoText) ? defaultRoomInfo() : this.roomInfoText;
        this.roomInfoView.setText(text);
        // Collapsed to one line, or up to 20 lines when expanded.
        this.roomInfoView.setMaxLines(this.roomInfoExpanded ? 20 : 1);
    }

    public final void updateAnnouncementCard() {
        if (StringUtils.isBlank(this.announcementText)) {
            this.announcementCard.setVisibility(8);
            return;
        }
        this.announcementView.setText(this.announcementText);
        // 2 lines when collapsed, up to 50 when expanded.
        this.announcementView.setMaxLines(this.announcementExpanded ? 50 : 2);
        this.announcementCard.setVisibility(0);
    }

    public final void updatePinnedSummary() {
        if (this.pinnedCount <= 0) {
            this.pinnedBar.setVisibility(8);
            return;
        }
        // A blank preview shows only the count.
        String summary = StringUtils.isBlank(this.pinnedSummary) ? "" : "：" + this.pinnedSummary;
        this.pinnedBar.setText("置顶消息 (" + this.pinnedCount + ")" + summary);
        this.pinnedBar.setVisibility(0);
    }

    // ---------------------------------------------------------------- composer

    /** The join bar for users who may not send, the composer for members. */
    public final void updateComposerState() {
        if (this.canSend) {
            this.joinBar.setVisibility(8);
            this.composer.setVisibility(0);
        } else {
            // The panels close with the composer, so they do not stay open over the join bar.
            hideEmojiPanel();
            hideMentionPanel();
            this.composer.setVisibility(8);
            this.joinBar.setVisibility(0);
            boolean pending = "pending".equals(this.membershipStatus);
            this.joinText.setText(pending ? "已申请加入，等待管理员同意" : "加入聊天室后才能发言");
            // While a join request is in flight the button shows the processing label and is
            // disabled; a pending status offers cancelling (kind 7), and any other status offers
            // joining (kind 6).
            this.joinButton.setText(this.joinPending ? "处理中..." : pending ? "取消申请" : "加入聊天室");
            this.joinButton.setEnabled(!this.joinPending);
            this.joinButton.setOnClickListener(new CommunityChatClickListener(this, pending ? 7 : 6));
        }
        // The input state is refreshed afterwards in both branches, so the mute hint and the send
        // button follow too.
        updateInputState();
    }

    /** Locks the input while a mute lasts and shows the time left. */
    public final void updateInputState() {
        boolean muted = this.muteRemainingSeconds > 0;
        // The input is usable only by a user who may send and is not muted.
        this.input.setEnabled(this.canSend && !muted);
        this.input.setHint(muted ? "你已被禁言，还剩 " + formatDuration(this.muteRemainingSeconds) : "说点什么...");
        updateSendButton();
    }

    public final void updateSendButton() {
        Editable text = this.input.getText();
        // Text counts only when it is not blank; a picked image counts on its own.
        boolean hasContent = (text != null && !StringUtils.isBlank(text.toString())) || this.pendingImage != null;
        this.sendButton.setEnabled(this.canSend && this.muteRemainingSeconds <= 0 && hasContent);
    }

    public final void refreshSendState() {
        // Redraws the composer, the input and the send button together.
        updateComposerState();
    }

    public final void updatePendingImage() {
        if (this.pendingImage == null) {
            this.pendingImageBar.setVisibility(8);
            this.pendingImageView.setImageDrawable(null);
            return;
        }
        Glide.with(this).load(this.pendingImage).into(this.pendingImageView);
        this.pendingImageBar.setVisibility(0);
    }

    public final void showReplyPreview(JSONObject message) {
        int id = message.optInt("id", 0);
        // An id of 0 or below cannot be quoted, so the reply bar stays as it is.
        if (id <= 0) {
            return;
        }
        this.replyToMessageId = id;
        String nickname = message.optString("nickname");
        String preview = "image".equals(message.optString("message_type")) ? "[图片]" : message.optString("content");
        this.replyText.setText("回复 " + (StringUtils.isBlank(nickname) ? "用户" : nickname) + "：" + preview);
        this.replyBar.setVisibility(0);
        this.input.requestFocus();
    }

    public final void clearReply() {
        this.replyToMessageId = 0;
        this.replyBar.setVisibility(8);
    }

    /** After a send: the reply and the panels close. */
    public final void resetComposer() {
        clearReply();
        hideMentionPanel();
        hideEmojiPanel();
        updateSendButton();
    }

    /** Puts text that failed to send back into the composer unless something new was typed. */
    public final void restoreDraftText(String text) {
        Editable current = this.input.getText();
        if (current == null || StringUtils.isBlank(current.toString())) {
            // Text typed in the meantime is kept and the failed text is not restored; the cursor
            // goes to the end.
            this.input.setText(text);
            this.input.setSelection(this.input.getText().length());
        }
    }

    /** A text that could not be sent, shown as a bubble that sends it again when tapped. */
    public final void showSendFailure(String text) {
        LinearLayout bubble = new LinearLayout(this);
        bubble.setOrientation(1);
        // Laid out like an own message: aligned to the end with the own bubble background.
        bubble.setGravity(8388613);
        bubble.setPadding(dp(82), dp(6), dp(34), dp(6));
        TextView content = new TextView(this);
        content.setText(text);
        content.setTextAppearance(R.style.YuleCommunityTextBody);
        content.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        content.setBackground(bubbleBackground(true));
        content.setPadding(dp(12), dp(9), dp(12), dp(9));
        bubble.addView(content);
        TextView status = new TextView(this);
        status.setText("发送失败，点此重试");
        status.setTextAppearance(R.style.YuleCommunityTextMeta);
        status.setTextColor(ColorCompat.getColor(this, R.color.yule_brand_pink_deep));
        bubble.addView(status);
        // A tap hands this bubble and the text to ClickDispatcher kind 2.
        bubble.setOnClickListener(new ClickDispatcher(this, bubble, text, 2));
        this.messagesContainer.addView(bubble);
        scrollToLatest();
    }

    private static String newClientId() {
        // A random UUID without its dashes, 32 hex characters, used for client_message_id and
        // batch tokens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Sends the composer: a picked image (with the text after it), or the text. */
    public final void sendMessage() {
        Editable editable = this.input.getText();
        String text = KotlinStrings.trim(editable == null ? "" : editable.toString()).toString();
        // The checks run in order: membership first, then the mute, then the content.
        if (!this.canSend) {
            ToastHelper.showToast(this, "请先加入聊天室后再发言", 0);
            updateComposerState();
            return;
        }
        if (this.muteRemainingSeconds > 0) {
            ToastHelper.showToast(this, "你已被禁言，还剩 " + formatDuration(this.muteRemainingSeconds), 0);
            updateInputState();
            return;
        }
        if (this.pendingImage != null) {
            // The image gets its own client id, which keys localImageMessages and
            // localImageStatuses.
            ImageAttachment draft = new ImageAttachment(this.pendingImage, newClientId());
            // Text sent with the image shares its batch token.
            String batchToken = StringUtils.isBlank(text) ? "" : newClientId();
            // The local bubble appears at once, before the upload starts.
            LinearLayout bubble = addLocalImageBubble(draft);
            // pendingImage is cleared right away, so a second tap does not send the same image
            // again.
            this.pendingImage = null;
            updatePendingImage();
            hideEmojiPanel();
            // The text and its batch token go to the upload task, so this path returns without
            // sending any text itself.
            runOnIoExecutor(new ChatImageUploadTask(this, draft, bubble, batchToken, text));
            scrollToLatest();
            updateSendButton();
            return;
        }
        if (StringUtils.isBlank(text)) {
            return;
        }
        // When the send fails, the typed text, the reply and the mentions stay in place for
        // another try.
        if (sendText(text, "", true)) {
            this.input.setText("");
            // Mentions are cleared only after a successful send.
            this.mentionCandidates.clear();
            resetComposer();
            scrollToLatest();
        } else {
            ToastHelper.showToast(this, "连接中，请稍后再试", 0);
            refreshSendState();
        }
    }

    /**
     * Sends a text message with the mentions still in it; withReply adds the quoted message. False
     * when the socket is not open.
     */
    public final boolean sendText(String text, String batchToken, boolean withReply) {
        try {
            JSONObject payload = new JSONObject()
                    .put("message_type", "text")
                    .put("content", text)
                    .put("client_message_id", newClientId());
            // An empty batch token is left out of the payload.
            if (!StringUtils.isBlank(batchToken)) {
                payload.put("batch_token", batchToken);
            }
            if (withReply && this.replyToMessageId > 0) {
                payload.put("reply_to_message_id", this.replyToMessageId);
            }
            JSONArray mentions = new JSONArray();
            for (Map.Entry<String, String> entry : this.mentionCandidates.entrySet()) {
                // A mention is sent only if its "@name" is still in the text; for example, picking
                // a member and then deleting their "@name" sends no id for them.
                if (text.contains("@" + entry.getValue())) {
                    mentions.put(entry.getKey());
                }
            }
            if (mentions.length() > 0) {
                payload.put("mentions", mentions);
            }
            return sendPayload(payload);
        } catch (Exception e) {
            return false;
        }
    }

    /** The bubble of an image being sent: the image and its status line, tagged for retries. */
    private LinearLayout addLocalImageBubble(ImageAttachment draft) {
        LinearLayout bubble = new LinearLayout(this);
        bubble.setOrientation(1);
        bubble.setGravity(8388613);
        bubble.setPadding(0, dp(6), dp(34), dp(6));
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(1);
        row.setGravity(8388613);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription("待发送的图片");
        Glide.with(this).load(draft.uri).into(image);
        row.addView(image, new LinearLayout.LayoutParams(dp(140), dp(140)));
        TextView status = new TextView(this);
        status.setTag("local-image-status");
        status.setText("图片上传中...");
        status.setTextAppearance(R.style.YuleCommunityTextMeta);
        status.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        row.addView(status);
        bubble.addView(row);
        // The LocalImageStatus tag lets code reach the draft and the status line from the bubble
        // alone.
        bubble.setTag(new LocalImageStatus(draft, status));
        // Registered under the client id, so applyRoomState puts the bubble back at the end when
        // it reloads.
        this.localImageMessages.put(draft.clientMessageId, bubble);
        this.messagesContainer.addView(bubble);
        return bubble;
    }

    // ---------------------------------------------------------------- emoji panel

    public final void hideEmojiPanel() {
        this.emojiPanel.setVisibility(8);
        updateEmojiToggle();
    }

    public final void updateEmojiToggle() {
        // The button shows a keyboard while the panel is visible and a smiley otherwise.
        this.emojiButton.setText(this.emojiPanel.getVisibility() == 0 ? "⌨" : "😊");
    }

    /** Draws the recently used emojis and the full set, eight to a row. */
    public final void refreshEmojiPickers() {
        this.emojiGrid.removeAllViews();
        // The recent section appears only once recentEmojis holds something.
        if (!this.recentEmojis.isEmpty()) {
            addEmojiSection("最近使用", this.recentEmojis);
        }
        addEmojiSection("全部表情", emojiReactionList);
    }

    private void addEmojiSection(String title, List<String> emojis) {
        TextView label = new TextView(this);
        label.setText(title);
        label.setTextAppearance(R.style.YuleCommunityTextMeta);
        label.setPadding(dp(4), dp(6), 0, dp(4));
        this.emojiGrid.addView(label);
        LinearLayout row = null;
        for (int index = 0; index < emojis.size(); index++) {
            // Every eighth emoji starts a new row.
            if (index % 8 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(0);
                this.emojiGrid.addView(row);
            }
            String emoji = emojis.get(index);
            TextView cell = new TextView(this);
            cell.setText(emoji);
            cell.setTextSize(22.0f);
            cell.setGravity(17);
            cell.setPadding(0, dp(6), 0, dp(6));
            cell.setOnClickListener(new ChatClickListener2(this, emoji));
            row.addView(cell, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        // Spacers with the same weight fill the last row up to 8 cells, so its emojis keep the
        // same width; for example, 36 emojis leave 4 in the last row plus 4 spacers, and a
        // multiple of 8 gets none.
        for (int index = emojis.size(); index % 8 != 0; index++) {
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0f));
        }
    }

    // ---------------------------------------------------------------- mentions

    public final void hideMentionPanel() {
        this.mentionSuggestionPanel.setVisibility(8);
        this.mentionSuggestionPanel.removeAllViews();
    }

    /** The "@query" that ends at the cursor: from the "@" to the cursor, or null. */
    public final DateFilterOption<Integer, Integer> findMentionQuery() {
        Editable text = this.input.getText();
        if (text == null) {
            return null;
        }
        int cursor = this.input.getSelectionStart();
        // A cursor outside the text, including -1 when there is no selection, gives null.
        if (cursor < 0 || cursor > text.length()) {
            return null;
        }
        // Looks back at most 20 characters and stops at whitespace. Example: "hi @li" with the
        // cursor at 6 finds "@" at 3 and returns 3 and 6, while "hi li" returns null.
        for (int index = cursor - 1; index >= 0 && cursor - index <= 20; index--) {
            char c = text.charAt(index);
            if (c == '@') {
                return new DateFilterOption<>(index, cursor);
            }
            if (Character.isWhitespace(c)) {
                return null;
            }
        }
        return null;
    }

    /** Drops the mentions whose "@name" is no longer in the text. */
    public final void pruneMentionCandidates() {
        Editable editable = this.input.getText();
        String text = editable == null ? "" : editable.toString();
        Iterator<Map.Entry<String, String>> iterator = this.mentionCandidates.entrySet().iterator();
        while (iterator.hasNext()) {
            // Uses the name stored when the mention was inserted; deleting that "@name" from the
            // text drops the member's entry.
            if (!text.contains("@" + iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }

    /** Shows the members matching the "@query" at the cursor; loads them first when needed. */
    public final void updateMentionSuggestions() {
        // Users who may not send never see suggestions.
        DateFilterOption<Integer, Integer> query = this.canSend ? findMentionQuery() : null;
        if (query == null) {
            hideMentionPanel();
            return;
        }
        this.mentionStart = query.first;
        this.mentionEnd = query.second;
        // With no members yet a hint is shown and one load is queued; mentionLoading stops later
        // keystrokes from queueing more while it stays set.
        if (this.memberList.isEmpty()) {
            showMentionHint("正在加载成员...");
            if (!this.mentionLoading) {
                this.mentionLoading = true;
                this.ioExecutor.execute(new ActionRunnable3(this, 7, new CommunityChatActions(this, 11)));
            }
            return;
        }
        // The keyword is the text between "@" and the cursor, trimmed and lower-cased; an empty
        // keyword matches every member.
        String keyword = this.input.getText().subSequence(query.first + 1, query.second).toString().trim().toLowerCase();
        this.mentionSuggestionPanel.removeAllViews();
        int shown = 0;
        for (JSONObject member : this.memberList) {
            // At most 6 rows are shown.
            if (shown >= 6) {
                break;
            }
            String nickname = member.optString("nickname");
            // The current user is never offered.
            if (member.optString("user_id").equals(this.currentUserId) || (!keyword.isEmpty() && !nickname.toLowerCase().contains(keyword))) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(0, dp(6), 0, dp(6));
            View avatar = AvatarFactory.createAvatarView(this, nickname, member.optString("avatar_url"), member.optString("badge"), 28, member.optString("user_id"), AvatarShape.ROUND, 0.34f);
            avatar.setOnClickListener(new MentionClickListener(this, member, 1));
            row.addView(avatar, new LinearLayout.LayoutParams(dp(28), dp(28)));
            TextView name = new TextView(this);
            name.setText(nickname);
            name.setTextAppearance(R.style.YuleCommunityTextBody);
            name.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            name.setPadding(dp(10), 0, 0, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, -2, 1.0f));
            row.setOnClickListener(new MentionClickListener(this, member, 2));
            this.mentionSuggestionPanel.addView(row);
            shown++;
        }
        // When nothing matches, the list is replaced by a hint and the panel stays visible.
        if (shown == 0) {
            showMentionHint("没有找到匹配的成员");
            return;
        }
        this.mentionSuggestionPanel.setVisibility(0);
    }

    public final void showMentionHint(String message) {
        this.mentionSuggestionPanel.removeAllViews();
        TextView hint = new TextView(this);
        hint.setText(message);
        hint.setTextAppearance(R.style.YuleCommunityTextSecondary);
        hint.setPadding(0, dp(6), 0, dp(6));
        this.mentionSuggestionPanel.addView(hint);
        this.mentionSuggestionPanel.setVisibility(0);
    }

    /** Inserts "@nickname " at the cursor for a member picked elsewhere (member search). */
    public final void insertMention(String userId, String nickname) {
        if (!this.canSend) {
            return;
        }
        String name = StringUtils.isBlank(nickname) ? "用户" : nickname;
        String mention = "@" + name + " ";
        Editable text = this.input.getText();
        // A cursor of -1 is treated as 0, and the insert point is clamped to the text length.
        int cursor = Math.max(0, this.input.getSelectionStart());
        this.pendingScrollAdjust = true;
        text.insert(Math.min(cursor, text.length()), mention);
        // Keyed by user id, so mentioning the same member twice keeps one entry with the latest
        // name.
        this.mentionCandidates.put(userId, name);
        this.input.setSelection(Math.min(cursor + mention.length(), text.length()));
        this.pendingScrollAdjust = false;
        this.input.requestFocus();
        updateSendButton();
    }

    // ---------------------------------------------------------------- dialogs and navigation

    /** A sheet of actions under a title and a subtitle; picking one closes it and runs it. */
    public final void showActionSheet(String title, String subtitle, ArrayList<ChatActionItem> items) {
        AlertDialog dialog = ChatUi.createDialog(this);
        LinearLayout content = ChatUi.createVerticalLayout(this);
        ChatUi.addCardTitle(this, content, title);
        TextView subtitleView = ChatUi.addMutedText(this, content, subtitle, 6);
        subtitleView.setMaxLines(3);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        for (ChatActionItem item : items) {
            TextView button = ChatUi.Companion.createButton(this, item.label, item.emphasized, item.destructive);
            button.setOnClickListener(new ClickHandler3(dialog, (ChipClickHandler) item.onClick));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = dp(10);
            content.addView(button, params);
        }
        ChatUi.showDialogWithContent(dialog, content);
    }

    public final void openUserProfile(String userId) {
        // A blank id shows a toast instead of opening the profile.
        String id = KotlinStrings.trim(userId).toString();
        if (StringUtils.isBlank(id)) {
            ToastHelper.showToast(this, "用户资料暂不可用", 0);
            return;
        }
        // The profile screen gets the same room extras plus the target user.
        startActivity(new Intent(this, CommunityChatUserProfileActivity.class)
                .putExtra("extra_city_id", getCityId())
                .putExtra("extra_city_name", (String) this.cityNameLazy.getValue())
                .putExtra("extra_channel", getChannel())
                .putExtra("extra_title", (String) this.titleLazy.getValue())
                .putExtra("extra_target_user_id", id));
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        setContentView(R.layout.activity_community_chat);
        ChatUi.applyInsetPadding(findViewById(R.id.chatHeader));
        this.titleView = findViewById(R.id.chatTitle);
        this.statusView = findViewById(R.id.chatStatus);
        this.roomInfoView = findViewById(R.id.chatRoomInfo);
        this.announcementCard = findViewById(R.id.chatAnnouncementCard);
        this.announcementView = findViewById(R.id.chatAnnouncementText);
        this.pinnedBar = findViewById(R.id.chatPinnedBar);
        this.scrollView = findViewById(R.id.chatScroll);
        this.messagesContainer = findViewById(R.id.chatMessages);
        this.newMessagesButton = findViewById(R.id.chatNewMessages);
        this.mentionSuggestionPanel = findViewById(R.id.chatMentionPanel);
        this.replyBar = findViewById(R.id.chatReplyBar);
        this.replyText = findViewById(R.id.chatReplyText);
        this.pendingImageBar = findViewById(R.id.chatPendingImageBar);
        this.pendingImageView = findViewById(R.id.chatPendingImage);
        this.joinBar = findViewById(R.id.chatJoinBar);
        this.joinText = findViewById(R.id.chatJoinText);
        this.joinButton = findViewById(R.id.chatJoinButton);
        this.composer = findViewById(R.id.chatComposer);
        this.input = findViewById(R.id.chatInput);
        this.sendButton = findViewById(R.id.chatSendBtn);
        this.emojiButton = findViewById(R.id.chatEmojiBtn);
        this.emojiPanel = findViewById(R.id.chatEmojiPanel);
        this.emojiGrid = findViewById(R.id.chatEmojiGrid);

        // The title from the extras shows until a payload with a room title replaces it.
        this.titleView.setText((String) this.titleLazy.getValue());
        findViewById(R.id.chatBackBtn).setOnClickListener(new ClickHandler4(new CommunityChatActions(this, 1), 4));
        findViewById(R.id.chatInfoBtn).setOnClickListener(new ClickHandler4(new CommunityChatActions(this, 2), 5));
        findViewById(R.id.chatReplyClose).setOnClickListener(new ClickHandler4(new CommunityChatActions(this, 0), 3));
        this.roomInfoView.setOnClickListener(new CommunityChatClickListener(this, 0));
        this.announcementCard.setOnClickListener(new CommunityChatClickListener(this, 3));
        this.pinnedBar.setOnClickListener(new CommunityChatClickListener(this, 4));
        findViewById(R.id.chatImageBtn).setOnClickListener(new CommunityChatClickListener(this, 1));
        this.sendButton.setOnClickListener(new CommunityChatClickListener(this, 2));
        findViewById(R.id.chatPendingImageRemove).setOnClickListener(new CommunityChatClickListener(this, 5));
        this.emojiButton.setOnClickListener(new CommunityChatClickListener(this, 8));
        this.input.setOnClickListener(new CommunityChatClickListener(this, 9));
        this.input.setOnEditorActionListener(new EditorActionListener(this, 1));
        this.input.setOnFocusChangeListener(new FocusChangeHandler(this, 1));
        this.input.addTextChangedListener(new ChatTextWatcher(this, 0));
        this.newMessagesButton.setOnClickListener(new ClickHandler3(this, 2, this.newMessagesButton));
        this.scrollView.setOnScrollChangeListener(new ChatScrollListener(this));
        refreshEmojiPickers();

        // The welcome text is shown until a payload brings a room description.
        this.roomInfoText = defaultRoomInfo();
        updateRoomInfo();
        updateStatus("加载中...");
        // The cached room shows at once; the fresh one replaces it when it arrives.
        JSONObject cached = loadRecentCache();
        if (cached != null) {
            // Applied with fresh false, so cached data places no unread divider.
            applyRoomState(cached, false);
        }
        // Called after the cache is applied, so a cached membership can already open the composer;
        // with no cache canSend is false and the join bar shows.
        updateComposerState();
        // The fresh load runs on the io executor while the socket connects.
        this.ioExecutor.execute(new CommunityChatTask(this, 3));
        connectWebSocket();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
    }

    @Override
    public final void onPause() {
        // Saved before super, so the cache and the read marker match the screen as it was left.
        persistRecentMessages();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // The flags are set first, so tasks that are still queued or posted see the screen as
        // closed.
        this.destroyed = true;
        this.closed = true;
        // Cancels a reconnect if one was posted on scrollView.
        this.scrollView.removeCallbacks(this.reconnectRunnable);
        WebSocket socket = this.webSocket;
        if (socket != null) {
            // socketClosing blocks sendPayload before the close starts; 1000 is the websocket code
            // for a normal closure.
            this.socketClosing = true;
            socket.close(1000, "bye");
        }
        this.webSocket = null;
        // Shutdown lets queued tasks finish but refuses new ones; runOnIoExecutor checks
        // isShutdown so it does not submit after this.
        this.ioExecutor.shutdown();
        super.onDestroy();
    }
}
