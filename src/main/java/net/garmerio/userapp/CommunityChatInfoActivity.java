/*
 * Builds the room info screen and sends what changed back to the chat through one shared result
 * intent. onCreate binds the layout views, wires each row to an action or click listener, shows
 * placeholder texts, and then queues three refresh tasks on a single background thread, so they
 * run one after another in the order queued. renderMembers and renderPendingRequests always clear
 * their containers and rebuild them from the shared lists memberList and pendingRequestList, so
 * they can be called again whenever those lists change. The join-mode helpers share TargetHolder
 * objects between the option rows and their click listener, so one tap can redraw both rows.
 * onDestroy stops the executor.
 */
package net.garmerio.userapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityResultLauncherHolder;
import app.ui.ApiTracker;
import app.ui.AvatarFactory;
import app.ui.AvatarShape;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ChipClickListener;
import app.ui.ClickHandler4;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.CommunityChatInfoAction;
import app.ui.CommunityChatInfoClickListener;
import app.ui.CommunityChatInfoRefresher;
import app.ui.CommunityChatInfoResultCallback;
import app.ui.CommunityInfoTask;
import app.ui.ContactToggleListener;
import app.ui.DateFilterOption;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.LazyHolder;
import app.ui.PickImageContract;
import app.ui.StringUtils;
import app.ui.TargetHolder;

import org.json.JSONObject;

/**
 * The info screen of a chat room (extras extra_city_id, extra_city_name, extra_channel,
 * extra_title, extra_room_info): members and join requests, the room description and the
 * announcement, pinned messages, message and member search, the join mode, and clearing the
 * history, leaving or dissolving the room. What changed goes back to the chat as result flags
 * (result_room_dissolved, result_room_left, result_history_cleared, result_announcement_updated,
 * result_room_info_updated with result_room_info_text), a picked message as result_message_json
 * and a picked member as result_mention_user_id and result_mention_nickname.
 */
public final class CommunityChatInfoActivity extends BaseActivity {
    public static final int defaultCode = 0;
    public static final int INITIAL_VALUE = 0;
    /** Members shown before the grid is expanded. */
    private static final int COLLAPSED_MEMBERS = 10;

    /**
     * Each holder is built with this activity and a distinct index. getCityId and getChannel cast
     * the values to Number and String, so the actions must produce those types or the getters
     * throw ClassCastException.
     */
    public final LazyHolder<Object> channelLazy = new LazyHolder<>(new CommunityChatInfoAction(this, 7));
    public final LazyHolder<Object> titleLazy = new LazyHolder<>(new CommunityChatInfoAction(this, 8));
    public final LazyHolder<Object> cityIdLazy = new LazyHolder<>(new CommunityChatInfoAction(this, 9));
    public final LazyHolder<Object> cityNameLazy = new LazyHolder<>(new CommunityChatInfoAction(this, 10));
    /** The room info text the chat passed in. */
    public final LazyHolder<Object> descriptionLazy = new LazyHolder<>(new CommunityChatInfoAction(this, 11));
    /**
     * A single thread runs the queued tasks strictly in submission order, one at a time. onDestroy
     * shuts it down, and any execute after that is rejected.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Members in display order; renderMembers reads it by index and shows at most ten unless
     * membersExpanded is set.
     */
    public final ArrayList<JSONObject> memberList = new ArrayList<>();
    /**
     * Each entry becomes one row with reject and approve buttons; when it is empty, the whole
     * pending card is hidden.
     */
    public final ArrayList<JSONObject> pendingRequestList = new ArrayList<>();
    /**
     * A single Intent is reused for every result, so flags set by earlier markResultChanged calls
     * are still present when later ones resend it.
     */
    public final Intent resultIntent = new Intent();
    /** Opens the message search. */
    public final ActivityResultLauncherHolder userProfileLauncher;
    /** Opens the member search. */
    public final ActivityResultLauncherHolder groupEditLauncher;
    /** Opens the pinned messages. */
    public final ActivityResultLauncherHolder announcementLauncher;
    /** Whether the user may dissolve the room, which also allows editing and the join mode. */
    public boolean announcementLoaded;
    /** Whether the user may leave the room. */
    public boolean pendingLoaded;
    /**
     * False at start, so the grid opens collapsed; renderMembers reads it to choose between all
     * members and the first ten.
     */
    public boolean membersExpanded;
    /** The room description as stored (the display shows a placeholder for ""). */
    public String searchKeyword = "";
    public String lastAnnouncement = "";
    /**
     * All view fields below are bound once in onCreate and are null before it; the render and mark
     * methods use them without checking for null.
     */
    public TextView titleText;
    public TextView memberStatusText;
    public ViewGroup memberGrid;
    public View memberMoreButton;
    public TextView announcementText;
    public TextView pinnedCountText;
    public TextView roomInfoValue;
    public TextView joinModeActionValue;
    public View roomInfoEditButton;
    public View joinMethodRow;
    public View leaveRoomRow;
    public View editAnnouncementButton;
    public View dissolveRoomRow;
    public View pendingCard;
    public LinearLayout pendingContainer;

    /**
     * Each launcher gets its own callback, told apart by the index 0, 1 or 2, and all three use
     * the same contract setting.
     */
    public CommunityChatInfoActivity() {
        this.userProfileLauncher = registerForResult(new CommunityChatInfoResultCallback(this, 0), new PickImageContract(3));
        this.groupEditLauncher = registerForResult(new CommunityChatInfoResultCallback(this, 1), new PickImageContract(3));
        this.announcementLauncher = registerForResult(new CommunityChatInfoResultCallback(this, 2), new PickImageContract(3));
    }

    /** Owners and admins lead the member grid. */
    public static boolean isPriorityMember(JSONObject member) {
        // optString returns "" for a missing key, so a member without a role is not a priority
        // member; the comparison is case-sensitive.
        String role = member.optString("role");
        return "owner".equals(role) || "admin".equals(role);
    }

    /**
     * One option row of the join-mode dialog: its title, its explanation and a check mark. Tapping
     * it selects mode in the shared holder and redraws both rows. Returns the row and its mark.
     */
    public static DateFilterOption createSettingRow(CommunityChatInfoActivity activity, TargetHolder selected, TargetHolder directRow, TargetHolder approvalRow, TargetHolder directText, TargetHolder approvalText, String title, String subtitle, String mode) {
        // Orientation 0 is horizontal and gravity 16 centers vertically. The text column takes the
        // remaining width through weight 1, and the mark sits at the end.
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(0);
        row.setGravity(16);
        row.setPadding(activity.dpToPx(14), activity.dpToPx(12), activity.dpToPx(14), activity.dpToPx(12));
        row.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_section_card_background));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(1);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextAppearance(R.style.YuleCommunityTextBody);
        titleView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
        texts.addView(titleView);
        TextView subtitleView = new TextView(activity);
        subtitleView.setText(subtitle);
        subtitleView.setTextAppearance(R.style.YuleCommunityTextMeta);
        subtitleView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
        texts.addView(subtitleView);
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The mark starts with no text; markOption fills it only for the selected mode.
        TextView mark = new TextView(activity);
        mark.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
        mark.setTextColor(ColorCompat.getColor(activity, R.color.yule_accent_soft));
        mark.setPadding(activity.dpToPx(10), 0, 0, 0);
        row.addView(mark);
        // The listener gets the shared holders, not the views, so it can redraw rows that are
        // stored in the holders after this call.
        row.setOnClickListener(new ContactToggleListener(selected, mode, activity, directRow, approvalRow, directText, approvalText));
        return new DateFilterOption(row, mark);
    }

    /** Marks the row of the selected join mode; rows not built yet are skipped. */
    public static void updateJoinOptions(CommunityChatInfoActivity activity, TargetHolder directRow, TargetHolder selected, TargetHolder approvalRow, TargetHolder directText, TargetHolder approvalText) {
        // Any value other than "approval", including null, counts as direct, so exactly one of the
        // two rows is marked. For example, "direct" or null marks the direct row, and "approval"
        // marks the other.
        boolean direct = !"approval".equals(selected.value);
        markOption(activity, (View) directRow.value, (TextView) directText.value, direct);
        markOption(activity, (View) approvalRow.value, (TextView) approvalText.value, !direct);
    }

    /**
     * Both arguments may be null, and each is checked on its own, so a row without a mark, or a
     * mark without a row, still gets updated.
     */
    private static void markOption(CommunityChatInfoActivity activity, View row, TextView mark, boolean selected) {
        if (row != null) {
            if (selected) {
                // The cast holds because createCardDrawable always returns a GradientDrawable. A
                // new drawable is built on each call, so the stroke added next never leaks into
                // another row.
                GradientDrawable drawable = (GradientDrawable) activity.createCardDrawable(ColorCompat.getColor(activity, R.color.yule_bg_card_alt), activity.dpToPx(14));
                drawable.setStroke(activity.dpToPx(1), ColorCompat.getColor(activity, R.color.yule_accent_soft));
                row.setBackground(drawable);
            } else {
                row.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_section_card_background));
            }
        }
        if (mark != null) {
            // An unselected mark gets empty text rather than being hidden, so the row keeps its
            // layout.
            mark.setText(selected ? "已选择" : "");
        }
    }

    public final int getCityId() {
        // The holder must yield a non-null Number; a null value throws here.
        return ((Number) this.cityIdLazy.getValue()).intValue();
    }

    public final String getChannel() {
        return (String) this.channelLazy.getValue();
    }

    public final int dpToPx(int dp) {
        // Multiplies by the screen density and truncates toward zero; for example, 14 dp at
        // density 2.75 gives 38.5, which becomes 38 px.
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /** A rounded rectangle filled with color. */
    public final Drawable createCardDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius is in pixels, so callers pass values already converted with dpToPx.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Sets the result flag key, so the chat learns what changed here. */
    public final void markResultChanged(String key) {
        this.resultIntent.putExtra(key, true);
        // -1 is RESULT_OK. The whole intent is set again on each call, so the chat receives every
        // flag set so far.
        setResult(-1, this.resultIntent);
    }

    /** The member grid: five to a row, the first ten unless expanded. */
    public final void renderMembers() {
        // Clearing first lets repeated calls, such as after toggling membersExpanded, rebuild the
        // grid instead of appending to it.
        this.memberGrid.removeAllViews();
        int total = this.memberList.size();
        // With no members, only the status text is shown (0 is VISIBLE, 8 is GONE), and the more
        // button is hidden.
        if (total == 0) {
            this.memberStatusText.setText("暂无群成员");
            this.memberStatusText.setVisibility(0);
            this.memberMoreButton.setVisibility(8);
            return;
        }
        this.memberStatusText.setVisibility(8);
        // For example, 23 members collapsed show 10 in two rows of five, and expanded show 23 in
        // five rows, the last holding three.
        int shown = this.membersExpanded ? total : Math.min(COLLAPSED_MEMBERS, total);
        LinearLayout row = null;
        for (int index = 0; index < shown; index++) {
            // A new row starts at every fifth index. Rows after the first get a 12 dp top margin.
            if (index % 5 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = index == 0 ? 0 : dpToPx(12);
                this.memberGrid.addView(row, params);
            }
            // row is never null here, because index 0 always creates it. Each cell has weight 1
            // and width 0, so the cells share the row equally.
            row.addView(createMemberCell(this.memberList.get(index)), new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        // The last row keeps five equal columns.
        for (int index = shown; index % 5 != 0; index++) {
            // Each spacer is 1 px high with weight 1. With 23 shown, indexes 23 and 24 add two
            // spacers; with 10 shown, the loop adds none. total is above zero here, so row is set.
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0f));
        }
        // The button appears only above ten members and toggles between a collapse label and one
        // with the total count. The cast requires infoMemberMore to be a TextView in the layout.
        if (total > COLLAPSED_MEMBERS) {
            ((TextView) this.memberMoreButton).setText(this.membersExpanded ? "收起" : "查看全部 " + total + " 位成员");
            this.memberMoreButton.setVisibility(0);
        } else {
            this.memberMoreButton.setVisibility(8);
        }
    }

    private View createMemberCell(JSONObject member) {
        String nickname = member.optString("nickname");
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(1);
        cell.setGravity(1);
        // The avatar size 44 matches the 44 dp layout box it is added with next.
        View avatar = AvatarFactory.createAvatarView(this, nickname, member.optString("avatar_url"), member.optString("badge"), 44, member.optString("user_id"), AvatarShape.ROUND, 0.34f);
        cell.addView(avatar, new LinearLayout.LayoutParams(dpToPx(44), dpToPx(44)));
        TextView name = new TextView(this);
        String role = member.optString("role");
        // Owners and admins get a role prefix before the nickname; other roles show the nickname
        // alone.
        name.setText("owner".equals(role) ? "群主·" + nickname : "admin".equals(role) ? "管理·" + nickname : nickname);
        name.setTextAppearance(R.style.YuleCommunityTextMeta);
        name.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
        name.setSingleLine(true);
        // A single line with an end ellipsis keeps long names from widening a grid column.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(1);
        name.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), 0);
        cell.addView(name, new LinearLayout.LayoutParams(-1, -2));
        return cell;
    }

    /** The pending join requests, each with its reject and approve buttons. */
    public final void renderPendingRequests() {
        // Like renderMembers, this rebuilds from scratch on each call.
        this.pendingContainer.removeAllViews();
        if (this.pendingRequestList.isEmpty()) {
            this.pendingCard.setVisibility(8);
            return;
        }
        this.pendingCard.setVisibility(0);
        for (JSONObject request : this.pendingRequestList) {
            String nickname = request.optString("nickname");
            // A blank nickname falls back to a generic user label, for both the avatar and the
            // name text.
            if (StringUtils.isBlank(nickname)) {
                nickname = "用户";
            }
            // The id comes from "id", then "request_id", then 0, so a request with neither key
            // passes 0 to both tasks.
            int requestId = request.optInt("id", request.optInt("request_id", 0));
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(0, dpToPx(10), 0, 0);
            View avatar = AvatarFactory.createAvatarView(this, nickname, request.optString("avatar_url"), request.optString("badge"), 36, request.optString("user_id"), AvatarShape.ROUND, 0.34f);
            row.addView(avatar, new LinearLayout.LayoutParams(dpToPx(36), dpToPx(36)));
            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(1);
            texts.setPadding(dpToPx(10), 0, dpToPx(8), 0);
            TextView name = new TextView(this);
            name.setText(nickname);
            name.setTextAppearance(R.style.YuleCommunityTextBody);
            name.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
            texts.addView(name);
            // The time line is added only when the formatted time is not blank, so rows without
            // requested_at show just the name.
            String time = CloseUtils.formatTime(request.optString("requested_at"));
            if (!StringUtils.isBlank(time)) {
                TextView timeView = new TextView(this);
                timeView.setText("申请于 " + time);
                timeView.setTextAppearance(R.style.YuleCommunityTextMeta);
                timeView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
                texts.addView(timeView);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView reject = ChatUi.createDefaultButton(this, "拒绝", false, 12);
            reject.setMinHeight(dpToPx(34));
            // Each task captures this row's requestId when the row is built, so the buttons stay
            // tied to their own request.
            reject.setOnClickListener(new ChipClickListener(new CommunityInfoTask(this, requestId, 0), 3));
            row.addView(reject);
            TextView approve = ChatUi.createDefaultButton(this, "同意", true, 8);
            approve.setMinHeight(dpToPx(34));
            approve.setOnClickListener(new ChipClickListener(new CommunityInfoTask(this, requestId, 1), 4));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginStart(dpToPx(8));
            row.addView(approve, params);
            this.pendingContainer.addView(row);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById, and the views must be bound before the
        // listeners are attached and the placeholders set.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        // Edge-to-edge is switched on only from API level 33.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        setContentView(R.layout.activity_community_chat_info);
        // Inset padding on the header keeps it clear of the system bars.
        ChatUi.applyInsetPadding(findViewById(R.id.infoHeader));
        this.titleText = findViewById(R.id.infoTitle);
        this.memberStatusText = findViewById(R.id.infoMemberStatus);
        this.memberGrid = findViewById(R.id.infoMemberGrid);
        this.memberMoreButton = findViewById(R.id.infoMemberMore);
        this.announcementText = findViewById(R.id.infoAnnouncementValue);
        this.pinnedCountText = findViewById(R.id.infoPinnedCount);
        this.roomInfoValue = findViewById(R.id.infoRoomInfoValue);
        this.joinModeActionValue = findViewById(R.id.infoJoinModeValue);
        this.roomInfoEditButton = findViewById(R.id.infoRoomInfoEdit);
        this.joinMethodRow = findViewById(R.id.infoJoinModeRow);
        this.leaveRoomRow = findViewById(R.id.infoLeaveRow);
        this.editAnnouncementButton = findViewById(R.id.infoAnnouncementEdit);
        this.dissolveRoomRow = findViewById(R.id.infoDissolveRow);
        this.pendingCard = findViewById(R.id.infoPendingCard);
        this.pendingContainer = findViewById(R.id.infoPendingList);
        // The back, member search and message search rows use ClickHandler4; the join-mode, clear,
        // leave and dissolve rows use ChipClickListener, each with its own action index.
        findViewById(R.id.infoBackBtn).setOnClickListener(new ClickHandler4(new CommunityChatInfoAction(this, 1), 6));
        this.memberMoreButton.setOnClickListener(new CommunityChatInfoClickListener(this, 0));
        this.roomInfoEditButton.setOnClickListener(new CommunityChatInfoClickListener(this, 1));
        this.editAnnouncementButton.setOnClickListener(new CommunityChatInfoClickListener(this, 2));
        findViewById(R.id.infoPinnedRow).setOnClickListener(new CommunityChatInfoClickListener(this, 3));
        findViewById(R.id.infoMemberSearchRow).setOnClickListener(new ClickHandler4(new CommunityChatInfoAction(this, 6), 7));
        findViewById(R.id.infoSearchRow).setOnClickListener(new ClickHandler4(new CommunityChatInfoAction(this, 0), 8));
        this.joinMethodRow.setOnClickListener(new ChipClickListener(new CommunityChatInfoAction(this, 2), 3));
        findViewById(R.id.infoClearRow).setOnClickListener(new ChipClickListener(new CommunityChatInfoAction(this, 4), 4));
        this.leaveRoomRow.setOnClickListener(new ChipClickListener(new CommunityChatInfoAction(this, 3), 3));
        this.dissolveRoomRow.setOnClickListener(new ChipClickListener(new CommunityChatInfoAction(this, 5), 4));
        // The chat's room info shows until the members response brings the stored one.
        String description = (String) this.descriptionLazy.getValue();
        // A null description becomes "", so later blank checks and comparisons never see null.
        this.searchKeyword = description == null ? "" : description;
        // The placeholder is shown only when the stored text is blank; the field keeps "".
        this.roomInfoValue.setText(StringUtils.isBlank(this.searchKeyword) ? "暂无群说明" : this.searchKeyword);
        this.announcementText.setText("暂无群公告");
        this.pinnedCountText.setText("0 条");
        // Placeholders are set before the tasks are queued, so they show until any task changes
        // them. The single thread runs tasks 3, 4 and 5 in that order.
        this.backgroundExecutor.execute(new CommunityChatInfoRefresher(this, 3));
        this.backgroundExecutor.execute(new CommunityChatInfoRefresher(this, 4));
        this.backgroundExecutor.execute(new CommunityChatInfoRefresher(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // The secure flag is added again on each resume, not only in onCreate.
            window.addFlags(8192);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown stops new tasks, but it does not interrupt the tasks that are already queued or
        // running.
        this.backgroundExecutor.shutdown();
        super.onDestroy();
    }
}
