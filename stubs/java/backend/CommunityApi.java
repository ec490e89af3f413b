// Stand-in for the app's server (part of the stand-in backend in stubs/): community endpoints -
// cities and follows, the community home, city posts, post detail, likes, favourites, replies,
// post images, my posts, the city channels (leaks, live feed, channel status and read marks)
// and user profiles.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import backend.Http.Fail;
import backend.Http.Part;
import backend.Http.Reply;
import backend.Http.Req;
import backend.State.City;
import backend.State.FeedItem;
import backend.State.Membership;
import backend.State.Message;
import backend.State.Place;
import backend.State.Post;
import backend.State.PostReply;
import backend.State.Room;
import backend.State.Upload;
import backend.State.User;

/** Handlers for /api/community/... */
final class CommunityApi {
    static final int MAX_IMAGE_BYTES = 1024 * 1024;
    private static final String[] CHANNELS = {"vet-chat", "feed", "leaks"};

    private final State s;
    private final MeApi me;

    CommunityApi(State s, MeApi me) {
        this.s = s;
        this.me = me;
    }

    void register(Http.Routes r) {
        r.get("/api/community/cities", this::cities);
        r.post("/api/community/cities/follows/sync", this::syncFollows);
        r.get("/api/community/home", this::home);
        r.get("/api/community/cities/{}/posts", this::cityPosts);
        r.post("/api/community/cities/{}/posts", this::createPost);
        r.get("/api/community/posts/{}", this::postDetail);
        r.post("/api/community/posts/{}/like/toggle", this::toggleLike);
        r.post("/api/community/posts/{}/favorite/toggle", this::toggleFavorite);
        r.post("/api/community/posts/{}/replies", this::createReply);
        r.post("/api/community/posts/{}/delete", this::deletePost);
        r.post("/api/community/replies/{}/delete", this::deleteReply);
        r.post("/api/community/post-images/upload", this::uploadPostImage);
        r.get("/api/community/my-posts", this::myPosts);
        r.get("/api/community/city-channels/cities/{}/leaks", this::leaks);
        r.get("/api/community/city-channels/cities/{}/feed", this::feed);
        r.get("/api/community/city-channels/status", this::channelStatus);
        r.post("/api/community/city-channels/read", this::markRead);
        r.get("/api/community/users/{}/profile", this::userProfile);
    }

    /** One offset/limit page of rows under the given key, with has_more and next_offset. */
    static Reply page(Req req, List<JsonObject> rows, int defaultLimit, String key) {
        int offset = Math.max(0, req.qInt("offset", 0));
        int limit = Math.max(1, Math.min(100, req.qInt("limit", defaultLimit)));
        List<JsonObject> slice = rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + limit));
        boolean more = offset + limit < rows.size();
        return Reply.ok(key, slice, "has_more", more, "next_offset", more ? offset + limit : 0);
    }

    // ---------------------------------------------------------------- cities and home

    private int followCount(int cityId) {
        int n = 0;
        for (User u : s.users.values()) {
            if (u.followedCities.contains(cityId)) {
                n++;
            }
        }
        return n;
    }

    private int placeCount(int cityId) {
        int n = 0;
        for (Place p : s.places.values()) {
            if (p.cityId == cityId) {
                n++;
            }
        }
        return n;
    }

    private JsonObject cityRow(City c, User u) {
        return Json.obj("city_id", c.id, "city_name", c.name, "is_following", u.followedCities.contains(c.id),
                "follow_count", followCount(c.id), "place_count", placeCount(c.id));
    }

    private Reply cities(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            JsonArray a = new JsonArray();
            for (City c : s.cities.values()) {
                a.add(cityRow(c, u));
            }
            return Reply.ok("cities", a);
        }
    }

    private Reply syncFollows(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            List<Integer> follow = ids(Json.array(req.json(), "follow_ids"));
            List<Integer> unfollow = ids(Json.array(req.json(), "unfollow_ids"));
            for (int id : follow) {
                s.city(id);
            }
            for (int id : unfollow) {
                u.followedCities.remove(id);
            }
            u.followedCities.addAll(follow);
            return Reply.ok("message", "城市偏好已更新", "followed_ids", new ArrayList<>(u.followedCities));
        }
    }

    private static List<Integer> ids(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) {
            try {
                out.add((int) Double.parseDouble(e.getAsString()));
            } catch (RuntimeException ex) {
                throw new Fail(400, "城市编号不正确");
            }
        }
        return out;
    }

    private Reply home(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            JsonArray followed = new JsonArray();
            for (int id : u.followedCities) {
                City c = s.cities.get(id);
                if (c != null) {
                    JsonObject row = cityRow(c, u);
                    JsonObject status = cityStatus(c, u);
                    row.add("channel_status", status.get("channels"));
                    row.add("unread_total", status.get("unread_total"));
                    followed.add(row);
                }
            }
            JsonArray channels = new JsonArray();
            channels.add(Json.obj("key", "vet-chat", "title", "老炮交流", "type", "chat"));
            channels.add(Json.obj("key", "feed", "title", "实时动态", "type", "feed"));
            channels.add(Json.obj("key", "leaks", "title", "爆料", "type", "leaks"));
            int invites = s.inviteCount(u.id);
            return Reply.ok(
                    "cities", followed,
                    "channels", channels,
                    "quota", Json.obj("remaining", u.remaining, "total", u.total),
                    "daily_quota_claim", me.claimJson(u),
                    "invite_count", invites,
                    "vet_chat_invite_count_threshold", Json.integer(s.settings, "vet_chat_invite_count_threshold", 1),
                    "vet_chat_access_prompt", Json.obj("text", Json.str(s.settings, "vet_chat_access_prompt")));
        }
    }

    // ---------------------------------------------------------------- posts

    private List<Post> cityPostsSorted(int cityId) {
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (!p.deleted && p.cityId == cityId) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((Post p) -> !p.pinned).thenComparing(p -> -p.id));
        return list;
    }

    private Reply cityPosts(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            String tag = req.q("tag").trim();
            JsonArray posts = new JsonArray();
            for (Post p : cityPostsSorted(c.id)) {
                if (tag.isEmpty() || tag.equals(p.tag)) {
                    posts.add(s.postJson(p, u));
                }
            }
            return Reply.ok(
                    "city", Json.obj("city_id", c.id, "name", c.name, "follow_count", followCount(c.id),
                            "place_count", placeCount(c.id), "is_following", u.followedCities.contains(c.id)),
                    "selected_tag", tag,
                    "tag_options", s.tagOptions(),
                    "posts", posts);
        }
    }

    private Reply createPost(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            JsonObject b = req.json();
            String title = Json.str(b, "title").trim();
            String content = Json.str(b, "content").trim();
            if (title.isEmpty()) {
                throw new Fail(400, "请填写标题");
            }
            if (title.codePointCount(0, title.length()) > 50) {
                throw new Fail(400, "标题最多 50 个字");
            }
            if (content.codePointCount(0, content.length()) > 500) {
                throw new Fail(400, "正文最多 500 个字");
            }
            String tag = Json.str(b, "tag").trim();
            if (s.tagLabel(tag).isEmpty()) {
                tag = s.postTags.isEmpty() ? "" : s.postTags.get(0).key;
            }
            JsonArray urls = Json.array(b, "image_urls");
            JsonArray tokens = Json.array(b, "image_tokens");
            if (urls.size() > 9) {
                throw new Fail(400, "最多上传 9 张图片");
            }
            List<String> covers = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i).getAsString();
                Upload up = uploadFor(url);
                if (up == null || !up.kind.equals("post")) {
                    throw new Fail(400, "图片不存在，请重新上传");
                }
                if (i < tokens.size() && !tokens.get(i).getAsString().isEmpty() && !tokens.get(i).getAsString().equals(up.token)) {
                    throw new Fail(400, "图片校验失败，请重新上传");
                }
                covers.add(s.abs("/uploads/" + up.name));
            }
            Post p = new Post();
            p.id = s.nextId();
            p.cityId = c.id;
            p.userId = u.id;
            p.title = title;
            p.content = content;
            p.tag = tag;
            p.covers = covers;
            p.sourceQuery = Json.str(b, "source_query");
            p.createdAt = s.now();
            int placeId = Json.integer(b, "place_id", 0);
            Place place = s.places.get(placeId);
            if (place != null) {
                p.placeId = place.id;
                JsonObject card = s.placeCard(place, u);
                p.placePreview = Json.obj("id", place.id, "name", place.name, "district", s.districtName(place),
                        "category", s.categoryName(place.categoryId), "avg_price", place.avgPrice,
                        "short_desc", place.shortDesc, "cover", card.get("cover"), "covers", card.get("covers"));
            } else if (Json.object(b, "place_snapshot") != null) {
                JsonObject snap = Json.object(b, "place_snapshot");
                p.placeId = placeId;
                p.placePreview = Json.obj("id", placeId,
                        "name", Json.str(snap, "name", Json.str(b, "place_name")),
                        "district", Json.str(snap, "district"), "category", Json.str(snap, "category"),
                        "avg_price", Json.integer(snap, "avg_price", 0), "short_desc", Json.str(snap, "short_desc"),
                        "cover", Json.str(snap, "cover"), "covers", Json.array(snap, "covers"));
            }
            s.posts.put(p.id, p);
            FeedItem f = new FeedItem();
            f.id = s.nextId();
            f.cityId = c.id;
            f.tag = "新帖";
            f.title = u.nickname + " 发布了《" + title + "》";
            f.content = content.length() > 60 ? content.substring(0, 60) + "…" : content;
            f.createdAt = p.createdAt;
            s.feed.add(f);
            return Reply.ok("message", "发布成功", "post", s.postJson(p, u));
        }
    }

    /** The stored upload that a URL of this server points at, or null. */
    Upload uploadFor(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf("/uploads/");
        return at < 0 ? null : s.uploads.get(url.substring(at + 9));
    }

    private JsonObject replyJson(PostReply r, User viewer) {
        return Json.obj("id", r.id, "post_id", r.postId, "author", s.nickname(r.userId), "author_user_id", r.userId,
                "avatar_url", s.avatar(r.userId), "created_at", State.iso(r.createdAt), "content", r.content,
                "is_owner", r.userId.equals(viewer.id));
    }

    private Reply postDetail(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Post p = s.livePost(req.param(0));
            JsonArray list = new JsonArray();
            for (PostReply r : s.replies.values()) {
                if (r.postId == p.id && !r.deleted) {
                    list.add(replyJson(r, u));
                }
            }
            if (p.userId.equals(u.id)) {
                for (PostReply r : s.replies.values()) {
                    if (r.postId == p.id) {
                        u.replySeenUpTo = Math.max(u.replySeenUpTo, r.id);
                    }
                }
            }
            return Reply.ok("post", s.postJson(p, u), "replies", list);
        }
    }

    private Reply toggleLike(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Post p = s.livePost(req.param(0));
            boolean liked = !p.likedBy.remove(u.id);
            if (liked) {
                p.likedBy.add(u.id);
            }
            return Reply.ok("liked", liked, "like_count", p.likedBy.size(), "message", liked ? "已点赞" : "已取消点赞");
        }
    }

    private Reply toggleFavorite(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Post p = s.livePost(req.param(0));
            String key = "post:" + p.id;
            boolean favorited = u.favorites.remove(key) == null;
            if (favorited) {
                u.favorites.put(key, s.now());
            }
            return Reply.ok("favorited", favorited, "favorite_count", s.favoriteCount(key),
                    "message", favorited ? "已收藏" : "已取消收藏");
        }
    }

    private Reply createReply(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Post p = s.livePost(req.param(0));
            String content = Json.str(req.json(), "content").trim();
            if (content.isEmpty()) {
                throw new Fail(400, "回复内容不能为空");
            }
            if (content.codePointCount(0, content.length()) > 500) {
                throw new Fail(400, "回复最多 500 个字");
            }
            PostReply r = new PostReply();
            r.id = s.nextId();
            r.postId = p.id;
            r.userId = u.id;
            r.content = content;
            r.createdAt = s.now();
            s.replies.put(r.id, r);
            return Reply.ok("message", "回复成功", "reply", replyJson(r, u), "reply_count", s.replyCount(p));
        }
    }

    private Reply deletePost(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Post p = s.livePost(req.param(0));
            if (!p.userId.equals(u.id)) {
                throw new Fail(403, "只能删除自己的帖子");
            }
            p.deleted = true;
            return Reply.ok("message", "帖子已删除");
        }
    }

    private Reply deleteReply(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            PostReply r = s.replies.get(req.param(0));
            if (r == null || r.deleted) {
                throw new Fail(404, "回复不存在或已删除");
            }
            Post p = s.posts.get(r.postId);
            if (!r.userId.equals(u.id) && (p == null || !p.userId.equals(u.id))) {
                throw new Fail(403, "只能删除自己的回复");
            }
            r.deleted = true;
            return Reply.ok("message", "回复已删除");
        }
    }

    private Reply uploadPostImage(Req req) {
        Part part = req.part("file");
        if (part == null || part.bytes.length == 0) {
            throw new Fail(400, "没有收到图片");
        }
        if (!Media.isImage(part.bytes)) {
            throw new Fail(400, "image_rejected", "图片未通过审核，请更换后重试");
        }
        if (part.bytes.length > MAX_IMAGE_BYTES) {
            throw new Fail(413, "图片太大，请压缩后再试");
        }
        synchronized (s) {
            User u = s.userFor(req.device());
            Upload up = Media.store(s, u, "post", part);
            int[] size = Media.imageSize(part.bytes);
            return Reply.ok("message", "上传成功", "image_url", s.abs("/uploads/" + up.name), "image_token", up.token,
                    "width", size[0], "height", size[1], "file_size", part.bytes.length);
        }
    }

    private Reply myPosts(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            List<JsonObject> rows = new ArrayList<>();
            List<Post> mine = new ArrayList<>();
            for (Post p : s.posts.values()) {
                if (!p.deleted && p.userId.equals(u.id)) {
                    mine.add(p);
                }
            }
            mine.sort(Comparator.comparing((Post p) -> -p.id));
            for (Post p : mine) {
                rows.add(s.postJson(p, u));
            }
            if (req.qInt("offset", 0) == 0) {
                // opening the list counts as having seen the replies to one's posts
                for (PostReply r : s.replies.values()) {
                    Post p = s.posts.get(r.postId);
                    if (p != null && p.userId.equals(u.id)) {
                        u.replySeenUpTo = Math.max(u.replySeenUpTo, r.id);
                    }
                }
            }
            return page(req, rows, 20, "posts");
        }
    }

    // ---------------------------------------------------------------- city channels

    private Reply leaks(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            String tag = req.q("tag").trim();
            String keyword = req.q("keyword").trim();
            String range = req.q("date_range").trim();
            if (range.isEmpty()) {
                range = "all";
            }
            long since;
            switch (range) {
                case "today":
                    since = State.day(s.now()).atStartOfDay(State.ZONE).toInstant().toEpochMilli();
                    break;
                case "7d":
                    since = s.now() - 7 * 86_400_000L;
                    break;
                case "30d":
                    since = s.now() - 30 * 86_400_000L;
                    break;
                case "all":
                    since = 0;
                    break;
                default:
                    throw new Fail(400, "date_range 只能是 today、7d、30d 或 all");
            }
            String kw = keyword.toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            int latest = 0;
            for (Post p : cityPostsSorted(c.id)) {
                latest = Math.max(latest, p.id);
                if (!tag.isEmpty() && !tag.equals(p.tag)) {
                    continue;
                }
                if (p.createdAt < since) {
                    continue;
                }
                if (!kw.isEmpty() && !(p.title + "\n" + p.content).toLowerCase(Locale.ROOT).contains(kw)) {
                    continue;
                }
                rows.add(s.postJson(p, u));
            }
            if (req.qInt("offset", 0) == 0) {
                markChannel(u, c.id, "leaks", latest);
            }
            Reply page = page(req, rows, 10, "posts");
            JsonObject o = Json.parseObject(new String(page.body, java.nio.charset.StandardCharsets.UTF_8));
            o.addProperty("selected_tag", tag);
            o.addProperty("keyword", keyword);
            o.addProperty("date_range", range);
            o.add("tag_options", s.tagOptions());
            return Reply.json(200, o);
        }
    }

    private List<FeedItem> cityFeed(int cityId) {
        List<FeedItem> list = new ArrayList<>();
        for (FeedItem f : s.feed) {
            if (f.cityId == cityId) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing((FeedItem f) -> -f.createdAt).thenComparing(f -> -f.id));
        return list;
    }

    private Reply feed(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            List<JsonObject> rows = new ArrayList<>();
            int latest = 0;
            for (FeedItem f : cityFeed(c.id)) {
                latest = Math.max(latest, f.id);
                rows.add(Json.obj("id", f.id, "tag", f.tag, "title", f.title, "content", f.content, "created_at", State.iso(f.createdAt)));
            }
            if (req.qInt("offset", 0) == 0) {
                markChannel(u, c.id, "feed", latest);
            }
            return page(req, rows, 20, "items");
        }
    }

    void markChannel(User u, int cityId, String channel, int lastId) {
        String key = cityId + ":" + channel;
        u.readMarkers.put(key, Math.max(lastId, u.readMarkers.getOrDefault(key, 0)));
    }

    /** {channels: {vet-chat|feed|leaks: {unread_count, latest_id, latest_preview, latest_at}}, unread_total}. */
    JsonObject cityStatus(City c, User u) {
        JsonObject channels = new JsonObject();
        int total = 0;
        for (String ch : CHANNELS) {
            int marker = u.readMarkers.getOrDefault(c.id + ":" + ch, 0);
            int unread = 0;
            int latestId = 0;
            String preview = "";
            long latestAt = 0;
            if (ch.equals("vet-chat")) {
                Room r = s.rooms.get(c.id + ":" + ch);
                Membership m = r == null ? null : r.members.get(u.id);
                int cleared = m == null ? 0 : m.clearedBeforeId;
                for (Message msg : s.messages.values()) {
                    if (msg.cityId == c.id && msg.channel.equals(ch) && !msg.deleted && msg.id > cleared) {
                        if (msg.id > marker && !msg.userId.equals(u.id)) {
                            unread++;
                        }
                        if (msg.id > latestId) {
                            latestId = msg.id;
                            preview = s.nickname(msg.userId) + "：" + (msg.type.equals("image") ? "[图片]" : msg.content);
                            latestAt = msg.createdAt;
                        }
                    }
                }
            } else if (ch.equals("feed")) {
                for (FeedItem f : cityFeed(c.id)) {
                    if (f.id > marker) {
                        unread++;
                    }
                    if (f.id > latestId) {
                        latestId = f.id;
                        preview = f.title;
                        latestAt = f.createdAt;
                    }
                }
            } else {
                for (Post p : cityPostsSorted(c.id)) {
                    if (p.id > marker && !p.userId.equals(u.id)) {
                        unread++;
                    }
                    if (p.id > latestId) {
                        latestId = p.id;
                        preview = p.title;
                        latestAt = p.createdAt;
                    }
                }
            }
            total += unread;
            channels.add(ch, Json.obj("unread_count", unread, "latest_id", latestId, "latest_preview", preview,
                    "latest_at", State.iso(latestAt)));
        }
        return Json.obj("channels", channels, "unread_total", total);
    }

    private JsonObject statusOfFollowed(User u) {
        JsonObject cities = new JsonObject();
        for (int id : u.followedCities) {
            City c = s.cities.get(id);
            if (c != null) {
                cities.add(String.valueOf(id), cityStatus(c, u));
            }
        }
        return cities;
    }

    private Reply channelStatus(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            return Reply.ok("cities", statusOfFollowed(u));
        }
    }

    private Reply markRead(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            JsonObject b = req.json();
            City c = s.city(Json.integer(b, "city_id", 0));
            String channel = Json.str(b, "channel").trim();
            boolean known = false;
            for (String ch : CHANNELS) {
                known |= ch.equals(channel);
            }
            if (!known) {
                throw new Fail(400, "未知频道");
            }
            int last = Json.integer(b, "last_read_id", -1);
            if (last < 0) {
                last = Json.integer(Json.object(Json.object(cityStatus(c, u), "channels"), channel), "latest_id", 0);
            }
            markChannel(u, c.id, channel, last);
            return Reply.ok("cities", statusOfFollowed(u));
        }
    }

    // ---------------------------------------------------------------- profiles

    /** The profile fields that do not depend on a room. */
    JsonObject baseProfile(User t) {
        int posts = 0;
        for (Post p : s.posts.values()) {
            if (!p.deleted && p.userId.equals(t.id)) {
                posts++;
            }
        }
        int replies = 0;
        for (PostReply r : s.replies.values()) {
            if (!r.deleted && r.userId.equals(t.id)) {
                replies++;
            }
        }
        JsonArray followed = new JsonArray();
        for (int id : t.followedCities) {
            City c = s.cities.get(id);
            if (c != null) {
                followed.add(Json.obj("city_id", c.id, "name", c.name));
            }
        }
        JsonArray joined = new JsonArray();
        for (Room r : s.rooms.values()) {
            Membership m = r.members.get(t.id);
            if (!r.dissolved && m != null && m.status.equals("active")) {
                City c = s.cities.get(r.cityId);
                joined.add(Json.obj("city_id", r.cityId, "city_name", c == null ? "" : c.name, "channel", r.channel,
                        "title", r.title, "role", m.role, "joined_at", State.iso(m.joinedAt)));
            }
        }
        String level = s.levelLabel(t.id);
        return Json.obj(
                "user_id", t.id,
                "nickname", t.nickname,
                "badge", level,
                "user_level", level,
                "avatar_url", t.avatarUrl,
                "invite_count", s.inviteCount(t.id),
                "community_post_count", posts,
                "community_reply_count", replies,
                "followed_cities", followed,
                "created_at", State.iso(t.createdAt),
                "last_active_at", State.iso(t.lastActiveAt),
                "joined_rooms", joined);
    }

    private Reply userProfile(Req req) {
        synchronized (s) {
            s.userFor(req.device());
            User t = s.user(req.params[0]);
            if (t == null) {
                throw new Fail(404, "用户不存在");
            }
            return Reply.ok("profile", baseProfile(t));
        }
    }
}
