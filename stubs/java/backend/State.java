// Stand-in for the app's server (part of the stand-in backend in stubs/): the in-memory state of
// one server run (users, devices, cities, places, posts, quota, rooms, messages, uploads, reports),
// loaded from the seed file, plus the computations several handler classes share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All data of one server run. Handlers lock on the instance while they read or change it. */
final class State {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    final long startedAt = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    String baseUrl = "";

    // seed: app config and settings
    JsonObject app;
    JsonObject settings;
    final List<Level> levels = new ArrayList<>();
    final List<JsonObject> helpItems = new ArrayList<>();
    final List<Tag> postTags = new ArrayList<>();

    // people
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> deviceUser = new HashMap<>();
    String currentUserId;

    // catalogue
    final Map<Integer, City> cities = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Place> places = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();

    // community
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, PostReply> replies = new LinkedHashMap<>();
    final List<FeedItem> feed = new ArrayList<>();

    // quota and usage
    final Map<Integer, QuotaCode> codes = new LinkedHashMap<>();
    final List<LedgerEntry> ledger = new ArrayList<>();
    final List<UsageRecord> usage = new ArrayList<>();

    // realtime rooms
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final List<JsonObject> messageReports = new ArrayList<>();

    // files and reports
    final Map<String, Upload> uploads = new HashMap<>();
    final List<JsonObject> bugReports = new ArrayList<>();

    private int nextId = 1;

    int nextId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- model

    static final class Level {
        String label;
        int minInvites;
        List<String> benefits = new ArrayList<>();
    }

    static final class Tag {
        String key;
        String label;
    }

    static final class User {
        String id;
        String nickname;
        String contact = "";
        String contactType = "";
        String avatarUrl = "";
        String inviteCode = "";
        String invitedBy = "";
        int total;
        int used;
        int remaining;
        long createdAt;
        long lastActiveAt;
        boolean bindRewarded;
        String lastDailyClaimDay = "";
        int replySeenUpTo;
        final Set<Integer> followedCities = new LinkedHashSet<>();
        /** "post:12", "place:3", "video:1" to the time favourited. */
        final Map<String, Long> favorites = new LinkedHashMap<>();
        final Set<Integer> viewedContacts = new HashSet<>();
        /** "cityId:channel" to the last id the user has read there. */
        final Map<String, Integer> readMarkers = new HashMap<>();
    }

    static final class City {
        int id;
        String name;
        final Map<Integer, String> districts = new LinkedHashMap<>();
    }

    static final class Category {
        int id;
        String name;
        final Map<Integer, String> subDemands = new LinkedHashMap<>();
    }

    static final class Place {
        int id;
        int cityId;
        int districtId;
        int categoryId;
        int subDemandId;
        String name;
        int avgPrice;
        String shortDesc;
        List<String> covers = new ArrayList<>();
        String contactInfo = "";
        String discussionHref = "";
    }

    static final class Video {
        int id;
        String name;
        String region;
        List<String> tags = new ArrayList<>();
        int durationSeconds;
        String metaText;
    }

    static final class Post {
        int id;
        int cityId;
        String userId;
        String title;
        String content;
        String tag;
        List<String> covers = new ArrayList<>();
        int placeId;
        JsonObject placePreview;
        String sourceQuery = "";
        long createdAt;
        boolean pinned;
        boolean deleted;
        final Set<String> likedBy = new LinkedHashSet<>();
    }

    static final class PostReply {
        int id;
        int postId;
        String userId;
        String content;
        long createdAt;
        boolean deleted;
    }

    static final class FeedItem {
        int id;
        int cityId;
        String tag;
        String title;
        String content;
        long createdAt;
    }

    static final class QuotaCode {
        int id;
        String code;
        int amount;
        String ownerId;
        String status = "active";
        long createdAt;
        long redeemedAt;
        String redeemedBy = "";
    }

    static final class LedgerEntry {
        int id;
        String userId;
        String type;
        String detail;
        int delta;
        int remainingAfter;
        long at;
    }

    static final class UsageRecord {
        int id;
        String userId;
        String type;
        String detail;
        long at;
    }

    static final class Room {
        int cityId;
        String channel;
        String title;
        String roomInfo = "";
        String joinMode = "direct";
        boolean custom;
        String ownerId = "";
        long createdAt;
        boolean dissolved;
        String announcement = "";
        boolean announcementDeleted = true;
        long announcementAt;
        String announcementBy = "";
        final Map<String, Membership> members = new LinkedHashMap<>();
        final Set<ChatSocket> sockets = new LinkedHashSet<>();

        String key() {
            return cityId + ":" + channel;
        }
    }

    static final class Membership {
        String userId;
        String status = "not_member";
        String role = "member";
        long joinedAt;
        long requestedAt;
        int requestId;
        long mutedUntil;
        int clearedBeforeId;
    }

    static final class Message {
        int id;
        int cityId;
        String channel;
        String userId;
        String type = "text";
        String content = "";
        JsonObject image;
        String clientMessageId = "";
        int replyTo;
        List<String> mentions = new ArrayList<>();
        String batchToken = "";
        boolean pinned;
        long pinnedAt;
        boolean deleted;
        /** user id to that user's one reaction. */
        final Map<String, String> reactions = new LinkedHashMap<>();
        long createdAt;
    }

    static final class Upload {
        String name;
        String contentType;
        byte[] bytes;
        String ownerId;
        String kind;
        String token;
    }

    // ---------------------------------------------------------------- seed

    static State load(Path seedFile) throws IOException {
        JsonObject seed = Json.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        State s = new State();
        s.app = Json.object(seed, "app") != null ? Json.object(seed, "app") : new JsonObject();
        s.settings = Json.object(seed, "settings") != null ? Json.object(seed, "settings") : new JsonObject();
        for (JsonElement e : Json.array(seed, "levels")) {
            JsonObject o = e.getAsJsonObject();
            Level l = new Level();
            l.label = Json.str(o, "label");
            l.minInvites = Json.integer(o, "min_invites", 0);
            for (JsonElement b : Json.array(o, "benefits")) {
                l.benefits.add(b.getAsString());
            }
            s.levels.add(l);
        }
        for (JsonElement e : Json.array(seed, "help_items")) {
            s.helpItems.add(e.getAsJsonObject());
        }
        for (JsonElement e : Json.array(seed, "post_tags")) {
            Tag t = new Tag();
            t.key = Json.str(e.getAsJsonObject(), "key");
            t.label = Json.str(e.getAsJsonObject(), "label");
            s.postTags.add(t);
        }
        for (JsonElement e : Json.array(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = Json.str(o, "user_id");
            u.nickname = Json.str(o, "nickname");
            u.contact = Json.str(o, "contact");
            u.contactType = Json.str(o, "contact_type");
            u.inviteCode = Json.str(o, "invite_code", u.id.toUpperCase());
            u.invitedBy = Json.str(o, "invited_by");
            u.total = Json.integer(o, "total_quota", 0);
            u.used = Json.integer(o, "free_quota_used", 0);
            u.remaining = u.total - u.used;
            u.createdAt = s.startedAt - Json.integer(o, "created_days_ago", 0) * 86_400_000L;
            u.lastActiveAt = u.createdAt;
            u.bindRewarded = !u.contact.isEmpty();
            s.users.put(u.id, u);
            if (Json.bool(o, "current", false)) {
                s.currentUserId = u.id;
            }
        }
        if (s.currentUserId == null) {
            throw new IOException("seed has no current user");
        }
        for (JsonElement e : Json.array(seed, "cities")) {
            JsonObject o = e.getAsJsonObject();
            City c = new City();
            c.id = Json.integer(o, "city_id", 0);
            c.name = Json.str(o, "city_name");
            for (JsonElement d : Json.array(o, "districts")) {
                c.districts.put(Json.integer(d.getAsJsonObject(), "district_id", 0), Json.str(d.getAsJsonObject(), "district_name"));
            }
            s.cities.put(c.id, c);
        }
        for (JsonElement e : Json.array(seed, "categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.id = Json.integer(o, "category_id", 0);
            c.name = Json.str(o, "name");
            for (JsonElement d : Json.array(o, "sub_demands")) {
                c.subDemands.put(Json.integer(d.getAsJsonObject(), "sub_demand_id", 0), Json.str(d.getAsJsonObject(), "name"));
            }
            s.categories.put(c.id, c);
        }
        for (JsonElement e : Json.array(seed, "places")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.id = Json.integer(o, "id", 0);
            p.cityId = Json.integer(o, "city_id", 0);
            p.districtId = Json.integer(o, "district_id", 0);
            p.categoryId = Json.integer(o, "category_id", 0);
            p.subDemandId = Json.integer(o, "sub_demand_id", 0);
            p.name = Json.str(o, "name");
            p.avgPrice = Json.integer(o, "avg_price", 0);
            p.shortDesc = Json.str(o, "short_desc");
            for (JsonElement c : Json.array(o, "covers")) {
                p.covers.add(c.getAsString());
            }
            p.contactInfo = Json.str(o, "contact_info");
            p.discussionHref = Json.str(o, "discussion_href");
            s.places.put(p.id, p);
        }
        for (JsonElement e : Json.array(seed, "videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = Json.integer(o, "id", 0);
            v.name = Json.str(o, "name");
            v.region = Json.str(o, "region");
            for (JsonElement t : Json.array(o, "tags")) {
                v.tags.add(t.getAsString());
            }
            v.durationSeconds = Math.max(1, Json.integer(o, "duration_seconds", 2));
            v.metaText = Json.str(o, "meta_text");
            s.videos.put(v.id, v);
        }
        for (JsonElement e : Json.array(seed, "feed")) {
            JsonObject o = e.getAsJsonObject();
            FeedItem f = new FeedItem();
            f.id = s.nextId();
            f.cityId = Json.integer(o, "city_id", 0);
            f.tag = Json.str(o, "tag");
            f.title = Json.str(o, "title");
            f.content = Json.str(o, "content");
            f.createdAt = s.startedAt - Json.integer(o, "minutes_ago", 0) * 60_000L;
            s.feed.add(f);
        }
        // one system room per city and seeded channel; members join them by using them
        for (JsonElement e : Json.array(seed, "system_rooms")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject admins = Json.object(o, "admins");
            for (City c : s.cities.values()) {
                Room r = new Room();
                r.cityId = c.id;
                r.channel = Json.str(o, "channel");
                r.title = Json.str(o, "title");
                r.roomInfo = Json.str(o, "room_info");
                r.joinMode = "direct";
                r.createdAt = s.startedAt;
                for (JsonElement a : Json.array(admins, String.valueOf(c.id))) {
                    Membership m = s.membership(r, a.getAsString());
                    m.status = "active";
                    m.role = "admin";
                    m.joinedAt = s.startedAt;
                }
                s.rooms.put(r.key(), r);
            }
        }
        return s;
    }

    // ---------------------------------------------------------------- time

    long now() {
        return System.currentTimeMillis();
    }

    static String iso(long ms) {
        if (ms <= 0) {
            return "";
        }
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    static String clock(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    String dayLabel(LocalDate d) {
        LocalDate today = day(now());
        if (d.equals(today)) {
            return "今天";
        }
        if (d.equals(today.minusDays(1))) {
            return "昨天";
        }
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    // ---------------------------------------------------------------- identity

    /** The user a device acts as: its bound user, else the seed's current user. */
    User userFor(String device) {
        String id = device == null || device.isEmpty() ? null : deviceUser.get(device);
        User u = id == null ? null : users.get(id);
        if (u == null) {
            u = users.get(currentUserId);
        }
        u.lastActiveAt = now();
        return u;
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    String nickname(String userId) {
        User u = users.get(userId);
        return u == null ? "已注销用户" : u.nickname;
    }

    String avatar(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.avatarUrl;
    }

    String abs(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path : "/" + path);
    }

    String coverUrl(String key) {
        return key == null || key.isEmpty() ? "" : abs("/media/covers/" + key + ".png");
    }

    // ---------------------------------------------------------------- levels and invites

    int inviteCount(String userId) {
        int n = 0;
        for (User u : users.values()) {
            if (userId.equals(u.invitedBy)) {
                n++;
            }
        }
        return n;
    }

    Level levelFor(int invites) {
        Level best = levels.isEmpty() ? null : levels.get(0);
        for (Level l : levels) {
            if (invites >= l.minInvites) {
                best = l;
            }
        }
        return best;
    }

    Level nextLevel(int invites) {
        for (Level l : levels) {
            if (l.minInvites > invites) {
                return l;
            }
        }
        return null;
    }

    String levelLabel(String userId) {
        Level l = levelFor(inviteCount(userId));
        return l == null ? "" : l.label;
    }

    String inviteRangeText(int index) {
        Level l = levels.get(index);
        if (index + 1 < levels.size()) {
            int upper = levels.get(index + 1).minInvites - 1;
            return upper <= l.minInvites ? "邀请 " + l.minInvites + " 人" : "邀请 " + l.minInvites + "-" + upper + " 人";
        }
        return "邀请 " + l.minInvites + " 人以上";
    }

    String growthHint(int invites) {
        Level next = nextLevel(invites);
        if (next == null) {
            return "已达最高等级，累计邀请 " + invites + " 人";
        }
        return "再邀请 " + (next.minInvites - invites) + " 人 可升级为" + next.label;
    }

    String inviteLink(User u) {
        return Json.str(settings, "invite_link_base") + u.inviteCode;
    }

    // ---------------------------------------------------------------- quota and usage

    void addLedger(User u, String type, String detail, int delta) {
        LedgerEntry e = new LedgerEntry();
        e.id = nextId();
        e.userId = u.id;
        e.type = type;
        e.detail = detail;
        e.delta = delta;
        e.remainingAfter = u.remaining;
        e.at = now();
        ledger.add(e);
    }

    /** Adds (or, negative, takes away) quota that changes the total, e.g. redeem, rewards, transfers. */
    void grant(User u, int amount, String type, String detail) {
        u.total += amount;
        u.remaining += amount;
        addLedger(u, type, detail, amount);
    }

    /** Spends one point for a usage of the given type; fails with 403 when nothing is left. */
    void consume(User u, String type, String detail) {
        if (u.remaining <= 0) {
            throw new Http.Fail(403, "quota_exhausted", Json.str(app, "app_quota_exhausted_text", "免费使用额度已用完。"));
        }
        u.remaining -= 1;
        u.used += 1;
        addLedger(u, "usage", usageLabel(type) + " · " + detail, -1);
        UsageRecord r = new UsageRecord();
        r.id = nextId();
        r.userId = u.id;
        r.type = type;
        r.detail = detail;
        r.at = now();
        usage.add(r);
    }

    static String usageLabel(String type) {
        switch (type) {
            case "chat":
                return "智能问答";
            case "navigation":
                return "智能导航";
            case "contact":
                return "查看联系方式";
            case "video":
                return "视频播放";
            default:
                return type;
        }
    }

    int usageCount(String userId, String type) {
        int n = 0;
        for (UsageRecord r : usage) {
            if (r.userId.equals(userId) && r.type.equals(type)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- me

    int unreadReplies(User u) {
        int n = 0;
        for (PostReply r : replies.values()) {
            Post p = posts.get(r.postId);
            if (!r.deleted && p != null && !p.deleted && p.userId.equals(u.id) && !r.userId.equals(u.id) && r.id > u.replySeenUpTo) {
                n++;
            }
        }
        return n;
    }

    /** The /api/me object. */
    JsonObject meJson(User u) {
        int invites = inviteCount(u.id);
        String level = levelLabel(u.id);
        return Json.obj(
                "user_id", u.id,
                "nickname", u.nickname,
                "contact", u.contact,
                "bound", !u.contact.isEmpty(),
                "contact_type", u.contactType,
                "total_quota", u.total,
                "free_quota_used", u.used,
                "remaining_quota", u.remaining,
                "invite_code", u.inviteCode,
                "invite_link", inviteLink(u),
                "invite_count", invites,
                "invite_reward_total", invites * Json.integer(settings, "invite_reward_quota", 0),
                "invite_reward_note", Json.str(settings, "invite_reward_note"),
                "bind_reward_note", Json.str(settings, "bind_reward_note"),
                "user_level", level,
                "badge", level,
                "avatar_url", u.avatarUrl,
                "level_growth_hint", growthHint(invites),
                "post_reply_unread_count", unreadReplies(u),
                "usage_stats", Json.obj(
                        "search_count", usageCount(u.id, "chat"),
                        "community_navigation_count", usageCount(u.id, "navigation"),
                        "place_contact_view_count", usageCount(u.id, "contact"),
                        "video_play_count", usageCount(u.id, "video")),
                "vet_chat_invite_count_threshold", Json.integer(settings, "vet_chat_invite_count_threshold", 1),
                "vet_chat_access_prompt", Json.obj("text", Json.str(settings, "vet_chat_access_prompt")),
                "created_at", iso(u.createdAt));
    }

    // ---------------------------------------------------------------- places, videos, posts

    String districtName(Place p) {
        City c = cities.get(p.cityId);
        String d = c == null ? null : c.districts.get(p.districtId);
        return d == null ? "" : d;
    }

    String categoryName(int categoryId) {
        Category c = categories.get(categoryId);
        return c == null ? "" : c.name;
    }

    String subDemandName(Place p) {
        Category c = categories.get(p.categoryId);
        String s = c == null ? null : c.subDemands.get(p.subDemandId);
        return s == null ? "" : s;
    }

    int discussionCount(int placeId) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.placeId == placeId) {
                n++;
            }
        }
        return n;
    }

    List<String> coverUrls(List<String> keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            out.add(coverUrl(k));
        }
        return out;
    }

    /** A place as the search results, favourites and chat replies show it. */
    JsonObject placeCard(Place p, User viewer) {
        City c = cities.get(p.cityId);
        List<String> covers = coverUrls(p.covers);
        return Json.obj(
                "id", p.id,
                "city_id", p.cityId,
                "city", c == null ? "" : c.name,
                "name", p.name,
                "district", districtName(p),
                "category", categoryName(p.categoryId),
                "sub_demand", subDemandName(p),
                "avg_price", p.avgPrice,
                "short_desc", p.shortDesc,
                "cover", covers.isEmpty() ? "" : covers.get(0),
                "covers", covers,
                "has_contact_info", !p.contactInfo.isEmpty(),
                "has_viewed_contact", viewer.viewedContacts.contains(p.id),
                "discussion_count", discussionCount(p.id),
                "discussion_href", p.discussionHref,
                "is_favorited", viewer.favorites.containsKey("place:" + p.id));
    }

    String durationText(Video v) {
        return String.format("%02d:%02d", v.durationSeconds / 60, v.durationSeconds % 60);
    }

    JsonObject videoItem(Video v, User viewer) {
        return Json.obj(
                "id", v.id,
                "name", v.name,
                "cover_url", coverUrl("video-" + v.id),
                "video_url", abs("/media/videos/" + v.id + ".wav"),
                "duration_text", durationText(v),
                "region", v.region,
                "meta_text", v.metaText,
                "tags", v.tags,
                "tags_text", String.join(" · ", v.tags),
                "is_favorited", viewer.favorites.containsKey("video:" + v.id));
    }

    String tagLabel(String key) {
        for (Tag t : postTags) {
            if (t.key.equals(key)) {
                return t.label;
            }
        }
        return "";
    }

    JsonArray tagOptions() {
        JsonArray a = new JsonArray();
        for (Tag t : postTags) {
            a.add(Json.obj("key", t.key, "label", t.label));
        }
        return a;
    }

    int favoriteCount(String key) {
        int n = 0;
        for (User u : users.values()) {
            if (u.favorites.containsKey(key)) {
                n++;
            }
        }
        return n;
    }

    int replyCount(Post p) {
        int n = 0;
        for (PostReply r : replies.values()) {
            if (r.postId == p.id && !r.deleted) {
                n++;
            }
        }
        return n;
    }

    /** The post object (P) every post list and the detail read. */
    JsonObject postJson(Post p, User viewer) {
        City c = cities.get(p.cityId);
        return Json.obj(
                "id", p.id,
                "city_id", p.cityId,
                "city_name", c == null ? "" : c.name,
                "title", p.title,
                "content", p.content,
                "tag", p.tag,
                "tag_label", tagLabel(p.tag),
                "is_pinned", p.pinned,
                "author", nickname(p.userId),
                "author_user_id", p.userId,
                "created_at", iso(p.createdAt),
                "reply_count", replyCount(p),
                "like_count", p.likedBy.size(),
                "favorite_count", favoriteCount("post:" + p.id),
                "is_liked", p.likedBy.contains(viewer.id),
                "is_favorited", viewer.favorites.containsKey("post:" + p.id),
                "is_owner", p.userId.equals(viewer.id),
                "cover", p.covers.isEmpty() ? "" : p.covers.get(0),
                "covers", p.covers,
                "place_preview", p.placePreview);
    }

    Post livePost(int id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) {
            throw new Http.Fail(404, "帖子不存在或已删除");
        }
        return p;
    }

    City city(int id) {
        City c = cities.get(id);
        if (c == null) {
            throw new Http.Fail(404, "城市不存在");
        }
        return c;
    }

    // ---------------------------------------------------------------- rooms

    Membership membership(Room r, String userId) {
        Membership m = r.members.get(userId);
        if (m == null) {
            m = new Membership();
            m.userId = userId;
            r.members.put(userId, m);
        }
        return m;
    }

    /** The caller's membership; in a system room every user becomes an active member on first use. */
    Membership touch(Room r, User u) {
        Membership m = membership(r, u.id);
        if (!r.custom && !m.status.equals("active")) {
            m.status = "active";
            m.joinedAt = now();
        }
        return m;
    }

    static boolean isModerator(Membership m) {
        return m != null && m.status.equals("active") && (m.role.equals("owner") || m.role.equals("admin"));
    }

    /** A fresh random code of upper-case letters and digits without look-alikes. */
    String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
