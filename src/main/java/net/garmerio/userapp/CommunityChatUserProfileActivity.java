/*
 * Builds a user's profile screen. onCreate binds every value view and draws the joined-rooms list
 * once, which shows its placeholder because the list starts empty. It then either shows a failure
 * status when the target user id is blank, or shows a loading status and queues
 * ActivityTaskRunnable kind 7. joinedRooms and roomListExpanded are the state refreshJoinedRooms
 * renders. showActionDialog builds a confirmation dialog around a ChipClickHandler. requestAsync
 * uses the same single-thread executor as the load, so loads and requests run one at a time in
 * submission order.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ChipClickHandler;
import app.ui.ChipClickListener;
import app.ui.ClickHandler3;
import app.ui.ClickHandler4;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.DismissListener;
import app.ui.EdgeToEdgeHelper;
import app.ui.LazyHolder;
import app.ui.ProfileRequestTask;
import app.ui.StringUtils;
import app.ui.UserProfileActions;

import org.json.JSONObject;

/**
 * A user's profile (extra extra_target_user_id). Opened from a chat room (with extra_city_id,
 * extra_city_name, extra_channel and extra_title) it also shows the user's state in that room,
 * and, to the room's moderators, the mute, unmute, remove and join review actions.
 */
public final class CommunityChatUserProfileActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * These four holders wrap UserProfileActions with kind codes 1, 2, 3 and 8. The typed getters
     * below cast their values, so each holder must yield what its getter expects: a Number, a
     * String or a Boolean.
     */
    public final LazyHolder<Object> currentChannel = new LazyHolder<>(new UserProfileActions(this, 1));
    public final LazyHolder<Object> currentCityId = new LazyHolder<>(new UserProfileActions(this, 2));
    public final LazyHolder<Object> roomInfoVisible = new LazyHolder<>(new UserProfileActions(this, 3));
    public final LazyHolder<Object> userName = new LazyHolder<>(new UserProfileActions(this, 8));
    /**
     * This single worker thread is shared by the initial load and every requestAsync call.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * These are the rooms refreshJoinedRooms lists, in list order. The list is empty when onCreate
     * first renders it.
     */
    public final ArrayList<JSONObject> joinedRooms = new ArrayList<>();
    /**
     * Starts false, so the list begins collapsed to three rooms. refreshJoinedRooms reads it on
     * every call.
     */
    public boolean roomListExpanded;
    /**
     * The views from here down are bound by findViewById in onCreate and are null before then.
     */
    public ViewGroup profileCard;
    public TextView profileNameText;
    public TextView profileBadgeText;
    public TextView profileStatusText;
    public TextView inviteValue;
    public TextView postCountValue;
    public TextView replyCountValue;
    public TextView followedCitiesValue;
    public TextView joinedCommunityValue;
    public TextView lastActiveValue;
    public TextView membershipValue;
    public TextView joinedRoomValue;
    public TextView messageCountValue;
    public TextView pendingReviewValue;
    public TextView applyTimeValue;
    public TextView mutedValue;
    public TextView muteExpireValue;
    public ViewGroup roomInfoCard;
    public ViewGroup moderationStatusCard;
    public ViewGroup moderationActionCard;
    public ViewGroup moderationActionContainer;
    public TextView moderationActionHint;
    public LinearLayout roomsContainer;
    public TextView roomsToggle;

    /** The short form of a server time, or fallback when there is none. */
    public static String formatTimeOrDefault(String value, String fallback) {
        // Example: if CloseUtils.formatTime returns a blank string for value, fallback is
        // returned; any non-blank formatted text is returned unchanged.
        String time = CloseUtils.formatTime(value);
        return StringUtils.isBlank(time) ? fallback : time;
    }

    /**
     * A confirmation dialog: title, message, a cancel button and the confirming button, which
     * closes the dialog and runs onConfirm.
     */
    public static void showActionDialog(CommunityChatUserProfileActivity activity, String title, String message, String confirm, boolean destructive, ChipClickHandler onConfirm) {
        // The content is assembled first (title, muted message, then the button row) and handed to
        // showDialogWithContent only at the end.
        AlertDialog dialog = ChatUi.createDialog(activity);
        LinearLayout content = ChatUi.createVerticalLayout(activity);
        ChatUi.addCardTitle(activity, content, title);
        ChatUi.addMutedText(activity, content, message, 8);
        LinearLayout buttons = ChatUi.createHorizontalLayout(activity);
        // The button row is attached to content before its buttons are added. Cancel goes in with
        // false and confirm with true through addWeightedView.
        ChatUi.addSectionView(activity, content, buttons);
        TextView cancel = ChatUi.createDefaultButton(activity, "取消", false, 12);
        cancel.setOnClickListener(new DismissListener(dialog, 11));
        ChatUi.addWeightedView(activity, buttons, cancel, false);
        // destructive is passed straight to the button factory together with filled set to true.
        TextView confirmView = ChatUi.Companion.createButton(activity, confirm, true, destructive);
        confirmView.setOnClickListener(new ClickHandler3(dialog, onConfirm));
        ChatUi.addWeightedView(activity, buttons, confirmView, true);
        ChatUi.showDialogWithContent(dialog, content);
    }

    public final int getCurrentCityId() {
        // The holder's value must be a Number. intValue narrows any wider type, so a Long 12 gives
        // 12.
        return ((Number) this.currentCityId.getValue()).intValue();
    }

    public final String getCurrentChannel() {
        return (String) this.currentChannel.getValue();
    }

    /** The id of the user whose profile this is. */
    public final String getUserName() {
        return (String) this.userName.getValue();
    }

    /** Whether the profile was opened from a room, so its room state and moderation show. */
    public final boolean isRoomInfoVisible() {
        // Unboxing requires the holder to yield a non-null Boolean.
        return ((Boolean) this.roomInfoVisible.getValue()).booleanValue();
    }

    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    public final void showProfileStatus(String message) {
        // Sets the text and makes the line VISIBLE (0). Nothing in this class hides it again.
        this.profileStatusText.setText(message);
        this.profileStatusText.setVisibility(0);
    }

    /** A full-width action button of the moderation card that runs handler when tapped. */
    public final TextView createActionButton(String label, boolean filled, boolean destructive, ChipClickHandler handler) {
        TextView button = ChatUi.Companion.createButton(this, label, filled, destructive);
        // handler is wrapped in ChipClickListener with kind code 5.
        button.setOnClickListener(new ChipClickListener(handler, 5));
        return button;
    }

    /** POSTs body to path in the background; UiUpdateTask kind 4 reports and reloads the profile. */
    public final void requestAsync(String path, JSONObject body, String failureMessage, String successMessage) {
        // This runs on the same single thread as the profile load, so a request starts only after
        // every earlier queued task has ended.
        this.backgroundExecutor.execute(new ProfileRequestTask(this, path, body, failureMessage, successMessage));
    }

    /** Lists the rooms the user joined: the first three, or all of them when expanded. */
    public final void refreshJoinedRooms() {
        LinearLayout container = this.roomsContainer;
        // The container is cleared first, so each call replaces the previous rows instead of
        // appending to them.
        container.removeAllViews();
        int total = this.joinedRooms.size();
        // With no rooms, one placeholder line is shown and the toggle is hidden. The early return
        // skips both the row loop and the toggle logic.
        if (total == 0) {
            TextView empty = new TextView(this);
            empty.setText("暂未加入聊天室");
            empty.setTextAppearance(R.style.YuleCommunityTextSecondary);
            empty.setPadding(0, dpToPx(6), 0, dpToPx(6));
            container.addView(empty);
            this.roomsToggle.setVisibility(8);
            return;
        }
        // Collapsed shows at most three rooms: 5 rooms give 3 rows, and 2 rooms give 2. Expanded
        // shows every room.
        int shown = this.roomListExpanded ? total : Math.min(3, total);
        for (int index = 0; index < shown; index++) {
            JSONObject room = this.joinedRooms.get(index);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(1);
            row.setPadding(0, dpToPx(6), 0, dpToPx(6));
            TextView title = new TextView(this);
            String roomTitle = room.optString("title");
            // A blank title falls back to the generic room label.
            title.setText(StringUtils.isBlank(roomTitle) ? "聊天室" : roomTitle);
            title.setTextAppearance(R.style.YuleCommunityTextBody);
            title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            row.addView(title);
            String role = room.optString("role");
            // Owner and admin get their own labels, and any other or missing role shows as a
            // member.
            String roleText = "owner".equals(role) ? "群主" : "admin".equals(role) ? "管理员" : "成员";
            String cityName = room.optString("city_name");
            TextView meta = new TextView(this);
            // The meta line reads "city · role", or just the role when city_name is blank.
            meta.setText(StringUtils.isBlank(cityName) ? roleText : cityName + " · " + roleText);
            meta.setTextAppearance(R.style.YuleCommunityTextMeta);
            meta.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
            row.addView(meta);
            container.addView(row);
        }
        // The toggle appears only with more than three rooms. Collapsed, it offers expand-all with
        // the total, e.g. "展开全部 (5)"; expanded, it offers collapse. With three or fewer rooms
        // every row already shows, so the toggle is hidden.
        if (total > 3) {
            this.roomsToggle.setText(this.roomListExpanded ? "收起" : "展开全部 (" + total + ")");
            this.roomsToggle.setVisibility(0);
        } else {
            this.roomsToggle.setVisibility(8);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        // Edge-to-edge is enabled only from API 33 up; older versions keep the default window
        // layout.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        // The layout must be set before any of the findViewById calls that follow.
        setContentView(R.layout.activity_community_chat_user_profile);
        ChatUi.applyInsetPadding(findViewById(R.id.profileHeader));
        findViewById(R.id.profileBackBtn).setOnClickListener(new ClickHandler4(new UserProfileActions(this, 0), 13));
        this.profileCard = findViewById(R.id.profileCard);
        this.profileNameText = findViewById(R.id.profileNameText);
        this.profileBadgeText = findViewById(R.id.profileBadgeText);
        this.profileStatusText = findViewById(R.id.profileStatusText);
        this.inviteValue = findViewById(R.id.profileInviteValue);
        this.postCountValue = findViewById(R.id.profilePostCountValue);
        this.replyCountValue = findViewById(R.id.profileReplyCountValue);
        this.followedCitiesValue = findViewById(R.id.profileFollowedCitiesValue);
        this.joinedCommunityValue = findViewById(R.id.profileJoinedCommunityValue);
        this.lastActiveValue = findViewById(R.id.profileLastActiveValue);
        this.membershipValue = findViewById(R.id.profileMembershipValue);
        this.joinedRoomValue = findViewById(R.id.profileJoinedRoomValue);
        this.messageCountValue = findViewById(R.id.profileMessageCountValue);
        this.pendingReviewValue = findViewById(R.id.profilePendingValue);
        this.applyTimeValue = findViewById(R.id.profileRequestTimeValue);
        this.mutedValue = findViewById(R.id.profileMutedValue);
        this.muteExpireValue = findViewById(R.id.profileMuteUntilValue);
        this.roomInfoCard = findViewById(R.id.profileRoomInfoCard);
        this.moderationStatusCard = findViewById(R.id.profileModerationStatusCard);
        this.moderationActionCard = findViewById(R.id.profileModerationActionCard);
        this.moderationActionContainer = findViewById(R.id.profileModerationActions);
        this.moderationActionHint = findViewById(R.id.profileModerationEmpty);
        this.roomsContainer = findViewById(R.id.profileRoomsContainer);
        this.roomsToggle = findViewById(R.id.profileRoomsToggle);
        // The toggle's click handler, ClickHandler4 kind 12, is wired before the first render.
        this.roomsToggle.setOnClickListener(new ClickHandler4(this, 12));
        // joinedRooms is still empty here, so this first render shows the placeholder and hides
        // the toggle.
        refreshJoinedRooms();
        // A blank target user id stops here with a failure status, and no background load is
        // queued.
        if (StringUtils.isBlank(getUserName())) {
            showProfileStatus("资料加载失败");
            return;
        }
        showProfileStatus("加载中...");
        // The loading status is already visible when ActivityTaskRunnable kind 7 is queued on the
        // worker thread.
        this.backgroundExecutor.execute(new ActivityTaskRunnable(this, 7));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // The secure flag is re-applied on every resume, so it is still set when the activity
            // returns to the foreground.
            window.addFlags(8192);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets queued loads or requests finish but accepts no new ones. It runs before
        // super.onDestroy.
        this.backgroundExecutor.shutdown();
        super.onDestroy();
    }
}
