/*
 * Runs the community chat activities under Robolectric against a backend started fresh for each
 * test. Each test checks both what the screens show and what the server stored, reading the
 * server's side through plain HTTP calls keyed by a device fingerprint. Screens are opened through
 * open and openFrom, which record their controllers and caller links. That lets deliverResult hand
 * a finished screen's result back to its caller, and lets tearDown destroy whatever is still open.
 * Another member is played by Peer, a websocket listener carrying its own fingerprint. Every wait
 * goes through await, which alternates real sleeps with idling the main looper so that network
 * replies posted to the main thread get run.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConnectionHelper;
import app.ui.IoUtils;

/**
 * The community chat screens' jobs against the stand-in backend: the room (messages, sending text
 * and images, replies, reactions, mentions, pins, reports, moderation, live events, joining), its
 * info screen, message search, member profiles and the pinned-messages list. A second device
 * (a websocket and HTTP calls with its own fingerprint) plays the other members.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityChatJobsTest {
    /**
     * Path prefix of city 1's seeded vet-chat room; messages, pins, members, announcement and the
     * websocket endpoint are all built by appending to it.
     */
    private static final String VET = "/api/realtime/community/1/vet-chat";
    /**
     * Fingerprint of the second device; tests that call asAdmin(PEER) first make its messages and
     * moderation calls come from u1001.
     */
    private static final String PEER = "peer-device";

    private Context app;
    /**
     * Root URL of the backend started in setUp; http, status, upload and peer all prefix their
     * paths with it.
     */
    private String base;
    /**
     * The fingerprint the activities themselves send, so an http call with me sees exactly what
     * the app's user sees (own reactions, cleared history, membership).
     */
    private String me;
    /**
     * Controllers of every screen opened by open, destroyed in tearDown unless close already
     * removed them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Open peer sockets, closed in tearDown before the backend stops.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Maps an activity opened by openFrom to {starting activity, request intent}; deliverResult
     * reads it, so it only works for activities opened that way.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    /**
     * A fresh backend per test gives each test the same seeded rooms and users; me is read after
     * the application exists because the fingerprint is derived from it.
     */
    @Before
    public void setUp() {
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
        me = ConnectionHelper.deviceFingerprint(app);
    }

    @After
    public void tearDown() {
        // Close code 1000 is the websocket normal closure; peers go first so their sockets close
        // before the backend is stopped.
        for (Peer p : peers) {
            p.socket.close(1000, "bye");
        }
        for (ActivityController<?> c : opened) {
            // Tests that saw an activity finish, or stopped the backend themselves, can make the
            // lifecycle calls throw; those exceptions are ignored so the remaining controllers and
            // the backend still get torn down.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        TestBackend.stop();
    }

    // ---------------------------------------------------------------- the room

    @Test
    public void opensTheRoomAndLoadsItsMessages() throws Exception {
        // Binding PEER to u1001 before it connects makes the peer's message carry u1001's name and
        // admin label, which the header check relies on.
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        peer.sendText("早上好，老炮们");
        // openChat does not wait, so the connected status is awaited here explicitly.
        CommunityChatActivity chat = openChat(1, "vet-chat");
        TextView status = chat.findViewById(R.id.chatStatus);
        await(() -> "已连接".equals(status.getText().toString()), "connected");
        awaitIn(chat.findViewById(R.id.chatMessages), "早上好，老炮们");
        assertTrue(text(chat.findViewById(R.id.chatMessages)).contains("小林 · 管理员"));
        assertEquals("本城老玩家交流群，分享靠谱去处，禁止广告。", ((TextView) chat.findViewById(R.id.chatRoomInfo)).getText().toString());
        // a member may write
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatComposer).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chatJoinBar).getVisibility());
    }

    /**
     * The send button starts disabled for empty input; the padded text shows the app trims before
     * sending, because the stored content has no spaces and the input is cleared afterwards.
     */
    @Test
    public void sendsText() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        EditText input = chat.findViewById(R.id.chatInput);
        View send = chat.findViewById(R.id.chatSendBtn);
        assertFalse(send.isEnabled());
        input.setText("  今晚有人去吗  ");
        assertTrue(send.isEnabled());
        send.performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "今晚有人去吗");
        assertEquals("", input.getText().toString());
        JSONObject last = lastMessage(VET, me);
        assertEquals("今晚有人去吗", last.getString("content"));
        // The app's own device is expected to act as u1000 in the seed.
        assertEquals("u1000", last.getString("user_id"));
    }

    /**
     * The 400x300 PNG goes through the picker flow; the stored message must keep width 400 and
     * point at an upload under the backend's /uploads/ path.
     */
    @Test
    public void sendsAnImage() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        pick(chat, Uri.fromFile(pngFile(400, 300)));
        chat.findViewById(R.id.chatSendBtn).performClick();
        await(() -> {
            JSONObject m = lastMessage(VET, me);
            return m != null && "image".equals(m.optString("message_type"));
        }, "image message stored");
        JSONObject image = lastMessage(VET, me).getJSONObject("image");
        assertEquals(400, image.getInt("width"));
        assertTrue(image.getString("image_url").startsWith(base + "/uploads/"));
        // the local bubble gives way to the server's message
        await(() -> chat.localImageMessages.isEmpty() && findImage(chat.findViewById(R.id.chatMessages)) != null, "image bubble");
        assertEquals(View.GONE, chat.findViewById(R.id.chatPendingImageBar).getVisibility());
    }

    /**
     * The message to reply to comes from the peer; long-pressing its row opens the action dialog,
     * and choosing reply fills the reply bar with the quoted sender and text.
     */
    @Test
    public void repliesToAMessage() throws Exception {
        asAdmin(PEER);
        int id = peer(VET, PEER).sendText("谁知道哪家火锅好");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "谁知道哪家火锅好"));
        clickInDialog("回复 / 引用");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatReplyBar).getVisibility());
        assertEquals("回复 小林：谁知道哪家火锅好", ((TextView) chat.findViewById(R.id.chatReplyText)).getText().toString());
        ((EditText) chat.findViewById(R.id.chatInput)).setText("玉林路那家");
        // After sending, the reply bar must close and the stored message must point at the quoted
        // id through reply_to_message_id.
        chat.findViewById(R.id.chatSendBtn).performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "回复 小林：谁知道哪家火锅好");
        assertEquals(View.GONE, chat.findViewById(R.id.chatReplyBar).getVisibility());
        assertEquals(id, lastMessage(VET, me).getInt("reply_to_message_id"));
    }

    /**
     * Reactions show as chips labelled "emoji count"; a chip is selected when the app's user
     * reacted, and tapping that chip again withdraws the reaction on the server.
     */
    @Test
    public void reactsToAMessage() throws Exception {
        asAdmin(PEER);
        int id = peer(VET, PEER).sendText("周末聚一下");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "周末聚一下"));
        clickInDialog("表情回应");
        clickInDialog("👍");
        TextView chip = (TextView) awaitIn(chat.findViewById(R.id.chatMessages), "👍 1");
        assertTrue(chip.isSelected());
        // my_reactions is read through me, so it reflects the app user's own reaction, not the
        // peer's.
        assertEquals("👍", message(VET, me, id).getJSONArray("my_reactions").getString(0));
        // the same emoji again takes it back
        chip.performClick();
        await(() -> find(chat.findViewById(R.id.chatMessages), "👍 1") == null, "reaction removed");
        assertEquals(0, message(VET, me, id).getJSONArray("reactions").length());
    }

    /**
     * The mention travels chat → info → member search and back: each screen is opened from the one
     * before, then the results are delivered in reverse order so the chat receives the picked
     * member.
     */
    @Test
    public void mentionsAMemberPickedInMemberSearch() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        chat.findViewById(R.id.chatInfoBtn).performClick();
        CommunityChatInfoActivity info = openFrom(chat, CommunityChatInfoActivity.class);
        info.findViewById(R.id.infoMemberSearchRow).performClick();
        CommunityChatMemberSearchActivity search = openFrom(info, CommunityChatMemberSearchActivity.class);
        await(search, "群主和管理员 (1)");
        ((EditText) search.findViewById(R.id.memberSearchInput)).setText("林");
        // Filtering on the one-character query must hide the member whose name lacks it while
        // u1001 stays listed.
        assertNull(find(search.findViewById(R.id.memberSearchResults), "夜行侠"));
        // The "@TA" button sits in the same row as the name, two parents above the name's
        // TextView.
        View row = (View) awaitIn(search.findViewById(R.id.memberSearchResults), "小林").getParent().getParent();
        find(row, "@TA").performClick();
        deliverResult(search);
        deliverResult(info);
        EditText input = chat.findViewById(R.id.chatInput);
        assertEquals("@小林 ", input.getText().toString());
        // type inserts at the cursor after the prefilled "@name " so the mention span survives;
        // setText would replace it.
        type(input, "来不来");
        chat.findViewById(R.id.chatSendBtn).performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "@小林 来不来");
        assertEquals("u1001", lastMessage(VET, me).getJSONArray("mentions").getJSONObject(0).getString("user_id"));
    }

    /**
     * Here the app's device is the admin, so the action dialog offers pinning; the peer is left
     * unbound.
     */
    @Test
    public void pinsAndUnpinsAMessage() throws Exception {
        asAdmin(me);
        int id = peer(VET, PEER).sendText("本周活动：周六晚八点");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        TextView pinned = chat.findViewById(R.id.chatPinnedBar);
        assertEquals(View.GONE, pinned.getVisibility());
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "本周活动：周六晚八点"));
        clickInDialog("设为置顶");
        await(() -> pinned.getVisibility() == View.VISIBLE, "pinned bar");
        // The bar summarises the pin count and the first pin's sender and text.
        assertEquals("置顶消息 (1)：夜行侠：本周活动：周六晚八点", pinned.getText().toString());
        assertTrue(message(VET, me, id).getBoolean("is_pinned"));
        awaitIn(chat.findViewById(R.id.chatMessages), "[置顶]");
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "本周活动：周六晚八点"));
        clickInDialog("取消置顶");
        await(() -> pinned.getVisibility() == View.GONE, "pinned bar hidden");
        assertFalse(message(VET, me, id).getBoolean("is_pinned"));
    }

    /**
     * The peer, bound as admin, pins two messages over HTTP; afterwards the app's device is bound
     * to the same admin account so the pinned list offers unpin.
     */
    @Test
    public void pinnedMessagesListJumpsToAMessageAndUnpins() throws Exception {
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        int first = peer.sendText("群规第一条");
        int second = peer.sendText("群规第二条");
        http("POST", VET + "/messages/" + first + "/pin", new JSONObject(), PEER);
        http("POST", VET + "/messages/" + second + "/pin", new JSONObject(), PEER);
        asAdmin(me);
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        TextView bar = chat.findViewById(R.id.chatPinnedBar);
        await(() -> bar.getText().toString().startsWith("置顶消息 (2)"), "pins summary");
        bar.performClick();
        PinnedMessagesActivity pins = openFrom(chat, PinnedMessagesActivity.class);
        // a moderator unpins from the list
        View card = (View) await(pins, "群规第二条").getParent();
        find((ViewGroup) card, "取消置顶").performClick();
        await(() -> find(pins.findViewById(R.id.pinnedList), "群规第二条") == null, "unpinned card gone");
        assertFalse(message(VET, me, second).getBoolean("is_pinned"));
        // tapping a card goes back to the chat, which quotes the message
        View firstCard = (View) await(pins, "群规第一条").getParent();
        // Tapping a card finishes the list with result_pins_updated set; once delivered, the chat
        // quotes the tapped message and reloads the pin summary, now down to one.
        firstCard.performClick();
        assertTrue(shadowOf(pins).getResultIntent().getBooleanExtra("result_pins_updated", false));
        deliverResult(pins);
        assertEquals("回复 小林：群规第一条", ((TextView) chat.findViewById(R.id.chatReplyText)).getText().toString());
        await(() -> bar.getText().toString().startsWith("置顶消息 (1)"), "pins reloaded");
    }

    /**
     * The peer is admin, but the app's device is a plain member: the dialog must lack delete, mute
     * and pin on someone else's message and offer a report with a reason.
     */
    @Test
    public void memberReportsOthersMessagesAndDeletesOwn() throws Exception {
        asAdmin(PEER);
        peer(VET, PEER).sendText("加微信领福利");
        // The test treats a message from this second, unbound fingerprint as the app user's own,
        // because its dialog is then expected to offer delete but no report.
        int own = peer(VET, "my-other-device").sendText("我说错了");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "加微信领福利"));
        assertNull(findInDialog("删除这条消息"));
        assertNull(findInDialog("禁言 1 小时"));
        assertNull(findInDialog("设为置顶"));
        clickInDialog("举报这条消息");
        clickInDialog("垃圾广告");
        await(() -> "已提交举报".equals(ShadowToast.getTextOfLatestToast()), "report toast");
        // the member's own message: delete, no report
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "我说错了"));
        assertNull(findInDialog("举报这条消息"));
        clickInDialog("删除这条消息");
        await(() -> find(chat.findViewById(R.id.chatMessages), "我说错了") == null, "own message removed");
        // message returns null once the id is absent from what me can read, which confirms the
        // server deleted it.
        assertNull(message(VET, me, own));
    }

    /**
     * The app's device is moderator here, so report is hidden and mute and delete are offered on
     * the peer's message.
     */
    @Test
    public void moderatorMutesAndDeletes() throws Exception {
        asAdmin(me);
        Peer peer = peer(VET, PEER);
        int id = peer.sendText("广告广告广告");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "广告广告广告"));
        assertNull(findInDialog("举报这条消息"));
        clickInDialog("禁言 1 小时");
        await(() -> "已禁言 1 小时".equals(ShadowToast.getTextOfLatestToast()), "mute toast");
        // The peer receives a mute_updated event over its own socket; its mute.active flag
        // confirms the mute reached the server and was broadcast.
        JSONObject muted = peer.await("mute_updated");
        assertTrue(muted.getJSONObject("mute").getBoolean("active"));
        longPress(awaitIn(chat.findViewById(R.id.chatMessages), "广告广告广告"));
        clickInDialog("删除这条消息");
        await(() -> find(chat.findViewById(R.id.chatMessages), "广告广告广告") == null, "message removed");
        assertNull(message(VET, me, id));
    }

    /**
     * Actions the peer makes over HTTP (react, pin, announce, delete) must reach the open chat as
     * live events without a reload.
     */
    @Test
    public void followsLiveEventsAndCatchesUpAfterAReconnect() throws Exception {
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        int id = peer.sendText("第二台设备发来的消息");
        awaitIn(chat.findViewById(R.id.chatMessages), "第二台设备发来的消息");
        // what the other device does shows at once
        http("POST", VET + "/messages/" + id + "/reactions", new JSONObject().put("emoji", "❤️"), PEER);
        // The chip is not selected because the reaction is the peer's, not the app user's.
        assertFalse(((TextView) awaitIn(chat.findViewById(R.id.chatMessages), "❤️ 1")).isSelected());
        http("POST", VET + "/messages/" + id + "/pin", new JSONObject(), PEER);
        TextView pinned = chat.findViewById(R.id.chatPinnedBar);
        await(() -> pinned.getVisibility() == View.VISIBLE, "pins update");
        http("POST", VET + "/announcement", new JSONObject().put("content", "今晚群聚"), PEER);
        await(() -> "今晚群聚".equals(((TextView) chat.findViewById(R.id.chatAnnouncementText)).getText().toString()), "announcement update");
        http("POST", VET + "/messages/" + id + "/delete", new JSONObject(), PEER);
        await(() -> find(chat.findViewById(R.id.chatMessages), "第二台设备发来的消息") == null, "deletion");
        // Deleting the only pinned message must also clear the pinned bar.
        await(() -> pinned.getVisibility() == View.GONE, "pins update after the deletion");
        // the connection drops; what was said meanwhile shows after the reconnect
        chat.webSocket.cancel();
        for (int i = 0; i < 300 && http("GET", VET + "/members", null, PEER).getInt("online_count") > 1; i++) {
            Thread.sleep(10);
        }
        peer.sendText("断线期间的消息");
        TextView status = chat.findViewById(R.id.chatStatus);
        await(() -> "已断开，重连中".equals(status.getText().toString()), "disconnected");
        awaitIn(chat.findViewById(R.id.chatMessages), "断线期间的消息");
        await(() -> "已连接".equals(status.getText().toString()), "reconnected");
    }

    /**
     * In an approval room owned by the peer, the join button toggles between requesting and
     * cancelling, and the server's membership status is checked after each step: pending, then
     * not_member.
     */
    @Test
    public void joinsAndCancelsAJoinRequestInAnApprovalRoom() throws Exception {
        asAdmin(PEER);
        String channel = createRoom(PEER, "夜跑小分队", "approval");
        CommunityChatActivity chat = openConnectedChat(1, channel);
        TextView join = chat.findViewById(R.id.chatJoinButton);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatJoinBar).getVisibility());
        assertEquals("加入聊天室", join.getText().toString());
        join.performClick();
        await(() -> "取消申请".equals(join.getText().toString()), "pending");
        assertEquals("pending", membership(1, channel, me).getString("status"));
        join.performClick();
        await(() -> "加入聊天室".equals(join.getText().toString()), "cancelled");
        assertEquals("not_member", membership(1, channel, me).getString("status"));
        // asked again and approved by the owner: the composer opens
        join.performClick();
        await(() -> "取消申请".equals(join.getText().toString()), "pending again");
        // The first pending request is taken as the app's, since only the app has asked to join
        // this new room.
        int request = http("GET", "/api/realtime/community/1/" + channel + "/members", null, PEER).getJSONArray("pending_requests").getJSONObject(0).getInt("id");
        http("POST", "/api/realtime/community/1/" + channel + "/join-requests/" + request + "/approve", new JSONObject(), PEER);
        // After the owner approves, the composer must appear without the user doing anything in
        // the chat.
        await(() -> chat.findViewById(R.id.chatComposer).getVisibility() == View.VISIBLE, "composer after approval");
    }

    /**
     * The peer uploads a PNG fetched from the backend's media, then sends an image message using
     * the returned URL; peer.await("message") holds until the broadcast so the chat loads it with
     * its history.
     */
    @Test
    public void tappingAnImageMessageOpensTheGallery() throws Exception {
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        JSONObject up = upload(VET + "/images/upload", bytes(base + "/media/covers/first.png"), PEER);
        peer.send(new JSONObject().put("message_type", "image").put("image_url", up.getString("image_url")));
        peer.await("message");
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        ImageView[] image = new ImageView[1];
        await(() -> (image[0] = findImage(chat.findViewById(R.id.chatMessages))) != null, "image message");
        image[0].performClick();
        // Tapping the image opens a gallery dialog whose index text reads "1 / 1" for the room's
        // single image.
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        assertNotNull(gallery.findViewById(R.id.galleryImageView));
        assertEquals("1 / 1", ((TextView) gallery.findViewById(R.id.galleryIndexText)).getText().toString());
    }

    // ---------------------------------------------------------------- room info

    @Test
    public void roomInfoShowsMembersAndEditsTheAnnouncementAndJoinMode() throws Exception {
        // The app's device owns the new direct room, and the peer joins it directly, so the title
        // shows a member count of 2.
        String channel = createRoom(me, "火锅搭子", "direct");
        asAdmin(PEER);
        http("POST", "/api/realtime/community/1/" + channel + "/join", new JSONObject(), PEER);
        CommunityChatInfoActivity info = openInfo(channel, "火锅搭子");
        TextView title = info.findViewById(R.id.infoTitle);
        await(() -> title.getText().toString().equals("聊天信息 (2)"), "title with member count");
        await(info, "群主·夜行侠");
        await(info, "小林");
        // the announcement
        info.findViewById(R.id.infoAnnouncementEdit).performClick();
        // The announcement editor is the first EditText in the latest dialog; saving must update
        // the screen, the server and the result extra that tells the chat to refresh.
        editTextInDialog().setText("周五晚上七点集合");
        clickInDialog("保存");
        TextView announcement = info.findViewById(R.id.infoAnnouncementValue);
        await(() -> "周五晚上七点集合".equals(announcement.getText().toString()), "announcement shown");
        assertEquals("周五晚上七点集合", http("GET", "/api/realtime/community/1/" + channel + "/announcement", null, me)
                .getJSONObject("announcement").getString("content"));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("result_announcement_updated", false));
        // the join mode
        TextView mode = info.findViewById(R.id.infoJoinModeValue);
        assertEquals("直接加入", mode.getText().toString());
        info.findViewById(R.id.infoJoinModeRow).performClick();
        ((View) findInDialog("申请加入").getParent().getParent()).performClick();
        clickInDialog("确认修改");
        await(() -> mode.getText().toString().contains("审核"), "join mode shown");
        // The check reads join_mode from the first joined room in me's room list, expected to be
        // this room.
        assertEquals("approval", http("GET", "/api/realtime/community/1/rooms", null, me)
                .getJSONArray("joined_rooms").getJSONObject(0).getString("join_mode"));
    }

    /**
     * The app's device owns an approval room and the peer requests to join; approving from the
     * pending card must hide the card, make the peer active and reload the member count.
     */
    @Test
    public void roomInfoApprovesAPendingRequest() throws Exception {
        String channel = createRoom(me, "摄影爱好者", "approval");
        asAdmin(PEER);
        http("POST", "/api/realtime/community/1/" + channel + "/join", new JSONObject(), PEER);
        CommunityChatInfoActivity info = openInfo(channel, "摄影爱好者");
        await(() -> info.findViewById(R.id.infoPendingCard).getVisibility() == View.VISIBLE, "pending card");
        View row = (View) awaitIn(info.findViewById(R.id.infoPendingList), "小林").getParent().getParent();
        find((ViewGroup) row, "同意").performClick();
        await(() -> info.findViewById(R.id.infoPendingCard).getVisibility() == View.GONE, "request handled");
        assertEquals("active", membership(1, channel, PEER).getString("status"));
        await(() -> ((TextView) info.findViewById(R.id.infoTitle)).getText().toString().equals("聊天信息 (2)"), "members reloaded");
    }

    /**
     * The peer owns the room and pins a message; the app's device joins directly, so it may clear
     * its history and leave but not dissolve.
     */
    @Test
    public void roomInfoClearsTheHistoryAndLeaves() throws Exception {
        asAdmin(PEER);
        String channel = createRoom(PEER, "读书会", "direct");
        http("POST", room(channel) + "/join", new JSONObject(), me);
        int id = peer(room(channel), PEER).sendText("第一章读完了吗");
        http("POST", room(channel) + "/messages/" + id + "/pin", new JSONObject(), PEER);
        CommunityChatActivity chat = openConnectedChat(1, channel);
        awaitIn(chat.findViewById(R.id.chatMessages), "第一章读完了吗");
        TextView bar = chat.findViewById(R.id.chatPinnedBar);
        await(() -> bar.getText().toString().startsWith("置顶消息 (1)"), "pins summary");
        chat.findViewById(R.id.chatInfoBtn).performClick();
        CommunityChatInfoActivity info = openFrom(chat, CommunityChatInfoActivity.class);
        await(() -> info.findViewById(R.id.infoLeaveRow).getVisibility() == View.VISIBLE, "leave row");
        info.findViewById(R.id.infoClearRow).performClick();
        clickInDialog("确认删除");
        // The result intent is set once the clear succeeds; going back and delivering it makes the
        // chat reload with an empty message map.
        await(() -> shadowOf(info).getResultIntent() != null, "cleared");
        info.findViewById(R.id.infoBackBtn).performClick();
        deliverResult(info);
        await(() -> chat.messageJsonById.isEmpty(), "chat reloaded without the history");
        assertEquals(0, http("GET", room(channel) + "/messages", null, me).getJSONArray("messages").length());
        // Clearing is per member: me reads no messages while the peer still reads its one.
        assertEquals(1, http("GET", room(channel) + "/messages", null, PEER).getJSONArray("messages").length());
        // the pinned bar and the pinned list agree: the cleared message is pinned no more for me
        await(() -> bar.getVisibility() == View.GONE, "pinned bar hidden");
        // The cleared message no longer counts as pinned for me, on the bar and on the server's
        // pins list alike.
        assertEquals(0, http("GET", room(channel) + "/pins", null, me).getJSONArray("pins").length());
        // leaving closes the chat
        chat.findViewById(R.id.chatInfoBtn).performClick();
        CommunityChatInfoActivity again = openFrom(chat, CommunityChatInfoActivity.class);
        await(() -> again.findViewById(R.id.infoLeaveRow).getVisibility() == View.VISIBLE, "leave row");
        again.findViewById(R.id.infoLeaveRow).performClick();
        clickInDialog("确认退出");
        // Leaving finishes the info screen; delivering its result must finish the chat too, and
        // the server marks the membership as left.
        await(again::isFinishing, "left");
        deliverResult(again);
        assertTrue(chat.isFinishing());
        assertEquals("left", membership(1, channel, me).getString("status"));
    }

    /**
     * Dissolving, which only the owner can do, finishes the info screen and then the chat;
     * afterwards the room's messages answer 404, read with status because http would throw on it.
     */
    @Test
    public void roomInfoDissolvesTheRoomAndTheChatCloses() throws Exception {
        String channel = createRoom(me, "临时群", "direct");
        CommunityChatActivity chat = openConnectedChat(1, channel);
        chat.findViewById(R.id.chatInfoBtn).performClick();
        CommunityChatInfoActivity info = openFrom(chat, CommunityChatInfoActivity.class);
        await(() -> info.findViewById(R.id.infoDissolveRow).getVisibility() == View.VISIBLE, "dissolve row");
        info.findViewById(R.id.infoDissolveRow).performClick();
        clickInDialog("确认解散");
        await(info::isFinishing, "dissolved");
        deliverResult(info);
        assertTrue(chat.isFinishing());
        assertEquals(404, status("GET", "/api/realtime/community/1/" + channel + "/messages", me));
    }

    // ---------------------------------------------------------------- search and profile

    @Test
    public void searchesMessagesAndReturnsAHit() throws Exception {
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        peer.sendText("春熙路有家烧烤不错");
        int id = peer.sendText("太古里的烧烤也行");
        peer.sendText("今天下雨");
        // open sets the search activity class on the chat intent, so the search runs in the
        // vet-chat room.
        CommunityChatSearchActivity search = open(CommunityChatSearchActivity.class, chatIntent(1, "vet-chat"));
        ((EditText) search.findViewById(R.id.chatSearchInput)).setText(" 烧烤 ");
        search.findViewById(R.id.chatSearchButton).performClick();
        View hit = await(search, "太古里的烧烤也行");
        await(search, "春熙路有家烧烤不错");
        assertNull(find(search.findViewById(R.id.chatSearchResults), "今天下雨"));
        ((View) hit.getParent()).performClick();
        assertTrue(search.isFinishing());
        assertEquals(id, new JSONObject(shadowOf(search).getResultIntent().getStringExtra("result_message_json")).getInt("id"));
    }

    /**
     * As owner of a direct room, the app's device can mute, unmute and remove the peer's account
     * u1001; each step is checked through the server's member list.
     */
    @Test
    public void memberProfileMutesUnmutesAndRemoves() throws Exception {
        String channel = createRoom(me, "羽毛球", "direct");
        asAdmin(PEER);
        http("POST", "/api/realtime/community/1/" + channel + "/join", new JSONObject(), PEER);
        Intent intent = chatIntent(1, channel).putExtra("extra_target_user_id", "u1001");
        CommunityChatUserProfileActivity profile = open(CommunityChatUserProfileActivity.class, intent);
        TextView name = profile.findViewById(R.id.profileNameText);
        await(() -> "小林".equals(name.getText().toString()), "profile");
        profileAction(profile, "禁言");
        clickInDialog("禁言 24 小时");
        await(() -> memberMuted(channel, "u1001"), "muted");
        profileAction(profile, "解除禁言");
        await(() -> !memberMuted(channel, "u1001"), "unmuted");
        profileAction(profile, "移出聊天室");
        clickInDialog("确认移出");
        // optString tolerates a membership object without a status while the removal is still
        // pending.
        await(() -> "left".equals(membership(1, channel, PEER).optString("status")), "removed");
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void composerLimitsTextAndKeepsItWhileDisconnected() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        EditText input = chat.findViewById(R.id.chatInput);
        View send = chat.findViewById(R.id.chatSendBtn);
        // Whitespace-only input counts as empty, so send stays disabled.
        input.setText("   ");
        assertFalse(send.isEnabled());
        // at most 1000 characters, which the server takes
        input.setText("长".repeat(1001));
        assertEquals(1000, input.length());
        send.performClick();
        await(() -> lastMessage(VET, me) != null && lastMessage(VET, me).getString("content").length() == 1000, "long message stored");
        // without a socket the text stays for later
        TestBackend.stop();
        TextView status = chat.findViewById(R.id.chatStatus);
        await(() -> "已断开，重连中".equals(status.getText().toString()), "disconnected");
        input.setText("等会再发");
        send.performClick();
        assertEquals("连接中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("等会再发", input.getText().toString());
    }

    /**
     * The peer, as admin, mutes u1000 for 60 minutes; the chat locks the input and send button and
     * shows the remaining time in a toast and the hint.
     */
    @Test
    public void aMutedMemberCannotWriteUntilUnmuted() throws Exception {
        asAdmin(PEER);
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        EditText input = chat.findViewById(R.id.chatInput);
        View send = chat.findViewById(R.id.chatSendBtn);
        input.setText("我还想说");
        http("POST", VET + "/users/u1000/mute", new JSONObject().put("duration_minutes", 60).put("reason", "刷屏"), PEER);
        await(() -> !input.isEnabled(), "input locked");
        assertEquals("你已被禁言，还剩 1 小时", ShadowToast.getTextOfLatestToast());
        assertEquals("你已被禁言，还剩 1 小时", input.getHint().toString());
        assertFalse(send.isEnabled());
        // While muted, the image button must not start the picker.
        chat.findViewById(R.id.chatImageBtn).performClick();
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        // Unmuting restores input, send and the default hint.
        http("POST", VET + "/users/u1000/unmute", new JSONObject(), PEER);
        await(input::isEnabled, "input unlocked");
        assertTrue(send.isEnabled());
        assertEquals("说点什么...", input.getHint().toString());
    }

    @Test
    public void typingAtSuggestsOtherMembers() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        EditText input = chat.findViewById(R.id.chatInput);
        ViewGroup panel = chat.findViewById(R.id.chatMentionPanel);
        // The text after "@" is the mention query; "zz" matches no member, so the panel shows its
        // no-match line.
        type(input, "问问 @zz");
        awaitIn(panel, "没有找到匹配的成员");
        input.setText("");
        type(input, "@");
        await(() -> find(panel, "小林") != null, "members listed");
        // The panel lists other members only; the user's own name is left out.
        assertNull("the user is not suggested", find(panel, "夜行侠"));
        // Typing "小" narrows the query; clicking the suggestion's row replaces "@小" with "@name "
        // and hides the panel.
        type(input, "小");
        ((View) awaitIn(panel, "小林").getParent()).performClick();
        assertEquals("@小林 ", input.getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        type(input, "在吗");
        chat.findViewById(R.id.chatSendBtn).performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "@小林 在吗");
        assertEquals("u1001", lastMessage(VET, me).getJSONArray("mentions").getJSONObject(0).getString("user_id"));
        // a mention whose name was erased is not sent
        type(input, "@小");
        ((View) awaitIn(panel, "小林").getParent()).performClick();
        // Replacing the whole text removes the mention's name, so the sent message must carry no
        // mentions.
        input.setText("算了");
        chat.findViewById(R.id.chatSendBtn).performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "算了");
        assertFalse(lastMessage(VET, me).has("mentions") && lastMessage(VET, me).getJSONArray("mentions").length() > 0);
    }

    /**
     * The peer sends 35 messages and the first page holds 30 (messages 6 to 35), so message 5 is
     * absent until the load-earlier row fetches the remaining 5 and disappears.
     */
    @Test
    public void loadsEarlierHistoryPageByPage() throws Exception {
        asAdmin(PEER);
        Peer peer = peer(VET, PEER);
        for (int i = 1; i <= 35; i++) {
            peer.sendText("第" + i + "条");
        }
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        awaitIn(chat.findViewById(R.id.chatMessages), "第35条");
        assertNull(find(chat.findViewById(R.id.chatMessages), "第5条"));
        assertEquals(30, chat.messageJsonById.size());
        awaitIn(chat.findViewById(R.id.chatMessages), "查看更早的消息").performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "第5条");
        assertEquals(35, chat.messageJsonById.size());
        assertNull(find(chat.findViewById(R.id.chatMessages), "查看更早的消息"));
        // the older page goes on top
        ViewGroup list = chat.findViewById(R.id.chatMessages);
        // The earlier page is inserted above, so the list's first child holds message 1.
        assertNotNull(find(list.getChildAt(0), "第1条"));
    }

    /**
     * The first session stores the room in a local cache; with the backend stopped, a new chat
     * shows the cached message at once and keeps it after the status turns to disconnected.
     */
    @Test
    public void showsTheCachedRoomWhileTheServerIsDown() throws Exception {
        asAdmin(PEER);
        peer(VET, PEER).sendText("上次看到的消息");
        CommunityChatActivity first = openConnectedChat(1, "vet-chat");
        awaitIn(first.findViewById(R.id.chatMessages), "上次看到的消息");
        close(first);
        TestBackend.stop();
        CommunityChatActivity chat = openChat(1, "vet-chat");
        assertNotNull(find(chat.findViewById(R.id.chatMessages), "上次看到的消息"));
        TextView status = chat.findViewById(R.id.chatStatus);
        await(() -> "已断开，重连中".equals(status.getText().toString()), "disconnected");
        assertNotNull(find(chat.findViewById(R.id.chatMessages), "上次看到的消息"));
    }

    /**
     * A text file passes the picker but fails image processing on send; the failure text appears
     * in the message list and nothing reaches the server, so the room has no last message.
     */
    @Test
    public void aPickedFileThatIsNoImageFailsBeforeUploadAndAPickCanBeDropped() throws Exception {
        CommunityChatActivity chat = openConnectedChat(1, "vet-chat");
        File notImage = new File(app.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notImage.toPath(), "不是图片".getBytes(StandardCharsets.UTF_8));
        pick(chat, Uri.fromFile(notImage));
        chat.findViewById(R.id.chatSendBtn).performClick();
        awaitIn(chat.findViewById(R.id.chatMessages), "图片处理失败，请换一张试试");
        assertNull(lastMessage(VET, me));
        // a picked image can be dropped before sending
        pick(chat, Uri.fromFile(pngFile(50, 50)));
        assertTrue(chat.findViewById(R.id.chatSendBtn).isEnabled());
        chat.findViewById(R.id.chatPendingImageRemove).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.chatPendingImageBar).getVisibility());
        assertFalse(chat.findViewById(R.id.chatSendBtn).isEnabled());
    }

    /**
     * Joining a direct room makes the user active at once and opens the composer.
     */
    @Test
    public void joinsADirectRoomAndHearsWhenARequestIsRejected() throws Exception {
        asAdmin(PEER);
        String direct = createRoom(PEER, "随便聊聊", "direct");
        CommunityChatActivity chat = openConnectedChat(1, direct);
        chat.findViewById(R.id.chatJoinButton).performClick();
        await(() -> chat.findViewById(R.id.chatComposer).getVisibility() == View.VISIBLE, "composer");
        assertEquals("已加入聊天室", ShadowToast.getTextOfLatestToast());
        assertEquals("active", membership(1, direct, me).getString("status"));
        close(chat);
        String approval = createRoom(PEER, "严格审核群", "approval");
        CommunityChatActivity other = openConnectedChat(1, approval);
        TextView join = other.findViewById(R.id.chatJoinButton);
        join.performClick();
        await(() -> "取消申请".equals(join.getText().toString()), "pending");
        // When the owner rejects the request instead, the chat toasts the rejection and keeps the
        // join bar.
        int request = http("GET", room(approval) + "/members", null, PEER).getJSONArray("pending_requests").getJSONObject(0).getInt("id");
        http("POST", room(approval) + "/join-requests/" + request + "/reject", new JSONObject(), PEER);
        await(() -> "申请未通过".equals(ShadowToast.getTextOfLatestToast()), "rejection toast");
        assertEquals(View.VISIBLE, other.findViewById(R.id.chatJoinBar).getVisibility());
    }

    /**
     * In the seeded city room the app's device is a plain member: every editing row and the leave
     * row are hidden, and the title shows the seed's two members.
     */
    @Test
    public void roomInfoEditsAreTheOwnersAndABlankAnnouncementIsTakenDown() throws Exception {
        // a member of the city's room sees no editing rows, and may not leave it
        CommunityChatInfoActivity member = openInfo("vet-chat", "老炮交流");
        await(() -> ((TextView) member.findViewById(R.id.infoTitle)).getText().toString().equals("聊天信息 (2)"), "members");
        for (int id : new int[] {R.id.infoRoomInfoEdit, R.id.infoAnnouncementEdit, R.id.infoJoinModeRow, R.id.infoDissolveRow, R.id.infoLeaveRow}) {
            assertEquals(View.GONE, member.findViewById(id).getVisibility());
        }
        close(member);
        // the owner edits the room info and takes the announcement down
        String channel = createRoom(me, "桌游局", "direct");
        // The announcement is posted over HTTP before the chat opens so that the announcement card
        // starts visible.
        http("POST", room(channel) + "/announcement", new JSONObject().put("content", "旧公告"), me);
        CommunityChatActivity chat = openConnectedChat(1, channel);
        await(() -> chat.findViewById(R.id.chatAnnouncementCard).getVisibility() == View.VISIBLE, "announcement card");
        chat.findViewById(R.id.chatInfoBtn).performClick();
        CommunityChatInfoActivity info = openFrom(chat, CommunityChatInfoActivity.class);
        await(() -> info.findViewById(R.id.infoRoomInfoEdit).getVisibility() == View.VISIBLE, "edit button");
        info.findViewById(R.id.infoRoomInfoEdit).performClick();
        editTextInDialog().setText("每周六下午开局");
        clickInDialog("保存说明");
        await(() -> "每周六下午开局".equals(((TextView) info.findViewById(R.id.infoRoomInfoValue)).getText().toString()), "room info");
        info.findViewById(R.id.infoAnnouncementEdit).performClick();
        // Saving a blank announcement asks for confirmation and then takes it down: the screen
        // shows no announcement and the server marks it is_deleted.
        editTextInDialog().setText("  ");
        clickInDialog("保存");
        clickInDialog("确认下架");
        await(() -> "暂无群公告".equals(((TextView) info.findViewById(R.id.infoAnnouncementValue)).getText().toString()), "taken down");
        assertTrue(http("GET", room(channel) + "/announcement", null, me).getJSONObject("announcement").getBoolean("is_deleted"));
        info.findViewById(R.id.infoBackBtn).performClick();
        deliverResult(info);
        // After the info result is delivered, the chat shows the new room info and hides the
        // announcement card.
        assertEquals("每周六下午开局", ((TextView) chat.findViewById(R.id.chatRoomInfo)).getText().toString());
        await(() -> chat.findViewById(R.id.chatAnnouncementCard).getVisibility() == View.GONE, "announcement card hidden");
    }

    /**
     * A whitespace-only query is refused with a toast before any search; a query with no hits
     * shows the no-results line naming the query.
     */
    @Test
    public void searchNeedsAQueryAndSaysWhenNothingMatches() throws Exception {
        CommunityChatSearchActivity search = open(CommunityChatSearchActivity.class, chatIntent(1, "vet-chat"));
        EditText input = search.findViewById(R.id.chatSearchInput);
        input.setText("   ");
        search.findViewById(R.id.chatSearchButton).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        input.setText("不存在的词");
        search.findViewById(R.id.chatSearchButton).performClick();
        await(search, "没有找到“不存在的词”的相关消息");
    }

    @Test
    public void profileShowsModerationOnlyToModeratorsAndTheRoomOnlyInARoom() throws Exception {
        // A plain member viewing u1001 inside a room sees the room card but no moderation card;
        // without city and channel extras the room card is hidden.
        Intent inRoom = chatIntent(1, "vet-chat").putExtra("extra_target_user_id", "u1001");
        CommunityChatUserProfileActivity profile = open(CommunityChatUserProfileActivity.class, inRoom);
        await(() -> "小林".equals(((TextView) profile.findViewById(R.id.profileNameText)).getText().toString()), "profile");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profileRoomInfoCard).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profileModerationActionCard).getVisibility());
        Intent plain = new Intent().putExtra("extra_target_user_id", "u1001");
        CommunityChatUserProfileActivity outside = open(CommunityChatUserProfileActivity.class, plain);
        await(() -> "小林".equals(((TextView) outside.findViewById(R.id.profileNameText)).getText().toString()), "community profile");
        assertEquals(View.GONE, outside.findViewById(R.id.profileRoomInfoCard).getVisibility());
        // an admin of the city's room may mute a member there, but not remove them
        asAdmin(me);
        Intent self = chatIntent(1, "vet-chat").putExtra("extra_target_user_id", "u1000");
        CommunityChatUserProfileActivity moderated = open(CommunityChatUserProfileActivity.class, self);
        await(() -> "夜行侠".equals(((TextView) moderated.findViewById(R.id.profileNameText)).getText().toString()), "member profile");
        assertNotNull(awaitIn(moderated.findViewById(R.id.profileModerationActions), "禁言"));
        assertNull("no remove in a city room", find(moderated.findViewById(R.id.profileModerationActions), "移出聊天室"));
    }

    /**
     * The list shows its empty line when nothing is pinned; once a pin exists, the app's device
     * (not an admin) gets no unpin button.
     */
    @Test
    public void pinnedListIsEmptyWithoutPinsAndOffersNoUnpinToMembers() throws Exception {
        PinnedMessagesActivity empty = open(PinnedMessagesActivity.class, chatIntent(1, "vet-chat"));
        await(empty, "还没有置顶消息");
        close(empty);
        asAdmin(PEER);
        int id = peer(VET, PEER).sendText("置顶的通知");
        http("POST", VET + "/messages/" + id + "/pin", new JSONObject(), PEER);
        PinnedMessagesActivity pins = open(PinnedMessagesActivity.class, chatIntent(1, "vet-chat"));
        await(pins, "置顶的通知");
        assertNull(find(pins.findViewById(R.id.pinnedList), "取消置顶"));
    }

    // ---------------------------------------------------------------- helpers: screens

    private Intent chatIntent(int cityId, String channel) {
        // The city name and title are fixed, whatever cityId is passed; open later replaces the
        // target class.
        return IoUtils.createIntent(app, cityId, "成都", channel, "老炮交流");
    }

    private CommunityChatActivity openChat(int cityId, String channel) {
        return open(CommunityChatActivity.class, chatIntent(cityId, channel));
    }

    /**
     * Waiting for currentUserId as well as the connected status means own-message checks run only
     * once the chat knows who the user is.
     */
    private CommunityChatActivity openConnectedChat(int cityId, String channel) throws Exception {
        CommunityChatActivity chat = openChat(cityId, channel);
        TextView status = chat.findViewById(R.id.chatStatus);
        await(() -> "已连接".equals(status.getText().toString()) && !chat.currentUserId.isEmpty(), "chat connected");
        return chat;
    }

    private CommunityChatInfoActivity openInfo(String channel, String title) {
        Intent intent = IoUtils.createIntent(app, 1, "成都", channel, title);
        // open sets the class again, so this line only makes the intent complete on its own.
        intent.setClass(app, CommunityChatInfoActivity.class);
        return open(CommunityChatInfoActivity.class, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        // setup drives the activity through create, start and resume so its views exist and its
        // first loads begin.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The activity the caller started for a result last, opened with the caller's intent. */
    private <T extends Activity> T openFrom(Activity caller, Class<T> type) {
        // The next started-for-result intent is consumed here, so each call takes the request made
        // by the latest click.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started", request);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T activity = open(type, request.intent);
        // Recording the caller and request intent lets deliverResult answer the exact request the
        // caller is waiting for.
        callers.put(activity, new Object[] {caller, request.intent});
        return activity;
    }

    /** Hands the result of a finished activity to the one that started it. */
    private void deliverResult(Activity finished) {
        // Only a finishing activity has a final result; an activity not opened by openFrom has no
        // callers entry and fails here.
        assertTrue(finished.isFinishing());
        Object[] caller = callers.get(finished);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The caller usually reloads on the result, and run gives those calls time to land.
        run(50);
    }

    private void close(Activity activity) {
        // Iterates over a copy because matching controllers are removed from opened during the
        // loop.
        for (ActivityController<?> c : new ArrayList<>(opened)) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                opened.remove(c);
            }
        }
    }

    /** Types text at the cursor, as a keyboard does. */
    private static void type(EditText input, String text) {
        // Inserting through the Editable fires text watchers as typing does; Math.max turns a
        // selection end of -1 (no cursor) into position 0.
        input.getText().insert(Math.max(0, input.getSelectionEnd()), text);
    }

    private static String room(String channel) {
        return "/api/realtime/community/1/" + channel;
    }

    private void profileAction(CommunityChatUserProfileActivity profile, String label) throws Exception {
        // Waits for the label because the moderation actions appear only once the profile has
        // loaded.
        awaitIn(profile.findViewById(R.id.profileModerationActions), label).performClick();
    }

    private void pick(CommunityChatActivity chat, Uri uri) {
        // The image button starts a GET_CONTENT picker for a result; answering it with RESULT_OK
        // and the file URI stands in for the user's choice, and the pending-image bar must then
        // show.
        chat.findViewById(R.id.chatImageBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        run(50);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatPendingImageBar).getVisibility());
    }

    /**
     * Message text views are handed in, but the long-click handler is on their parent row, so the
     * long press is performed there.
     */
    private static void longPress(View textView) {
        ((View) textView.getParent()).performLongClick();
    }

    private static View findInDialog(String label) {
        // Always uses the most recent dialog, so a second dialog opened from the first (such as a
        // reason list) is searched next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return find(dialog.getWindow().getDecorView(), label);
    }

    private void clickInDialog(String label) {
        View view = findInDialog(label);
        assertNotNull("no \"" + label + "\" in the dialog", view);
        view.performClick();
        // Dialog handlers often start network calls or open further dialogs; run gives them time
        // before the next step.
        run(50);
    }

    private static EditText editTextInDialog() {
        // Returns the first EditText in depth-first order, or null when the dialog has none.
        return findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The TextView whose text is label, or else the first that contains it. */
    private static View find(View root, String label) {
        // An exact match wins over a partial one, so a label such as a bare name finds its own
        // TextView rather than a header that merely contains it.
        View exact = find(root, label, true);
        return exact != null ? exact : find(root, label, false);
    }

    private static View find(View view, String label, boolean exact) {
        // EditTexts are skipped so typed input never counts as shown text.
        if (view instanceof TextView && !(view instanceof EditText)) {
            String t = ((TextView) view).getText().toString();
            if (exact ? t.equals(label) : t.contains(label)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), label, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static ImageView findImage(View view) {
        // Chat images are recognised by content description; String.valueOf turns a missing
        // description into "null", which does not match.
        if (view instanceof ImageView && "聊天图片".contentEquals(String.valueOf(view.getContentDescription()))) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView v = findImage(((ViewGroup) view).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        // Joins the text of every TextView under the view, EditTexts included, one per line, so
        // substring checks can span headers and bodies.
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Waits until the activity shows a text view with label, and returns it. */
    private View await(Activity activity, String label) throws Exception {
        // Searches the whole window, not only the content view.
        return awaitIn(activity.getWindow().getDecorView(), label);
    }

    private View awaitIn(View root, String label) throws Exception {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        View[] found = new View[1];
        await(() -> (found[0] = find(root, label)) != null, "\"" + label + "\" shown");
        return found[0];
    }

    /**
     * Polls up to 150 times, each round sleeping 40 ms and then idling the main looper, so the
     * timeout is at least 6 s of real time; it throws instead of returning false.
     */
    private boolean await(Check condition, String what) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.ok()) {
                return true;
            }
            run(40);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Unlike a Supplier, the check may throw, so conditions can make HTTP calls and parse JSON
     * directly.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /** Lets background threads answer, then runs what they posted to the main thread. */
    private static void run(long millis) {
        // The real sleep lets network threads finish; idleFor then advances the paused main looper
        // by 100 ms, running what they posted and any timers that fall due.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---------------------------------------------------------------- helpers: the stand-in

    /** Binds device to u1001, the seed's admin of every city's vet-chat. */
    private void asAdmin(String device) throws Exception {
        // The switch call binds the given fingerprint to u1001's account by its phone contact;
        // afterwards every request from that device acts as u1001.
        http("POST", "/api/me/switch", new JSONObject().put("contact_type", "phone").put("contact", "13800001001"), device);
    }

    private String createRoom(String device, String title, String joinMode) throws Exception {
        // room_info is derived from the title; the server's reply carries the new room's channel,
        // which the tests pass to the chat.
        JSONObject body = new JSONObject().put("title", title).put("room_info", title + "的聊天室").put("join_mode", joinMode);
        return http("POST", "/api/realtime/community/1/rooms", body, device).getJSONObject("room").getString("channel");
    }

    private JSONObject membership(int cityId, String channel, String device) throws Exception {
        // The room's messages endpoint also reports the asking device's membership, so the status
        // is read from there.
        return http("GET", "/api/realtime/community/" + cityId + "/" + channel + "/messages", null, device).getJSONObject("membership");
    }

    private boolean memberMuted(String channel, String userId) throws Exception {
        // Reads the member list as me, so it needs the app's user to be allowed to see it; a user
        // not listed counts as not muted.
        JSONArray members = http("GET", "/api/realtime/community/1/" + channel + "/members", null, me).getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("user_id").equals(userId)) {
                return members.getJSONObject(i).getBoolean("is_muted");
            }
        }
        return false;
    }

    private JSONObject lastMessage(String room, String device) throws Exception {
        // Takes the final element of the array read through device as the newest message, and
        // returns null for an empty room.
        JSONArray list = http("GET", room + "/messages", null, device).getJSONArray("messages");
        return list.length() == 0 ? null : list.getJSONObject(list.length() - 1);
    }

    private JSONObject message(String room, String device, int id) throws Exception {
        // Returns null when the id is absent from what device can read, as after a delete or a
        // history clear.
        JSONArray list = http("GET", room + "/messages", null, device).getJSONArray("messages");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private int status(String method, String path, String device) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("x-device-fingerprint", device);
        // Only the status code is read, so error codes such as 404 return normally instead of
        // throwing as in http.
        return c.getResponseCode();
    }

    /**
     * Sends an optional JSON body, and throws with the method, path, code and error body on any
     * status of 400 or more; every successful reply is parsed as a JSON object.
     */
    private JSONObject http(String method, String path, JSONObject body, String device) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("x-device-fingerprint", device);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new AssertionError(method + " " + path + " -> " + code + " " + text);
        }
        return new JSONObject(text);
    }

    private JSONObject upload(String path, byte[] image, String device) throws Exception {
        // nanoTime keeps the multipart boundary from appearing in the image bytes in practice.
        String boundary = "----test" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("x-device-fingerprint", device);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // A single form part named file, declared as image/png; the closing boundary ends with
            // two hyphens.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(image);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails at once, before the body is parsed.
        assertEquals(200, c.getResponseCode());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static byte[] bytes(String url) throws Exception {
        // Reads the whole response, used to fetch a seeded image from the backend.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private File pngFile(int width, int height) throws Exception {
        // A solid-colour bitmap gives a valid PNG of exact dimensions; PNG is lossless, so the
        // quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 120));
        // The name carries the size, so pictures of different sizes do not overwrite each other.
        File file = new File(app.getCacheDir(), "picked-" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Peer peer(String room, String device) throws Exception {
        // Replacing the leading http turns the base URL into its websocket scheme (ws, or wss for
        // https).
        Peer p = new Peer(base.replaceFirst("^http", "ws") + room + "/ws", device);
        peers.add(p);
        // The server sends a status event once the socket is connected, so waiting for it makes
        // sure later sends are not lost.
        p.await("status");
        return p;
    }

    /** A second device in a room: its websocket and the events it received. */
    private final class Peer extends WebSocketListener {
        /**
         * OkHttp delivers events on its own thread while the test iterates over them, hence a
         * copy-on-write list.
         */
        final List<JSONObject> events = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        Peer(String url, String device) {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).header("x-device-fingerprint", device).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Frames that are not JSON objects are dropped.
                events.add(new JSONObject(text));
            } catch (Exception ignored) {
                // not an event
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // A failure adds an empty object: it has no type, so it matches no wait, but it shows
            // up in the timeout message's dump of events.
            events.add(new JSONObject());
        }

        void send(JSONObject payload) {
            socket.send(payload.toString());
        }

        /** Sends a text message and returns its id once the server has broadcast it. */
        int sendText(String content) throws Exception {
            // Counts message events before sending, then polls for up to about 2 s until one more
            // arrives.
            int before = count("message");
            send(new JSONObject().put("message_type", "text").put("content", content));
            for (int i = 0; i < 200 && count("message") == before; i++) {
                Thread.sleep(10);
            }
            // The newest message event must carry the text just sent; if another message broadcast
            // in the meantime, or none arrived, the content check fails.
            JSONObject last = null;
            for (JSONObject e : events) {
                if ("message".equals(e.optString("type"))) {
                    last = e;
                }
            }
            assertEquals(content, last.getJSONObject("message").getString("content"));
            return last.getJSONObject("message").getInt("id");
        }

        int count(String type) {
            int n = 0;
            for (JSONObject e : events) {
                // Events without a type read as an empty string and are not counted.
                n += type.equals(e.optString("type")) ? 1 : 0;
            }
            return n;
        }

        JSONObject await(String type) throws Exception {
            // Returns the earliest event of the type ever received, not only a new one, and waits
            // about 3 s before failing with the events seen so far.
            for (int i = 0; i < 300; i++) {
                for (JSONObject e : events) {
                    if (type.equals(e.optString("type"))) {
                        return e;
                    }
                }
                Thread.sleep(10);
            }
            throw new AssertionError("peer got no " + type + " event: " + events);
        }
    }
}
