/*
 * Applies one server response to a community chat info screen, with the branch chosen by an
 * integer task type: loading the announcement, the pinned count, the member and room details,
 * dissolving, clearing history, leaving, or, for any other type, publishing an announcement. The
 * task holds the activity and the JsonResult and reads and writes the activity's fields and views
 * directly, so it must run on the UI thread. Every branch first returns early if the activity is
 * finishing or destroyed. It then picks texts and visibility from the result's success flag and
 * JSON, and some branches record a result key on the activity and close it. JSON parse errors from
 * copying objects are rethrown unchecked.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that carries everything its run needs as final fields, so run itself takes no
 * arguments.
 */
public final class ChatInfoUpdateTask implements Runnable {
    /**
     * Selects the branch in run: 0 announcement load, 1 pinned count, 2 members and room info, 3
     * dissolve, 4 clear history, 5 leave, and any other value publish announcement.
     */
    public final int taskType;
    /**
     * Activity whose fields and views run updates; it must be non-null, as every branch calls
     * isFinishing on it.
     */
    public final CommunityChatInfoActivity activity;
    /**
     * Response to apply; it must be non-null, since every branch reads its json or its success
     * flag.
     */
    public final JsonResult result;

    /**
     * Stores the three values as given, with no checks; note that the task type comes last in the
     * argument list.
     */
    public ChatInfoUpdateTask(CommunityChatInfoActivity activity, JsonResult result, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        // The only checked exception in here is the JSONException from reparsing member and
        // request objects in branch 2.
        try {
            int i = this.taskType;
            CommunityChatInfoActivity communityChatInfoActivity = this.activity;
            JsonResult jsonResult = this.result;
            switch (i) {
                case 0:
                    int announceCode = CommunityChatInfoActivity.defaultCode;
                    // A closing activity skips the whole branch, so a late response never touches
                    // views that are going away.
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    String content = null;
                    // A null json, or a missing or non-object announcement, leaves content null,
                    // and the next step turns that into an empty string.
                    JSONObject optJSONObject = jsonResult.json == null ? null : jsonResult.json.optJSONObject("announcement");
                    if (optJSONObject != null) {
                        content = optJSONObject.optString("content");
                    }
                    if (content == null) {
                        content = "";
                    }
                    // Stored whatever the success flag, so a failed response without an
                    // announcement resets the cached text to empty.
                    communityChatInfoActivity.lastAnnouncement = KotlinStrings.trim(content).toString();
                    TextView announcementView = communityChatInfoActivity.announcementText;
                    // Placeholder shown whenever there is no usable announcement text; only the
                    // two cases below replace it.
                    String str = "\u6682\u65e0\u7fa4\u516c\u544a";
                    if (announcementView == null) {
                        // If throwUninitialized returns, throw null raises a NullPointerException,
                        // so an unset view is never used.
                        RuntimeHelpers.throwUninitialized("announcementValue");
                        throw null;
                    }
                    // A failed response shows the server's message or the fallback text, even if
                    // it carries announcement content. On success the content is shown only when
                    // the announcement exists, is not flagged is_deleted and is non-empty; e.g.
                    // {"content":"Hi","is_deleted":true} keeps the placeholder.
                    if (!jsonResult.isSuccess()) {
                        str = jsonResult.messageOrDefault("\u52a0\u8f7d\u7fa4\u516c\u544a\u5931\u8d25");
                    } else if (optJSONObject != null && !optJSONObject.optBoolean("is_deleted")) {
                        // Unlike lastAnnouncement, the displayed text comes from
                        // JsonUtils.optString and is not trimmed here.
                        String announcement = JsonUtils.optString(optJSONObject, "content", "optString(...)");
                        if (!StringUtils.isNullOrEmpty(announcement)) {
                            str = announcement;
                        }
                    }
                    announcementView.setText(str);
                    return;
                case 1:
                    int pinsCode = CommunityChatInfoActivity.defaultCode;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    int pinCount = 0;
                    // The count is read without checking the success flag, so a failed response or
                    // a missing pins_summary shows 0; e.g. {"pins_summary":{"count":3}} gives "3"
                    // followed by the suffix string.
                    if (!(jsonResult.json == null || jsonResult.json.optJSONObject("pins_summary") == null)) {
                        pinCount = jsonResult.json.optJSONObject("pins_summary").optInt("count", 0);
                    }
                    TextView textView = communityChatInfoActivity.pinnedCountText;
                    // Unlike the other views, a missing pinnedCountText is skipped silently
                    // instead of raising.
                    if (textView != null) {
                        textView.setText(pinCount + " \u6761");
                        return;
                    }
                    return;
                case 2:
                    int membersCode = CommunityChatInfoActivity.defaultCode;
                    // Both lists belong to the activity and are changed in place, so renderMembers
                    // and renderPendingRequests see the changes.
                    ArrayList pendingList = communityChatInfoActivity.pendingRequestList;
                    ArrayList memberList = communityChatInfoActivity.memberList;
                    JSONObject json = jsonResult.json;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    // On failure the status text shows the message and is made visible (0 is
                    // View.VISIBLE), the grid is emptied and the more button is hidden (8 is
                    // View.GONE). memberList is left as it was, while the pending list is cleared
                    // and re-rendered.
                    if (!jsonResult.isSuccess()) {
                        TextView statusView = communityChatInfoActivity.memberStatusText;
                        if (statusView == null) {
                            RuntimeHelpers.throwUninitialized("memberStatusText");
                            throw null;
                        }
                        statusView.setText(jsonResult.messageOrDefault("\u52a0\u8f7d\u7fa4\u6210\u5458\u5931\u8d25"));
                        View statusView2 = communityChatInfoActivity.memberStatusText;
                        if (statusView2 == null) {
                            RuntimeHelpers.throwUninitialized("memberStatusText");
                            throw null;
                        }
                        statusView2.setVisibility(0);
                        ViewGroup memberGrid = communityChatInfoActivity.memberGrid;
                        if (memberGrid == null) {
                            RuntimeHelpers.throwUninitialized("memberGrid");
                            throw null;
                        }
                        memberGrid.removeAllViews();
                        View moreButton = communityChatInfoActivity.memberMoreButton;
                        if (moreButton == null) {
                            RuntimeHelpers.throwUninitialized("memberMoreButton");
                            throw null;
                        }
                        moreButton.setVisibility(8);
                        pendingList.clear();
                        communityChatInfoActivity.renderPendingRequests();
                        return;
                    }
                    // Cleared only on success, after the failure branch has returned.
                    memberList.clear();
                    // A successful response without a body is treated as an empty object, which
                    // yields no members, no pending requests and the default room texts.
                    if (json == null) {
                        json = new JSONObject();
                    }
                    ArrayList<JSONObject> members = new ArrayList<>();
                    // Insertion-ordered set of user ids already taken; add returns false for a
                    // repeat, so the first occurrence of a user wins.
                    LinkedHashSet<String> seenIds = new LinkedHashSet<>();
                    JSONArray membersArray = json.optJSONArray("members");
                    // Use the full member list when present, otherwise online and recently active members
                    Iterable arrays;
                    // An empty members array counts as absent, so {"members":[]} falls back to the
                    // online and recent arrays.
                    if ((membersArray == null ? new JSONArray() : membersArray).length() > 0) {
                        JSONArray allMembers = json.optJSONArray("members");
                        arrays = RuntimeHelpers.listOf(allMembers == null ? new JSONArray() : allMembers);
                    } else {
                        JSONArray onlineMembers = json.optJSONArray("online_members");
                        JSONArray recentMembers = json.optJSONArray("recent_active_members");
                        arrays = CollectionsUtil.listOf(new JSONArray[]{onlineMembers == null ? new JSONArray() : onlineMembers, recentMembers == null ? new JSONArray() : recentMembers});
                    }
                    Iterator iterator = arrays.iterator();
                    while (iterator.hasNext()) {
                        JSONArray array = (JSONArray) iterator.next();
                        int length = array.length();
                        // Entries must be JSON objects with a non-empty user_id and nickname, and
                        // all others are skipped. Example: online [A, B] and recent [B, C] give A,
                        // B, C, with B taken from the online array.
                        for (int index = 0; index < length; index++) {
                            JSONObject member = array.optJSONObject(index);
                            if (member != null) {
                                String optString = JsonUtils.optString(member, "user_id", "optString(...)");
                                String optString2 = JsonUtils.optString(member, "nickname", "optString(...)");
                                if (!StringUtils.isNullOrEmpty(optString) && !StringUtils.isNullOrEmpty(optString2) && seenIds.add(optString)) {
                                    // Each kept member is reparsed from its string form, so later
                                    // edits to the stored object do not reach the response JSON; a
                                    // parse failure surfaces as JSONException.
                                    members.add(new JSONObject(member.toString()));
                                }
                            }
                        }
                    }
                    // The collected members are sorted with the nested comparator chain built
                    // here, which receives the activity, and are then appended to the now-empty
                    // memberList.
                    kotlin.collections.CollectionsKt.addAll(memberList, CollectionUtils.sorted(members, new SortComparator(new SortComparator(new InviteCountComparator(new ItemComparator(communityChatInfoActivity, 2), communityChatInfoActivity, 0), 1), 0)));
                    JSONObject optJSONObject2 = json == null ? null : json.optJSONObject("room_info");
                    JSONObject optJSONObject3 = json == null ? null : json.optJSONObject("membership");
                    // The room description comes from room_info.content, falling back to the
                    // activity's lazily computed description and then to an empty string.
                    String optString3 = optJSONObject2 != null ? optJSONObject2.optString("content") : null;
                    if (optString3 == null) {
                        optString3 = "";
                    }
                    if (StringUtils.isNullOrEmpty(optString3)) {
                        optString3 = (String) communityChatInfoActivity.descriptionLazy.getValue();
                        if (StringUtils.isNullOrEmpty(optString3)) {
                            optString3 = "";
                        }
                    }
                    // searchKeyword receives the description before the placeholder is
                    // substituted, so it stays empty instead of holding display text.
                    communityChatInfoActivity.searchKeyword = optString3;
                    TextView textView2 = communityChatInfoActivity.roomInfoValue;
                    if (textView2 == null) {
                        RuntimeHelpers.throwUninitialized("roomInfoValue");
                        throw null;
                    }
                    // This placeholder is used for display only.
                    if (StringUtils.isNullOrEmpty(optString3)) {
                        optString3 = "\u6682\u65e0\u7fa4\u8bf4\u660e";
                    }
                    textView2.setText(optString3);
                    // A missing or empty join_mode_label shows the fallback label.
                    String optString4 = optJSONObject2 != null ? optJSONObject2.optString("join_mode_label") : null;
                    if (optString4 == null) {
                        optString4 = "";
                    }
                    if (StringUtils.isNullOrEmpty(optString4)) {
                        optString4 = "\u76f4\u63a5\u52a0\u5165";
                    }
                    TextView textView3 = communityChatInfoActivity.joinModeActionValue;
                    if (textView3 == null) {
                        RuntimeHelpers.throwUninitialized("joinModeActionValue");
                        throw null;
                    }
                    textView3.setText(optString4);
                    // Both flags are false when membership is absent. announcementLoaded holds
                    // can_dissolve_room, and it drives the edit button, the join mode row, the
                    // announcement edit button and the dissolve row together.
                    boolean canDissolve = optJSONObject3 != null && optJSONObject3.optBoolean("can_dissolve_room");
                    communityChatInfoActivity.announcementLoaded = canDissolve;
                    // pendingLoaded is true only for a member of a custom room who cannot manage
                    // requests, e.g. is_custom_room true, is_member true and can_manage_requests
                    // false; it alone controls the leave row.
                    communityChatInfoActivity.pendingLoaded = optJSONObject3 != null && optJSONObject3.optBoolean("is_custom_room") && optJSONObject3.optBoolean("is_member") && !optJSONObject3.optBoolean("can_manage_requests");
                    View editButton = communityChatInfoActivity.roomInfoEditButton;
                    if (editButton == null) {
                        RuntimeHelpers.throwUninitialized("roomInfoEditButton");
                        throw null;
                    }
                    // 0 shows the view and 8 hides it (View.VISIBLE and View.GONE).
                    editButton.setVisibility(communityChatInfoActivity.announcementLoaded ? 0 : 8);
                    View joinModeRow = communityChatInfoActivity.joinMethodRow;
                    if (joinModeRow == null) {
                        RuntimeHelpers.throwUninitialized("joinModeAction");
                        throw null;
                    }
                    joinModeRow.setVisibility(communityChatInfoActivity.announcementLoaded ? 0 : 8);
                    View leaveRow = communityChatInfoActivity.leaveRoomRow;
                    if (leaveRow == null) {
                        RuntimeHelpers.throwUninitialized("leaveRoomAction");
                        throw null;
                    }
                    leaveRow.setVisibility(communityChatInfoActivity.pendingLoaded ? 0 : 8);
                    View announcementEdit = communityChatInfoActivity.editAnnouncementButton;
                    if (announcementEdit == null) {
                        RuntimeHelpers.throwUninitialized("announcementEditButton");
                        throw null;
                    }
                    announcementEdit.setVisibility(communityChatInfoActivity.announcementLoaded ? 0 : 8);
                    View dissolveRow = communityChatInfoActivity.dissolveRoomRow;
                    if (dissolveRow == null) {
                        RuntimeHelpers.throwUninitialized("dissolveRoomAction");
                        throw null;
                    }
                    dissolveRow.setVisibility(communityChatInfoActivity.announcementLoaded ? 0 : 8);
                    // Rebuilt from scratch for each response, so repeated responses never
                    // duplicate requests.
                    pendingList.clear();
                    JSONArray pendingArray = json == null ? null : json.optJSONArray("pending_requests");
                    if (pendingArray == null) {
                        pendingArray = new JSONArray();
                    }
                    int length2 = pendingArray.length();
                    for (int requestIndex = 0; requestIndex < length2; requestIndex++) {
                        JSONObject request = pendingArray.optJSONObject(requestIndex);
                        // A non-object entry becomes an empty object instead of being dropped, so
                        // the list length always equals the array length.
                        if (request == null) {
                            request = new JSONObject();
                        }
                        pendingList.add(new JSONObject(request.toString()));
                    }
                    TextView titleView = communityChatInfoActivity.titleText;
                    if (titleView == null) {
                        RuntimeHelpers.throwUninitialized("titleText");
                        throw null;
                    }
                    // With no members the title is the bare text; otherwise the size, e.g. 12, is
                    // formatted between the prefix and suffix strings.
                    titleView.setText(memberList.isEmpty() ? "\u804a\u5929\u4fe1\u606f" : JsonUtils.formatWithCount(memberList.size(), "\u804a\u5929\u4fe1\u606f (", ")"));
                    // Rendering runs last, after both lists, the flags and the texts are set, so
                    // the views reflect this response only.
                    communityChatInfoActivity.renderMembers();
                    communityChatInfoActivity.renderPendingRequests();
                    return;
                case 3:
                    int dissolveCode = CommunityChatInfoActivity.defaultCode;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    // Failure only shows a toast and keeps the screen open.
                    if (!jsonResult.isSuccess()) {
                        ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u89e3\u6563\u804a\u5929\u5ba4\u5931\u8d25"), 0);
                        return;
                    }
                    ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u804a\u5929\u5ba4\u5df2\u89e3\u6563"), 0);
                    // The key is recorded before finish is called.
                    communityChatInfoActivity.markResultChanged("result_room_dissolved");
                    communityChatInfoActivity.finish();
                    return;
                case 4:
                    int clearCode = CommunityChatInfoActivity.defaultCode;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    if (!jsonResult.isSuccess()) {
                        ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u5220\u9664\u804a\u5929\u8bb0\u5f55\u5931\u8d25"), 0);
                        return;
                    }
                    // Clearing history records its key but leaves the screen open, unlike
                    // dissolving and leaving.
                    communityChatInfoActivity.markResultChanged("result_history_cleared");
                    ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u804a\u5929\u8bb0\u5f55\u5df2\u6e05\u7a7a"), 0);
                    return;
                case 5:
                    int leaveCode = CommunityChatInfoActivity.defaultCode;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    if (!jsonResult.isSuccess()) {
                        ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u9000\u51fa\u7fa4\u804a\u5931\u8d25"), 0);
                        return;
                    }
                    // Leaving records its key, shows the toast and then closes the activity.
                    communityChatInfoActivity.markResultChanged("result_room_left");
                    ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u5df2\u9000\u51fa\u7fa4\u804a"), 0);
                    communityChatInfoActivity.finish();
                    return;
                // Any task type other than 0 to 5, including a negative one, runs this publish
                // branch.
                default:
                    int publishCode = CommunityChatInfoActivity.defaultCode;
                    if (communityChatInfoActivity.isFinishing() || communityChatInfoActivity.isDestroyed()) {
                        return;
                    }
                    if (!jsonResult.isSuccess()) {
                        ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault("\u53d1\u5e03\u7fa4\u516c\u544a\u5931\u8d25"), 0);
                        return;
                    }
                    JSONObject json2 = jsonResult.json;
                    String publishedContent = null;
                    JSONObject announcementObject = json2 == null ? null : json2.optJSONObject("announcement");
                    if (announcementObject != null) {
                        publishedContent = announcementObject.optString("content");
                    }
                    if (publishedContent == null) {
                        publishedContent = "";
                    }
                    // The trimmed content is both cached and shown, so content made only of
                    // whitespace counts as empty and shows the placeholder.
                    String trimmed = KotlinStrings.trim(publishedContent).toString();
                    communityChatInfoActivity.lastAnnouncement = trimmed;
                    TextView announcementView2 = communityChatInfoActivity.announcementText;
                    if (announcementView2 == null) {
                        RuntimeHelpers.throwUninitialized("announcementValue");
                        throw null;
                    }
                    announcementView2.setText(!StringUtils.isNullOrEmpty(trimmed) ? trimmed : "\u6682\u65e0\u7fa4\u516c\u544a");
                    communityChatInfoActivity.markResultChanged("result_announcement_updated");
                    // The toast fallback depends on the cached text: empty content selects the
                    // first string and anything else the second; a server message still overrides
                    // both.
                    ToastHelper.showToast(communityChatInfoActivity, jsonResult.messageOrDefault(StringUtils.isNullOrEmpty(communityChatInfoActivity.lastAnnouncement) ? "\u7fa4\u516c\u544a\u5df2\u4e0b\u67b6" : "\u7fa4\u516c\u544a\u5df2\u53d1\u5e03"), 0);
                    return;
            }
        } catch (JSONException e) {
            // sneakyThrow never returns normally; the throw here only ends the method's path.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and T is erased, so the original exception propagates unchanged
        // and callers of run can receive a JSONException without a throws clause.
        throw (T) thrown;
    }
}
