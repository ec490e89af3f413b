// Stand-in for the app's server (part of the stand-in backend in stubs/): the city chat rooms -
// room list and creation, messages (history, catch-up, search), membership (join, approval,
// leave, remove), moderation (mute, delete, pin), announcements, room settings, reactions,
// reports, chat images, member lists and in-room profiles - and the websocket events that go
// with them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Http.Fail;
import backend.Http.Part;
import backend.Http.Reply;
import backend.Http.Req;
import backend.State.City;
import backend.State.FeedItem;
import backend.State.Membership;
import backend.State.Message;
import backend.State.Room;
import backend.State.Upload;
import backend.State.User;

/** Handlers for /api/realtime/community/... and the room websockets. */
final class RealtimeApi {
    static final String PREFIX = "/api/realtime/community/";
    private static final int PAGE = 30;

    private final State s;
    private final CommunityApi community;

    RealtimeApi(State s, CommunityApi community) {
        this.s = s;
        this.community = community;
    }

    void register(Http.Routes r) {
        String p = PREFIX + "{}/";
        r.get(p + "rooms", this::listRooms);
        r.post(p + "rooms", this::createRoom);
        r.get(p + "{}/messages", this::messages);
        r.get(p + "{}/search", this::search);
        r.get(p + "{}/announcement", this::announcement);
        r.post(p + "{}/announcement", this::setAnnouncement);
        r.get(p + "{}/pins", this::pins);
        r.get(p + "{}/members", this::members);
        r.post(p + "{}/join", this::join);
        r.post(p + "{}/join/cancel", this::cancelJoin);
        r.post(p + "{}/leave", this::leave);
        r.post(p + "{}/dissolve", this::dissolve);
        r.post(p + "{}/clear-history", this::clearHistory);
        r.post(p + "{}/room-info", this::setRoomInfo);
        r.post(p + "{}/join-mode", this::setJoinMode);
        r.post(p + "{}/images/upload", this::uploadImage);
        r.post(p + "{}/messages/{}/reactions", this::react);
        r.post(p + "{}/messages/{}/report", this::report);
        r.post(p + "{}/messages/{}/delete", this::deleteMessage);
        r.post(p + "{}/messages/{}/pin", req -> pin(req, true));
        r.post(p + "{}/messages/{}/unpin", req -> pin(req, false));
        r.post(p + "{}/users/{}/mute", this::mute);
        r.post(p + "{}/users/{}/unmute", this::unmute);
        r.post(p + "{}/users/{}/remove", this::remove);
        r.get(p + "{}/users/{}/profile", this::profile);
        r.post(p + "{}/join-requests/{}/approve", req -> decide(req, true));
        r.post(p + "{}/join-requests/{}/reject", req -> decide(req, false));
    }

    // ---------------------------------------------------------------- lookups and JSON

    Room room(int cityId, String channel) {
        s.city(cityId);
        Room r = s.rooms.get(cityId + ":" + channel);
        if (r == null || r.dissolved) {
            throw new Fail(404, "聊天室不存在或已解散");
        }
        return r;
    }

    private Room room(Req req) {
        return room(req.param(0), req.params[1]);
    }

    private static String joinModeLabel(String mode) {
        // the app reads a label containing 审核 as the approval mode
        return mode.equals("approval") ? "申请加入（需审核）" : "直接加入";
    }

    private JsonObject roomInfoJson(Room r) {
        return Json.obj("content", r.roomInfo, "join_mode", r.joinMode, "join_mode_label", joinModeLabel(r.joinMode));
    }

    private boolean muted(Membership m) {
        return m != null && m.mutedUntil > s.now();
    }

    private JsonObject muteJson(Membership m) {
        boolean active = muted(m);
        return Json.obj("active", active, "expires_at", active ? State.iso(m.mutedUntil) : "",
                "remaining_seconds", active ? (m.mutedUntil - s.now() + 999) / 1000 : 0);
    }

    JsonObject membershipJson(Room r, Membership m) {
        boolean active = m.status.equals("active");
        boolean manager = State.isModerator(m);
        return Json.obj(
                "status", m.status,
                "role", m.role,
                "is_member", active,
                "can_send", active && !muted(m),
                "is_custom_room", r.custom,
                "can_manage_requests", r.custom && manager,
                "can_dissolve_room", r.custom && active && m.role.equals("owner"),
                "join_mode", r.joinMode,
                "joined_at", State.iso(m.joinedAt),
                "requested_at", m.status.equals("pending") ? State.iso(m.requestedAt) : "");
    }

    private JsonObject moderationJson(Membership m) {
        return Json.obj("role", m.role, "is_moderator", State.isModerator(m), "mute", muteJson(m));
    }

    private JsonArray reactionsJson(Message m) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String emoji : m.reactions.values()) {
            counts.merge(emoji, 1, Integer::sum);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            a.add(Json.obj("emoji", e.getKey(), "count", e.getValue()));
        }
        return a;
    }

    private JsonArray myReactions(Message m, String viewerId) {
        JsonArray a = new JsonArray();
        String mine = viewerId == null ? null : m.reactions.get(viewerId);
        if (mine != null) {
            a.add(mine);
        }
        return a;
    }

    private String preview(Message m) {
        return m.type.equals("image") ? "[图片]" : m.content;
    }

    JsonObject messageJson(Message m, String viewerId) {
        Room r = s.rooms.get(m.cityId + ":" + m.channel);
        Membership author = r == null ? null : r.members.get(m.userId);
        Message replied = m.replyTo > 0 ? s.messages.get(m.replyTo) : null;
        JsonArray mentions = new JsonArray();
        for (String id : m.mentions) {
            mentions.add(Json.obj("user_id", id, "nickname", s.nickname(id)));
        }
        return Json.obj(
                "id", m.id,
                "city_id", m.cityId,
                "channel", m.channel,
                "user_id", m.userId,
                "nickname", s.nickname(m.userId),
                "avatar_url", s.avatar(m.userId),
                "badge", s.levelLabel(m.userId),
                "role", author == null ? "member" : author.role,
                "message_type", m.type,
                "content", m.content,
                "image", m.image,
                "client_message_id", m.clientMessageId,
                "reply_to_message_id", m.replyTo,
                "reply_to", replied == null ? null : Json.obj("id", replied.id, "user_id", replied.userId,
                        "nickname", s.nickname(replied.userId), "message_type", replied.type,
                        "content", replied.deleted ? "该消息已删除" : preview(replied)),
                "mentions", mentions,
                "batch_token", m.batchToken,
                "is_pinned", m.pinned,
                "is_deleted", m.deleted,
                "reactions", reactionsJson(m),
                "my_reactions", myReactions(m, viewerId),
                "created_at", State.iso(m.createdAt));
    }

    /** The room's messages the user can see, oldest first. */
    private List<Message> visible(Room r, User u) {
        Membership m = r.members.get(u.id);
        int cleared = m == null ? 0 : m.clearedBeforeId;
        List<Message> out = new ArrayList<>();
        for (Message msg : s.messages.values()) {
            if (msg.cityId == r.cityId && msg.channel.equals(r.channel) && !msg.deleted && msg.id > cleared) {
                out.add(msg);
            }
        }
        return out;
    }

    /** The pinned messages that the user can still see, as pins() lists them: their count and the latest. */
    private JsonObject pinsSummary(Room r, User u) {
        int count = 0;
        Message latest = null;
        for (Message m : visible(r, u)) {
            if (m.pinned) {
                count++;
                if (latest == null || m.pinnedAt >= latest.pinnedAt) {
                    latest = m;
                }
            }
        }
        return Json.obj("count", count, "latest_preview", latest == null ? "" : s.nickname(latest.userId) + "：" + preview(latest));
    }

    private JsonObject announcementJson(Room r) {
        return Json.obj("content", r.announcementDeleted ? "" : r.announcement, "is_deleted", r.announcementDeleted,
                "updated_at", State.iso(r.announcementAt), "updated_by_nickname", r.announcementBy.isEmpty() ? "" : s.nickname(r.announcementBy));
    }

    private int onlineCount(Room r) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (ChatSocket c : r.sockets) {
            ids.add(c.userId);
        }
        return ids.size();
    }

    private JsonObject roomJson(Room r, User viewer) {
        City c = s.cities.get(r.cityId);
        Membership m = r.members.get(viewer.id);
        int members = 0;
        for (Membership x : r.members.values()) {
            if (x.status.equals("active")) {
                members++;
            }
        }
        Message last = null;
        for (Message msg : s.messages.values()) {
            if (msg.cityId == r.cityId && msg.channel.equals(r.channel) && !msg.deleted) {
                last = msg;
            }
        }
        return Json.obj(
                "city_id", r.cityId,
                "city_name", c == null ? "" : c.name,
                "channel", r.channel,
                "title", r.title,
                "room_info", r.roomInfo,
                "join_mode", r.joinMode,
                "join_mode_label", joinModeLabel(r.joinMode),
                "is_custom_room", r.custom,
                "owner_user_id", r.ownerId,
                "owner_nickname", r.ownerId.isEmpty() ? "" : s.nickname(r.ownerId),
                "member_count", members,
                "online_count", onlineCount(r),
                "is_joined", m != null && m.status.equals("active"),
                "membership_status", m == null ? "not_member" : m.status,
                "last_message_preview", last == null ? "" : s.nickname(last.userId) + "：" + preview(last),
                "last_message_at", last == null ? "" : State.iso(last.createdAt),
                "created_at", State.iso(r.createdAt));
    }

    // ---------------------------------------------------------------- events

    private void broadcast(Room r, JsonObject event) {
        for (ChatSocket c : new ArrayList<>(r.sockets)) {
            c.send(event);
        }
    }

    /** Tells each socket's user the room's pins as that user sees them. */
    private void broadcastPins(Room r) {
        for (ChatSocket c : new ArrayList<>(r.sockets)) {
            c.send(Json.obj("type", "pins_updated", "pins_summary", pinsSummary(r, s.user(c.userId))));
        }
    }

    private void sendTo(Room r, String userId, JsonObject event) {
        for (ChatSocket c : new ArrayList<>(r.sockets)) {
            if (c.userId.equals(userId)) {
                c.send(event);
            }
        }
    }

    private JsonObject statusEvent(Room r, Membership m) {
        return Json.obj("type", "status", "current_user_id", m.userId, "online_count", onlineCount(r),
                "moderation", moderationJson(m), "membership", membershipJson(r, m), "room_info", roomInfoJson(r),
                "pins_summary", pinsSummary(r, s.user(m.userId)));
    }

    private void membershipChanged(Room r, Membership m) {
        sendTo(r, m.userId, Json.obj("type", "membership_updated", "user_id", m.userId, "membership", membershipJson(r, m)));
    }

    /** Called by the websocket creator: who may open a socket on this path. Null when refused. */
    ChatSocket accept(int cityId, String channel, String device) {
        synchronized (s) {
            try {
                Room r = room(cityId, channel);
                User u = s.userFor(device);
                return new ChatSocket(this, r.key(), u.id);
            } catch (Fail f) {
                return null;
            }
        }
    }

    void opened(ChatSocket c) {
        synchronized (s) {
            Room r = s.rooms.get(c.roomKey);
            if (r == null || r.dissolved) {
                c.close(1008, "room not found");
                return;
            }
            r.sockets.add(c);
            User u = s.user(c.userId);
            u.lastActiveAt = s.now();
            Membership m = s.touch(r, u);
            c.send(statusEvent(r, m));
        }
    }

    void closed(ChatSocket c) {
        synchronized (s) {
            Room r = s.rooms.get(c.roomKey);
            if (r != null) {
                r.sockets.remove(c);
            }
        }
    }

    /** A payload the app sent over the socket: {message_type: text|image, ...}. */
    void received(ChatSocket c, JsonObject p) {
        synchronized (s) {
            Room r = s.rooms.get(c.roomKey);
            User u = s.user(c.userId);
            if (r == null || r.dissolved || u == null) {
                c.send(Json.obj("type", "error", "message", "聊天室不存在或已解散"));
                return;
            }
            if (Json.str(p, "type").equals("ping")) {
                c.send(Json.obj("type", "pong"));
                return;
            }
            Object result = post(r, u, p);
            if (result instanceof JsonObject) {
                c.send((JsonObject) result);
            } else if (result instanceof Resent) {
                // a resend of an earlier client_message_id: only the sender gets it again
                c.send(Json.obj("type", "message", "message", messageJson(((Resent) result).message, u.id)));
            }
        }
    }

    /** An earlier message with the same client_message_id, sent again. */
    private static final class Resent {
        final Message message;

        Resent(Message message) {
            this.message = message;
        }
    }

    /**
     * Stores and broadcasts one message from the user; returns the Message, a Resent for a
     * client_message_id already stored, or an error event
     * ({type: error|muted, message, mute?}) when it may not be sent.
     */
    private Object post(Room r, User u, JsonObject p) {
        u.lastActiveAt = s.now();
        Membership m = s.touch(r, u);
        if (!m.status.equals("active")) {
            return Json.obj("type", "error", "message", m.status.equals("pending") ? "申请通过后才能发言" : "加入聊天室后才能发言");
        }
        if (muted(m)) {
            long secs = (m.mutedUntil - s.now() + 999) / 1000;
            return Json.obj("type", "muted", "mute", muteJson(m), "message", "你已被禁言，还剩 " + duration(secs));
        }
        String clientId = Json.str(p, "client_message_id").trim();
        if (!clientId.isEmpty()) {
            for (Message old : s.messages.values()) {
                if (old.userId.equals(u.id) && clientId.equals(old.clientMessageId) && old.cityId == r.cityId && old.channel.equals(r.channel)) {
                    return new Resent(old);
                }
            }
        }
        Message msg = new Message();
        msg.type = Json.str(p, "message_type", "text").trim();
        if (msg.type.isEmpty()) {
            msg.type = "text";
        }
        if (msg.type.equals("text")) {
            msg.content = Json.str(p, "content").trim();
            if (msg.content.isEmpty()) {
                return Json.obj("type", "error", "message", "消息不能为空");
            }
            if (msg.content.codePointCount(0, msg.content.length()) > 1000) {
                return Json.obj("type", "error", "message", "消息最多 1000 个字");
            }
        } else if (msg.type.equals("image")) {
            Upload up = community.uploadFor(Json.str(p, "image_url"));
            if (up == null || !up.kind.equals("chat")) {
                return Json.obj("type", "error", "message", "图片不存在，请重新上传");
            }
            int[] size = Media.imageSize(up.bytes);
            msg.image = Json.obj("image_url", s.abs("/uploads/" + up.name),
                    "width", Json.integer(p, "width", size[0]), "height", Json.integer(p, "height", size[1]),
                    "file_size", up.bytes.length);
            msg.content = Json.str(p, "content").trim();
        } else {
            return Json.obj("type", "error", "message", "不支持的消息类型");
        }
        msg.id = s.nextId();
        msg.cityId = r.cityId;
        msg.channel = r.channel;
        msg.userId = u.id;
        msg.clientMessageId = clientId;
        msg.batchToken = Json.str(p, "batch_token");
        int replyTo = Json.integer(p, "reply_to_message_id", 0);
        Message target = s.messages.get(replyTo);
        if (target != null && target.cityId == r.cityId && target.channel.equals(r.channel) && !target.deleted) {
            msg.replyTo = replyTo;
        }
        for (JsonElement e : Json.array(p, "mentions")) {
            String id = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "user_id") : e.getAsString();
            Membership mm = r.members.get(id);
            if (mm != null && mm.status.equals("active") && !msg.mentions.contains(id)) {
                msg.mentions.add(id);
            }
        }
        msg.createdAt = s.now();
        s.messages.put(msg.id, msg);
        broadcast(r, Json.obj("type", "message", "message", messageJson(msg, null)));
        return msg;
    }

    static String duration(long secs) {
        if (secs >= 86400) {
            return (secs + 86399) / 86400 + " 天";
        }
        if (secs >= 3600) {
            return (secs + 3599) / 3600 + " 小时";
        }
        return Math.max(1, (secs + 59) / 60) + " 分钟";
    }

    // ---------------------------------------------------------------- rooms

    private Reply listRooms(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            JsonArray joined = new JsonArray();
            List<JsonObject> discover = new ArrayList<>();
            List<Room> list = new ArrayList<>();
            for (Room r : s.rooms.values()) {
                if (r.custom && !r.dissolved && r.cityId == c.id) {
                    list.add(r);
                }
            }
            list.sort(Comparator.comparing((Room r) -> -r.createdAt));
            for (Room r : list) {
                Membership m = r.members.get(u.id);
                if (m != null && (m.status.equals("active") || m.status.equals("pending"))) {
                    joined.add(roomJson(r, u));
                } else {
                    discover.add(roomJson(r, u));
                }
            }
            Reply page = CommunityApi.page(req, discover, 20, "discover_rooms");
            JsonObject o = Json.parseObject(new String(page.body, java.nio.charset.StandardCharsets.UTF_8));
            o.add("joined_rooms", joined);
            return Reply.json(200, o);
        }
    }

    private Reply createRoom(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            JsonObject b = req.json();
            String title = Json.str(b, "title").trim();
            String info = Json.str(b, "room_info", Json.str(b, "description")).trim();
            String mode = Json.str(b, "join_mode", "direct").trim();
            int len = title.codePointCount(0, title.length());
            if (len < 2 || len > 24) {
                throw new Fail(400, "聊天室名称需要 2-24 个字");
            }
            if (info.codePointCount(0, info.length()) > 160) {
                throw new Fail(400, "聊天室说明最多 160 个字");
            }
            if (!mode.equals("direct") && !mode.equals("approval")) {
                throw new Fail(400, "join_mode 只能是 direct 或 approval");
            }
            Room r = new Room();
            r.cityId = c.id;
            r.channel = "room-" + s.nextId();
            r.title = title;
            r.roomInfo = info;
            r.joinMode = mode;
            r.custom = true;
            r.ownerId = u.id;
            r.createdAt = s.now();
            Membership m = s.membership(r, u.id);
            m.status = "active";
            m.role = "owner";
            m.joinedAt = r.createdAt;
            s.rooms.put(r.key(), r);
            FeedItem f = new FeedItem();
            f.id = s.nextId();
            f.cityId = c.id;
            f.tag = "新聊天室";
            f.title = u.nickname + " 创建了聊天室「" + title + "」";
            f.content = info;
            f.createdAt = r.createdAt;
            s.feed.add(f);
            return Reply.ok("message", "聊天室已创建", "room", roomJson(r, u));
        }
    }

    // ---------------------------------------------------------------- messages

    private Reply messages(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.touch(r, u);
            List<Message> all = visible(r, u);
            int before = req.qInt("before_id", 0);
            int after = req.qInt("after_id", 0);
            int limit = Math.max(1, Math.min(100, req.qInt("limit", after > 0 ? 100 : PAGE)));
            List<Message> picked = new ArrayList<>();
            boolean more;
            if (after > 0) {
                for (Message msg : all) {
                    if (msg.id > after) {
                        picked.add(msg);
                    }
                }
                more = picked.size() > limit;
                if (more) {
                    picked = picked.subList(0, limit);
                }
            } else {
                List<Message> older = new ArrayList<>();
                for (Message msg : all) {
                    if (before <= 0 || msg.id < before) {
                        older.add(msg);
                    }
                }
                more = older.size() > limit;
                picked = older.subList(Math.max(0, older.size() - limit), older.size());
            }
            JsonArray list = new JsonArray();
            for (Message msg : picked) {
                list.add(messageJson(msg, u.id));
            }
            if (before <= 0 && after <= 0 && !all.isEmpty()) {
                community.markChannel(u, r.cityId, r.channel, all.get(all.size() - 1).id);
            }
            City c = s.cities.get(r.cityId);
            return Reply.ok(
                    "messages", list,
                    "has_more", more,
                    "next_before_id", after <= 0 && more && !picked.isEmpty() ? picked.get(0).id : 0,
                    "current_user_id", u.id,
                    "room", roomJson(r, u),
                    "city", Json.obj("city_id", r.cityId, "name", c == null ? "" : c.name),
                    "room_info", roomInfoJson(r),
                    "membership", membershipJson(r, m),
                    "moderation", moderationJson(m),
                    "pins_summary", pinsSummary(r, u),
                    "announcement", announcementJson(r),
                    "online_count", onlineCount(r));
        }
    }

    private Reply search(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            String q = req.q("q").trim().toLowerCase(Locale.ROOT);
            if (q.isEmpty()) {
                throw new Fail(400, "请输入搜索内容");
            }
            List<Message> all = visible(r, u);
            JsonArray hits = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && hits.size() < 50; i--) {
                Message m = all.get(i);
                if (m.content.toLowerCase(Locale.ROOT).contains(q) || s.nickname(m.userId).toLowerCase(Locale.ROOT).contains(q)) {
                    hits.add(messageJson(m, u.id));
                }
            }
            return Reply.ok("query", req.q("q").trim(), "messages", hits);
        }
    }

    private Reply announcement(Req req) {
        synchronized (s) {
            s.userFor(req.device());
            Room r = room(req);
            return Reply.ok("announcement", announcementJson(r));
        }
    }

    private Membership requireModerator(Room r, User u) {
        Membership m = s.touch(r, u);
        if (!State.isModerator(m)) {
            throw new Fail(403, "只有群主或管理员可以这样做");
        }
        return m;
    }

    private Reply setAnnouncement(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            String content = Json.str(req.json(), "content").trim();
            if (content.codePointCount(0, content.length()) > 500) {
                throw new Fail(400, "群公告最多 500 个字");
            }
            r.announcement = content;
            r.announcementDeleted = content.isEmpty();
            r.announcementAt = s.now();
            r.announcementBy = u.id;
            broadcast(r, Json.obj("type", "announcement_updated", "announcement", announcementJson(r)));
            return Reply.ok("message", content.isEmpty() ? "群公告已下架" : "群公告已发布", "announcement", announcementJson(r));
        }
    }

    private Reply pins(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership mine = s.touch(r, u);
            List<Message> pinned = new ArrayList<>();
            for (Message m : visible(r, u)) {
                if (m.pinned) {
                    pinned.add(m);
                }
            }
            pinned.sort(Comparator.comparing((Message m) -> -m.pinnedAt));
            JsonArray list = new JsonArray();
            for (Message m : pinned) {
                JsonObject o = messageJson(m, u.id);
                o.addProperty("pinned_at", State.iso(m.pinnedAt));
                list.add(o);
            }
            return Reply.ok("pins_summary", pinsSummary(r, u), "pins", list, "moderation", moderationJson(mine));
        }
    }

    private Reply members(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership mine = s.touch(r, u);
            java.util.Set<String> online = new java.util.HashSet<>();
            for (ChatSocket c : r.sockets) {
                online.add(c.userId);
            }
            List<Membership> active = new ArrayList<>();
            JsonArray pending = new JsonArray();
            for (Membership m : r.members.values()) {
                if (m.status.equals("active") && s.user(m.userId) != null) {
                    active.add(m);
                } else if (m.status.equals("pending") && State.isModerator(mine) && r.custom) {
                    pending.add(Json.obj("id", m.requestId, "request_id", m.requestId, "user_id", m.userId,
                            "nickname", s.nickname(m.userId), "avatar_url", s.avatar(m.userId),
                            "badge", s.levelLabel(m.userId), "requested_at", State.iso(m.requestedAt)));
                }
            }
            active.sort(Comparator.comparing((Membership m) -> rank(m.role)).thenComparing(m -> m.joinedAt));
            JsonArray list = new JsonArray();
            for (Membership m : active) {
                list.add(Json.obj("user_id", m.userId, "nickname", s.nickname(m.userId), "avatar_url", s.avatar(m.userId),
                        "badge", s.levelLabel(m.userId), "role", m.role, "invite_count", s.inviteCount(m.userId),
                        "is_online", online.contains(m.userId), "is_muted", muted(m), "joined_at", State.iso(m.joinedAt)));
            }
            return Reply.ok("members", list, "member_count", list.size(), "online_count", online.size(),
                    "room_info", roomInfoJson(r), "membership", membershipJson(r, mine), "moderation", moderationJson(mine),
                    "pending_requests", pending);
        }
    }

    private static int rank(String role) {
        return role.equals("owner") ? 0 : role.equals("admin") ? 1 : 2;
    }

    // ---------------------------------------------------------------- membership

    private Reply join(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.touch(r, u);
            String message;
            if (m.status.equals("active")) {
                message = "你已在聊天室中";
            } else if (m.status.equals("pending")) {
                message = "已申请加入，等待管理员同意";
            } else if (r.joinMode.equals("approval")) {
                m.status = "pending";
                m.requestId = s.nextId();
                m.requestedAt = s.now();
                message = "已申请加入，等待管理员同意";
            } else {
                m.status = "active";
                m.role = "member";
                m.joinedAt = s.now();
                message = "已加入聊天室";
            }
            membershipChanged(r, m);
            return Reply.ok("message", message, "membership", membershipJson(r, m));
        }
    }

    private Reply cancelJoin(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.membership(r, u.id);
            if (!m.status.equals("pending")) {
                throw new Fail(409, "没有待审核的申请");
            }
            m.status = "not_member";
            m.requestId = 0;
            membershipChanged(r, m);
            return Reply.ok("message", "已取消申请", "membership", membershipJson(r, m));
        }
    }

    private Reply leave(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            if (!r.custom) {
                throw new Fail(400, "这个聊天室不能退出");
            }
            Membership m = s.membership(r, u.id);
            if (!m.status.equals("active")) {
                throw new Fail(409, "你不在这个聊天室中");
            }
            if (m.role.equals("owner")) {
                throw new Fail(400, "群主不能退出，可以解散聊天室");
            }
            m.status = "left";
            m.role = "member";
            membershipChanged(r, m);
            return Reply.ok("message", "已退出群聊", "membership", membershipJson(r, m));
        }
    }

    private Reply dissolve(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.membership(r, u.id);
            if (!r.custom || !m.status.equals("active") || !m.role.equals("owner")) {
                throw new Fail(403, "只有群主可以解散聊天室");
            }
            r.dissolved = true;
            broadcast(r, Json.obj("type", "error", "message", "聊天室已解散"));
            for (ChatSocket c : new ArrayList<>(r.sockets)) {
                c.close(1000, "room dissolved");
            }
            r.sockets.clear();
            return Reply.ok("message", "聊天室已解散");
        }
    }

    private Reply clearHistory(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.touch(r, u);
            for (Message msg : s.messages.values()) {
                if (msg.cityId == r.cityId && msg.channel.equals(r.channel)) {
                    m.clearedBeforeId = Math.max(m.clearedBeforeId, msg.id);
                }
            }
            return Reply.ok("message", "聊天记录已清空", "cleared_before_id", m.clearedBeforeId);
        }
    }

    private Reply setRoomInfo(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            String info = Json.str(req.json(), "room_info").trim();
            if (info.codePointCount(0, info.length()) > 160) {
                throw new Fail(400, "群说明最多 160 个字");
            }
            r.roomInfo = info;
            for (ChatSocket c : new ArrayList<>(r.sockets)) {
                c.send(statusEvent(r, s.membership(r, c.userId)));
            }
            return Reply.ok("message", "群说明已更新", "room_info", roomInfoJson(r));
        }
    }

    private Reply setJoinMode(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            if (!r.custom) {
                throw new Fail(400, "这个聊天室不能修改加入方式");
            }
            String mode = Json.str(req.json(), "join_mode").trim();
            if (!mode.equals("direct") && !mode.equals("approval")) {
                throw new Fail(400, "join_mode 只能是 direct 或 approval");
            }
            r.joinMode = mode;
            return Reply.ok("message", "加入方式已更新，仅对新用户生效", "room_info", roomInfoJson(r));
        }
    }

    private Reply uploadImage(Req req) {
        Part part = req.part("file");
        if (part == null || part.bytes.length == 0) {
            throw new Fail(400, "没有收到图片");
        }
        if (!Media.isImage(part.bytes)) {
            throw new Fail(400, "image_rejected", "图片未通过审核，请更换后重试");
        }
        if (part.bytes.length > CommunityApi.MAX_IMAGE_BYTES) {
            throw new Fail(413, "图片太大，请压缩后再试");
        }
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Membership m = s.touch(r, u);
            if (!m.status.equals("active")) {
                throw new Fail(403, "加入聊天室后才能发图片");
            }
            Upload up = Media.store(s, u, "chat", part);
            int[] size = Media.imageSize(part.bytes);
            return Reply.ok("message", "", "image_url", s.abs("/uploads/" + up.name), "width", size[0], "height", size[1],
                    "file_size", part.bytes.length);
        }
    }

    // ---------------------------------------------------------------- message actions

    private Message message(Room r, int id) {
        Message m = s.messages.get(id);
        if (m == null || m.deleted || m.cityId != r.cityId || !m.channel.equals(r.channel)) {
            throw new Fail(404, "消息不存在或已删除");
        }
        return m;
    }

    private Reply react(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Message m = message(r, req.param(2));
            String emoji = Json.str(req.json(), "emoji").trim();
            if (emoji.isEmpty() || emoji.length() > 16) {
                throw new Fail(400, "请选择一个表情");
            }
            boolean active = !emoji.equals(m.reactions.get(u.id));
            if (active) {
                m.reactions.put(u.id, emoji);
            } else {
                m.reactions.remove(u.id);
            }
            broadcast(r, Json.obj("type", "message_reactions", "message_id", m.id, "reactions", reactionsJson(m),
                    "actor_user_id", u.id, "emoji", emoji, "active", active));
            return Reply.ok("message_id", m.id, "active", active, "reactions", reactionsJson(m), "my_reactions", myReactions(m, u.id));
        }
    }

    private Reply report(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Message m = message(r, req.param(2));
            String reason = Json.str(req.json(), "reason").trim();
            if (reason.isEmpty()) {
                throw new Fail(400, "请填写举报原因");
            }
            s.messageReports.add(Json.obj("id", s.nextId(), "message_id", m.id, "room", r.key(), "reporter_user_id", u.id,
                    "reason", reason, "created_at", State.iso(s.now())));
            return Reply.ok("message", "已提交举报");
        }
    }

    private Reply deleteMessage(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            Message m = message(r, req.param(2));
            Membership mine = s.touch(r, u);
            if (!m.userId.equals(u.id) && !State.isModerator(mine)) {
                throw new Fail(403, "只能删除自己的消息");
            }
            boolean wasPinned = m.pinned;
            m.deleted = true;
            m.pinned = false;
            broadcast(r, Json.obj("type", "message_deleted", "message", Json.obj("id", m.id, "is_deleted", true)));
            if (wasPinned) {
                broadcastPins(r);
            }
            return Reply.ok("message", "消息已删除", "pins_summary", pinsSummary(r, u));
        }
    }

    private Reply pin(Req req, boolean pin) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            Message m = message(r, req.param(2));
            if (m.pinned != pin) {
                m.pinned = pin;
                m.pinnedAt = pin ? s.now() : 0;
                broadcastPins(r);
            }
            return Reply.ok("message", pin ? "已设为置顶" : "已取消置顶", "message_id", m.id, "is_pinned", m.pinned,
                    "pins_summary", pinsSummary(r, u));
        }
    }

    // ---------------------------------------------------------------- user moderation

    private Membership target(Room r, Req req, User actor) {
        User t = s.user(req.params[2]);
        if (t == null) {
            throw new Fail(404, "用户不存在");
        }
        if (t.id.equals(actor.id)) {
            throw new Fail(400, "不能对自己这样做");
        }
        return s.membership(r, t.id);
    }

    private Reply mute(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            Membership t = target(r, req, u);
            if (!t.status.equals("active")) {
                throw new Fail(409, "对方不在聊天室中");
            }
            if (State.isModerator(t)) {
                throw new Fail(403, "不能禁言群主或管理员");
            }
            int minutes = Json.integer(req.json(), "duration_minutes", 0);
            if (minutes < 1 || minutes > 43200) {
                throw new Fail(400, "禁言时长不正确");
            }
            t.mutedUntil = s.now() + minutes * 60_000L;
            broadcast(r, Json.obj("type", "mute_updated", "user_id", t.userId, "mute", muteJson(t),
                    "reason", Json.str(req.json(), "reason")));
            return Reply.ok("message", "已禁言 " + duration(minutes * 60L), "user_id", t.userId, "mute", muteJson(t));
        }
    }

    private Reply unmute(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            Membership t = target(r, req, u);
            if (!muted(t)) {
                throw new Fail(409, "对方没有被禁言");
            }
            t.mutedUntil = 0;
            broadcast(r, Json.obj("type", "mute_updated", "user_id", t.userId, "mute", muteJson(t)));
            return Reply.ok("message", "已解除禁言", "user_id", t.userId, "mute", muteJson(t));
        }
    }

    private Reply remove(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            if (!r.custom) {
                throw new Fail(400, "这个聊天室不能移出成员");
            }
            Membership t = target(r, req, u);
            if (!t.status.equals("active")) {
                throw new Fail(409, "对方不在聊天室中");
            }
            if (State.isModerator(t)) {
                throw new Fail(403, "不能移出群主或管理员");
            }
            t.status = "left";
            membershipChanged(r, t);
            return Reply.ok("message", "已移出聊天室", "user_id", t.userId, "membership", membershipJson(r, t));
        }
    }

    private Reply profile(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            User t = s.user(req.params[2]);
            if (t == null) {
                throw new Fail(404, "用户不存在");
            }
            Membership mine = s.touch(r, u);
            Membership m = r.members.get(t.id);
            String status = m == null ? "not_member" : m.status;
            int count = 0;
            for (Message msg : s.messages.values()) {
                if (msg.cityId == r.cityId && msg.channel.equals(r.channel) && msg.userId.equals(t.id) && !msg.deleted) {
                    count++;
                }
            }
            boolean admin = State.isModerator(mine);
            boolean self = t.id.equals(u.id);
            boolean targetMod = m != null && State.isModerator(m);
            boolean active = status.equals("active");
            JsonObject p = community.baseProfile(t);
            p.addProperty("membership_status", status);
            p.addProperty("role", m == null ? "member" : m.role);
            p.addProperty("is_member_in_current_room", active);
            p.addProperty("requested_current_room_at", m != null && status.equals("pending") ? State.iso(m.requestedAt) : "");
            p.addProperty("joined_current_room_at", m != null && active ? State.iso(m.joinedAt) : "");
            p.addProperty("message_count_in_current_room", count);
            p.addProperty("pending_request_id", m != null && status.equals("pending") ? m.requestId : 0);
            p.add("moderation", Json.obj(
                    "is_admin_view", admin,
                    "can_review_join_request", admin && r.custom && status.equals("pending"),
                    "can_mute_user", admin && !self && active && !targetMod && !muted(m),
                    "can_unmute_user", admin && !self && muted(m),
                    "can_remove_user", admin && !self && r.custom && active && !targetMod,
                    "mute", m == null ? Json.obj("active", false, "expires_at", "") : muteJson(m)));
            return Reply.ok("profile", p);
        }
    }

    private Reply decide(Req req, boolean approve) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Room r = room(req);
            requireModerator(r, u);
            int requestId = req.param(2);
            Membership t = null;
            for (Membership m : r.members.values()) {
                if (m.requestId == requestId && m.status.equals("pending")) {
                    t = m;
                }
            }
            if (t == null) {
                throw new Fail(404, "申请不存在或已处理");
            }
            if (approve) {
                t.status = "active";
                t.role = "member";
                t.joinedAt = s.now();
            } else {
                t.status = "rejected";
            }
            t.requestId = 0;
            membershipChanged(r, t);
            return Reply.ok("message", approve ? "已同意加入" : "已拒绝申请", "user_id", t.userId, "membership", membershipJson(r, t));
        }
    }
}
