/*
 * Robolectric tests that start each case on a freshly seeded TestBackend, prepare server state
 * through its HTTP API, then launch CityChannelsActivity, CityChatRoomsActivity or
 * InviteLeaderboardActivity and check what they render or start. The app identifies its user by
 * the device fingerprint, so call requests sent with the same fingerprint act as the app's own
 * user, while other fingerprints act as other users. The UI answers from background threads, so
 * checks go through await, which idles the main looper until a condition holds, and views are
 * located by their exact text with find, button and edits, then tapped with click.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConnectionHelper;

/**
 * The community tab (city rail, channel panel, quota claim, vet chat gate), the city chat rooms
 * (list, paging, room info, create) and the invite leaderboard, against the stand-in backend.
 * The app's user is the seed's u1000 (one invite); u1001 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class CityChannelsJobsTest {
    /**
     * The application context; its device fingerprint and shared preferences are the same ones the
     * activities use.
     */
    private Context app;
    /**
     * Base URL returned by TestBackend.fresh; every call request is built as base plus path.
     */
    private String base;
    /**
     * Fingerprint the app sends for this device, so call requests made with it act as the app's
     * user.
     */
    private String device;

    @Before
    public void setUp() {
        // Each test gets a newly seeded backend, and tearDown stops it, so no follows, claims or
        // rooms carry over between tests.
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
        device = ConnectionHelper.deviceFingerprint(app);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    // ---------------------------------------------------------------- city channels

    @Test
    public void railListsFollowedCitiesAndTapSwitchesThePanel() throws Exception {
        // Follows are set on the server before the activity starts, so its first load already sees
        // them.
        follow(device, 1, 2);
        CityChannelsActivity activity = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        ViewGroup panel = activity.findViewById(R.id.channelsPanel);
        await(() -> find(panel, "成都") != null);
        RecyclerView rail = activity.findViewById(R.id.channelsCityRail);
        // Waits until both rail rows are laid out; before that findViewHolderForAdapterPosition(1)
        // would return null.
        await(() -> rail.getChildCount() == 2);

        // Position 1 is the second followed city, so the panel should switch from 成都 to 重庆.
        rail.findViewHolderForAdapterPosition(1).itemView.performClick();

        await(() -> find(panel, "重庆") != null);
        assertNull(find(panel, "成都"));
        assertEquals(2, activity.selectedCityId);
    }

    @Test
    public void channelStatusShowsLatestAndUnreadAndRefreshesOnReturn() throws Exception {
        follow(device, 1);
        // The expected preview and unread count are read from the backend itself rather than
        // copied from the seed.
        JSONObject feed = call("GET", "/api/community/city-channels/status", null, device)
                .getJSONObject("cities").getJSONObject("1").getJSONObject("channels").getJSONObject("feed");
        ActivityController<CityChannelsActivity> controller = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup();
        ViewGroup panel = controller.get().findViewById(R.id.channelsPanel);
        await(() -> find(panel, feed.optString("latest_preview")) != null);
        // The seed's city 1 has feed items, none read yet.
        assertTrue(feed.getInt("unread_count") > 0);
        // The badge is the second child of the row holding the channel title, and its text is the
        // unread count.
        ViewGroup titleRow = (ViewGroup) find(panel, "实时动态").getParent();
        assertEquals(String.valueOf(feed.getInt("unread_count")), ((TextView) titleRow.getChildAt(1)).getText().toString());

        // Marking the feed read outside the app and then pausing and resuming makes the activity
        // reload its status; once nothing is unread the badge is gone and the row holds only the
        // title.
        call("POST", "/api/community/city-channels/read", new JSONObject().put("city_id", 1).put("channel", "feed"), device);
        controller.pause().resume();

        await(() -> ((ViewGroup) find(panel, "实时动态").getParent()).getChildCount() == 1);
    }

    @Test
    public void dailyClaimAddsFiveOnceAndTheSecondIsRefusedWithTheServerMessage() throws Exception {
        follow(device, 1);
        CityChannelsActivity activity = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        ViewGroup panel = activity.findViewById(R.id.channelsPanel);
        await(() -> find(panel, "领取 +5") != null);
        // Quota before claiming, read from the server so the +5 can be checked both there and on
        // the panel.
        int before = call("GET", "/api/me", null, device).getInt("remaining_quota");

        click(find(panel, "领取 +5"));

        await(() -> find(panel, "今日已领取") != null);
        assertEquals("领取成功，额度 +5", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, call("GET", "/api/me", null, device).getInt("remaining_quota"));
        assertNotNull(find(panel, "当前剩余额度 " + (before + 5)));

        // Clears the first toast so the await below waits for the reply to the second tap instead
        // of passing at once.
        ShadowToast.reset();
        // The claimed button still takes taps; the server refuses and its message is shown as the
        // toast, while the quota stays at before + 5.
        click(find(panel, "今日已领取"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今天已经领取过了，明天再来", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, call("GET", "/api/me", null, device).getInt("remaining_quota"));
    }

    @Test
    public void vetChatBelowTheInviteThresholdShowsTheAccessPrompt() throws Exception {
        // Moves this device onto the account with that phone number, which the prompt below shows
        // at 0 of the 1 invites the vet chat needs.
        switchTo(device, "13800001001");
        follow(device, 1);
        CityChannelsActivity activity = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        ViewGroup panel = activity.findViewById(R.id.channelsPanel);
        await(() -> find(panel, "邀请 0/1 人后可进入") != null);

        click(find(panel, "老炮交流"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertNotNull(find(content, "当前还不能进入"));
        assertNotNull(find(content, "邀请 1 位好友加入后，即可进入老炮交流。"));
        // The gate only opens a dialog; no chat activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(find(content, "我知道了"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelCardsOpenTheVetChatContentChatRoomsAndNavigation() throws Exception {
        follow(device, 1);
        ActivityController<CityChannelsActivity> controller = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup();
        CityChannelsActivity activity = controller.get();
        ViewGroup panel = activity.findViewById(R.id.channelsPanel);
        // The default user has one invite, so the vet chat card shows as unlocked and tapping it
        // opens the chat instead of the prompt.
        await(() -> find(panel, "已解锁，和同城老炮即时交流") != null);

        click(find(panel, "老炮交流"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("vet-chat", chat.getStringExtra("extra_channel"));
        assertEquals(1, chat.getIntExtra("extra_city_id", 0));

        // Both content channels open the same activity and differ only in the channel extra,
        // paired here as card text and expected channel.
        for (String[] channel : new String[][]{{"爆料", "leaks"}, {"实时动态", "feed"}}) {
            click(find(panel, channel[0]));
            Intent content = shadowOf(activity).getNextStartedActivity();
            assertEquals(CityChannelContentActivity.class.getName(), content.getComponent().getClassName());
            assertEquals(channel[1], content.getStringExtra("extra_channel"));
            assertEquals("成都", content.getStringExtra("extra_city_name"));
        }

        click(find(panel, "城市聊天室"));
        Intent rooms = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityChatRoomsActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals(1, rooms.getIntExtra("extra_city_id", 0));
        assertEquals("成都", rooms.getStringExtra("extra_city_name"));

        // Back from smart navigation the home reloads: a claim made meanwhile shows.
        click(find(panel, "智能导航"));
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(1, navigation.getIntExtra("extra_city_id", 0));
        // The claim is made through the API while the app is away; the resume reload must then
        // show the card in its claimed state.
        call("POST", "/api/me/quota/daily-claim", new JSONObject(), device);
        controller.pause().resume();
        await(() -> find(panel, "今日已领取") != null);
    }

    @Test
    public void withoutFollowedCitiesOrServerTheTabSaysSoAndKeepsTheCache() throws Exception {
        // No cities are followed yet on the fresh backend, so the status asks the user to add one
        // and the button opens the picker in guide mode.
        CityChannelsActivity empty = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        TextView status = empty.findViewById(R.id.channelsStatus);
        await(() -> "还没有关注的城市，先添加想看的城市吧".equals(status.getText().toString()));
        click(find(empty.findViewById(R.id.channelsPanel), "添加城市"));
        Intent picker = shadowOf(empty).getNextStartedActivity();
        assertEquals(CommunityCityPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("extra_guide_mode", false));

        // With the server gone, a cached home is still shown; without a cache, the error is.
        follow(device, 1);
        // This first successful load leaves the home cached on the device.
        CityChannelsActivity cached = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        await(() -> find(cached.findViewById(R.id.channelsPanel), "成都") != null);
        TestBackend.stop();
        CityChannelsActivity offline = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        // Checked right after setup without await: with the server stopped, 成都 can only come from
        // the cache.
        assertNotNull(find(offline.findViewById(R.id.channelsPanel), "成都"));
        // Clearing this preferences file removes the cache; commit writes synchronously, so the
        // next activity starts without it and shows the load error.
        app.getSharedPreferences("city_channels_order", 0).edit().clear().commit();
        CityChannelsActivity failed = Robolectric.buildActivity(CityChannelsActivity.class, new Intent()).setup().get();
        TextView failedStatus = failed.findViewById(R.id.channelsStatus);
        await(() -> "加载城市失败，请稍后再试".equals(failedStatus.getText().toString()));
    }

    // ---------------------------------------------------------------- city chat rooms

    @Test
    public void roomsAreListedAndTheNextPageLoadsOnScroll() throws Exception {
        String other = "t6-other-device";
        // Rooms are made by another user so that they appear in the discover list rather than
        // among the app user's joined rooms.
        switchTo(other, "13800001001");
        for (int i = 1; i <= 25; i++) {
            createRoom(other, "房间" + i, "说明" + i);
        }
        createRoom(device, "我的房间", "");
        CityChatRoomsActivity activity = rooms();
        ViewGroup list = activity.findViewById(R.id.roomsContainer);
        await(() -> find(list, "继续下滑加载更多") != null);
        assertNotNull(find(list, "我加入的聊天室"));
        assertNotNull(find(list, "我的房间"));
        // The first page holds 20 discover rooms; 房间1 is the earliest created and is missing from
        // it, so the 5 oldest rooms wait for the next page.
        assertEquals(20, activity.discoverRooms.size());
        assertNull(find(list, "房间1"));

        ScrollView scroll = activity.findViewById(R.id.roomsScroll);
        // The scroll is repeated on each poll because the list height grows as rows load; the end
        // marker appears only after the second page arrives, leaving 20 + 5 = 25 rooms.
        await(() -> {
            scroll.scrollTo(0, list.getHeight());
            return find(list, "没有更多聊天室了") != null;
        });
        assertEquals(25, activity.discoverRooms.size());
        assertNotNull(find(list, "房间1"));
    }

    @Test
    public void roomInfoShowsTheDescriptionAndEntersTheRoom() throws Exception {
        switchTo("t6-other-device", "13800001001");
        // The returned room's channel is what the chat intent must carry once the room is entered.
        JSONObject room = createRoom("t6-other-device", "夜宵搭子", "每晚十点约夜宵").getJSONObject("room");
        CityChatRoomsActivity activity = rooms();
        ViewGroup list = activity.findViewById(R.id.roomsContainer);
        await(() -> find(list, "聊天室说明") != null);

        click(find(list, "聊天室说明"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertNotNull(find(content, "夜宵搭子"));
        assertNotNull(find(content, "每晚十点约夜宵"));
        click(find(content, "进入聊天室"));

        // Entering from the info dialog closes the dialog before the chat starts.
        assertFalse(dialog.isShowing());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(room.getString("channel"), chat.getStringExtra("extra_channel"));
        assertEquals("夜宵搭子", chat.getStringExtra("extra_title"));
        assertEquals("成都", chat.getStringExtra("extra_city_name"));
    }

    @Test
    public void createdRoomOpensAndIsListed() throws Exception {
        CityChatRoomsActivity activity = rooms();
        ViewGroup list = activity.findViewById(R.id.roomsContainer);
        // The fresh backend has no rooms in city 1, so the empty status shows before the create
        // button is tapped.
        await(() -> "这座城市还没有聊天室，点右上角创建一个吧".equals(((TextView) activity.findViewById(R.id.roomsStatus)).getText().toString()));

        activity.findViewById(R.id.roomsCreateBtn).performClick();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's first field is the name and the second the room info, in layout order.
        List<EditText> inputs = edits(content);
        inputs.get(0).setText("周末球局");
        inputs.get(1).setText("周六下午踢球");
        click(find(content, "需要审核"));
        // button is used because the dialog's title reads the same as its create button.
        click(button(content, "创建聊天室"));

        await(() -> find(list, "周末球局") != null);
        assertEquals("聊天室已创建", ShadowToast.getTextOfLatestToast());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("周末球局", chat.getStringExtra("extra_title"));
        // The new room is the app user's only joined room, so index 0 is it; the server must have
        // stored approval mode and the info text.
        JSONObject created = call("GET", "/api/realtime/community/1/rooms", null, device).getJSONArray("joined_rooms").getJSONObject(0);
        assertEquals(chat.getStringExtra("extra_channel"), created.getString("channel"));
        assertEquals("approval", created.getString("join_mode"));
        assertEquals("周六下午踢球", created.getString("room_info"));
    }

    @Test
    public void createRefusesAShortNameAndKeepsTheDialogWhenTheServerFails() throws Exception {
        CityChatRoomsActivity activity = rooms();
        // Waits for the initial load so that it does not overlap the create flow.
        await(() -> !activity.loading);
        activity.findViewById(R.id.roomsCreateBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        EditText name = edits(content).get(0);

        // Trimmed, this is one character, which the dialog refuses before sending anything.
        name.setText(" 球 ");
        click(button(content, "创建聊天室"));
        assertEquals("聊天室名称至少 2 个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.attached);

        // With the server gone the create request fails: the dialog stays open for another try and
        // no chat starts.
        TestBackend.stop();
        name.setText("周末球局");
        click(button(content, "创建聊天室"));
        await(() -> "创建聊天室失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(activity.attached);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // fresh may return a different URL, so base is updated before the next call.
        base = TestBackend.fresh();
        assertEquals(0, call("GET", "/api/realtime/community/1/rooms", null, device).getJSONArray("joined_rooms").length());
    }

    @Test
    public void roomListFailureIsShownInTheStatus() throws Exception {
        // Stopped before the activity starts, so the very first room list request fails and
        // loading must end rather than stay set.
        TestBackend.stop();
        CityChatRoomsActivity activity = rooms();
        TextView status = activity.findViewById(R.id.roomsStatus);
        await(() -> "加载聊天室失败，请稍后再试".equals(status.getText().toString()));
        assertFalse(activity.loading);
    }

    // ---------------------------------------------------------------- invite leaderboard

    @Test
    public void leaderboardShowsLevelSectionsWithOwnEntryAndFolds() throws Exception {
        InviteLeaderboardActivity activity = Robolectric.buildActivity(InviteLeaderboardActivity.class, new Intent()).setup().get();
        ViewGroup content = activity.findViewById(R.id.leaderboardContainer);
        await(() -> find(content, "夜行侠") != null);
        // The lowest level ("萌新", where u1001 is) is left out.
        assertNull(find(content, "萌新"));
        assertNull(find(content, "小林"));
        assertNotNull(find(content, "活跃"));
        assertNotNull(find(content, "我"));
        assertNotNull(find(content, "邀请 1 人"));

        // The section header is the row holding the level title; its last child is the fold arrow.
        View section = (View) find(content, "活跃").getParent();
        TextView arrow = (TextView) ((ViewGroup) section).getChildAt(((ViewGroup) section).getChildCount() - 1);
        // A tap folds the section, hiding its entries and showing ∨; a second tap unfolds it and
        // shows ∧.
        section.performClick();
        assertFalse(find(content, "夜行侠").isShown());
        assertEquals("∨", arrow.getText().toString());
        section.performClick();
        assertTrue(find(content, "夜行侠").isShown());
        assertEquals("∧", arrow.getText().toString());

        // A leaderboard opened without a server shows the load error in its status.
        TestBackend.stop();
        InviteLeaderboardActivity failed = Robolectric.buildActivity(InviteLeaderboardActivity.class, new Intent()).setup().get();
        TextView status = failed.findViewById(R.id.leaderboardStatus);
        await(() -> "加载邀请排行榜失败".equals(status.getText().toString()));
    }

    // ---------------------------------------------------------------- helpers

    private CityChatRoomsActivity rooms() {
        // Every rooms test uses city 1, named 成都.
        Intent intent = new Intent().putExtra("extra_city_id", 1).putExtra("extra_city_name", "成都");
        return Robolectric.buildActivity(CityChatRoomsActivity.class, intent).setup().get();
    }

    private JSONObject createRoom(String who, String title, String info) throws Exception {
        // Direct join mode, unlike the approval mode chosen through the dialog in
        // createdRoomOpensAndIsListed.
        return call("POST", "/api/realtime/community/1/rooms",
                new JSONObject().put("title", title).put("room_info", info).put("join_mode", "direct"), who);
    }

    private void follow(String who, int... ids) throws Exception {
        JSONArray follow = new JSONArray();
        for (int id : ids) {
            follow.put(id);
        }
        // The ids are sent as one follow_ids array for the user identified by who.
        call("POST", "/api/community/cities/follows/sync", new JSONObject().put("follow_ids", follow), who);
    }

    private void switchTo(String who, String phone) throws Exception {
        call("POST", "/api/me/switch", new JSONObject().put("contact_type", "phone").put("contact", phone), who);
    }

    /**
     * Sends one request as the user with fingerprint who, with an optional JSON body, and returns
     * the parsed reply. For status 400 or above the error stream is read, so the failing assertion
     * message carries the path and the server's JSON.
     */
    private JSONObject call(String method, String path, JSONObject body, String who) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("x-device-fingerprint", who);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            JSONObject json = new JSONObject(bytes.toString(StandardCharsets.UTF_8));
            assertTrue(path + " " + json, code < 400);
            return json;
        }
    }

    /** Runs the main looper while the app's background threads answer, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each advancing the main looper by 100 ms of simulated time and then
        // sleeping 40 ms of real time so executor threads can finish their HTTP calls; the
        // condition is checked after each idle.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(40);
        }
        throw new AssertionError("condition not met");
    }

    /** The first TextView under root whose text is exactly text. */
    private static TextView find(View root, String text) {
        // The match is exact, so a longer text that merely contains the string is not found; the
        // search is depth first in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button with the text (a dialog's title may read the same). */
    private static TextView button(View root, String text) {
        // hasOnClickListeners tells a button apart from a title or label with the same text.
        if (root instanceof TextView && root.hasOnClickListeners() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every EditText under root in depth-first layout order.
     */
    private static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the view, or the nearest clickable view around it, as a finger would. */
    private static void click(View view) {
        View target = view;
        // A found text is often a label inside a clickable card, so the tap climbs to the nearest
        // ancestor with a listener; if none has one, the topmost view is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Runs whatever the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
