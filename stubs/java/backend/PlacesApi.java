// Stand-in for the app's server (part of the stand-in backend in stubs/): place and video
// endpoints - smart navigation (district/category views and the place search), contact reveal,
// place and video favourites, video play, and the chat tab's understand/search replies. Uses
// of quota (search, navigation, contact, video) are charged and recorded here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.Http.Fail;
import backend.Http.Reply;
import backend.Http.Req;
import backend.State.Category;
import backend.State.City;
import backend.State.Place;
import backend.State.User;
import backend.State.Video;

/** Handlers for navigation, /api/places, /api/favorites, /api/videos and /api/chat. */
final class PlacesApi {
    private final State s;

    PlacesApi(State s) {
        this.s = s;
    }

    void register(Http.Routes r) {
        r.get("/api/community/cities/{}/navigation", this::navigation);
        r.get("/api/community/cities/{}/navigation/places", this::navigationPlaces);
        r.post("/api/places/{}/contact", this::contact);
        r.post("/api/favorites/toggle", this::togglePlaceFavorite);
        r.post("/api/videos/favorites/toggle", this::toggleVideoFavorite);
        r.post("/api/videos/{}/play", this::play);
        r.post("/api/chat/understand", this::understand);
        r.post("/api/chat", this::chat);
    }

    // ---------------------------------------------------------------- navigation

    /** An item of the navigation tree: a category, or a sub-demand inside its category. */
    private static final class Item {
        String type;
        int categoryId;
        int subDemandId;
        String name;

        boolean matches(Place p) {
            return p.categoryId == categoryId && (type.equals("category") ? p.subDemandId == 0 : p.subDemandId == subDemandId);
        }

        JsonObject json(int count) {
            return Json.obj("item_type", type, "category_id", categoryId, "sub_demand_id", subDemandId,
                    "parent_category_id", type.equals("sub_demand") ? categoryId : 0, "name", name, "count", count);
        }
    }

    /** The items that have places among the given ones, in catalogue order. */
    private List<Item> itemsFor(List<Place> places) {
        List<Item> out = new ArrayList<>();
        for (Category c : s.categories.values()) {
            boolean loose = false;
            Set<Integer> subs = new LinkedHashSet<>();
            for (Place p : places) {
                if (p.categoryId == c.id) {
                    if (p.subDemandId == 0) {
                        loose = true;
                    } else if (c.subDemands.containsKey(p.subDemandId)) {
                        subs.add(p.subDemandId);
                    }
                }
            }
            if (loose) {
                Item i = new Item();
                i.type = "category";
                i.categoryId = c.id;
                i.name = c.name;
                out.add(i);
            }
            for (int sd : c.subDemands.keySet()) {
                if (subs.contains(sd)) {
                    Item i = new Item();
                    i.type = "sub_demand";
                    i.categoryId = c.id;
                    i.subDemandId = sd;
                    i.name = c.subDemands.get(sd);
                    out.add(i);
                }
            }
        }
        return out;
    }

    private List<Place> placesIn(int cityId) {
        List<Place> out = new ArrayList<>();
        for (Place p : s.places.values()) {
            if (p.cityId == cityId) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonArray districtCounts(City c, List<Place> places) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> d : c.districts.entrySet()) {
            int n = 0;
            for (Place p : places) {
                if (p.districtId == d.getKey()) {
                    n++;
                }
            }
            if (n > 0) {
                a.add(Json.obj("district_id", d.getKey(), "district_name", d.getValue(), "count", n));
            }
        }
        return a;
    }

    private Reply navigation(Req req) {
        synchronized (s) {
            s.userFor(req.device());
            City c = s.city(req.param(0));
            List<Place> all = placesIn(c.id);
            String view = req.q("view").isEmpty() ? "district" : req.q("view");
            int categoryId = req.qInt("category_id", 0);
            int subDemandId = req.qInt("sub_demand_id", 0);
            if (view.equals("category") && (categoryId > 0 || subDemandId > 0)) {
                Item sel = selectedItem(categoryId, subDemandId);
                List<Place> hits = new ArrayList<>();
                for (Place p : all) {
                    if (sel.type.equals("category") ? p.categoryId == sel.categoryId : p.subDemandId == sel.subDemandId) {
                        hits.add(p);
                    }
                }
                return Reply.ok("view", view, "city", Json.obj("city_id", c.id, "name", c.name),
                        "selected_item", sel.json(hits.size()), "districts", districtCounts(c, hits));
            }
            if (view.equals("category")) {
                JsonArray items = new JsonArray();
                for (Item i : itemsFor(all)) {
                    List<Place> hits = new ArrayList<>();
                    for (Place p : all) {
                        if (i.matches(p)) {
                            hits.add(p);
                        }
                    }
                    JsonObject o = i.json(hits.size());
                    o.add("districts", districtCounts(c, hits));
                    items.add(o);
                }
                return Reply.ok("view", view, "city", Json.obj("city_id", c.id, "name", c.name), "items", items);
            }
            if (!view.equals("district")) {
                throw new Fail(400, "view 只能是 district 或 category");
            }
            JsonArray districts = new JsonArray();
            for (Map.Entry<Integer, String> d : c.districts.entrySet()) {
                List<Place> in = new ArrayList<>();
                for (Place p : all) {
                    if (p.districtId == d.getKey()) {
                        in.add(p);
                    }
                }
                if (in.isEmpty()) {
                    continue;
                }
                JsonArray items = new JsonArray();
                for (Item i : itemsFor(in)) {
                    int n = 0;
                    for (Place p : in) {
                        if (i.matches(p)) {
                            n++;
                        }
                    }
                    items.add(i.json(n));
                }
                districts.add(Json.obj("district_id", d.getKey(), "district_name", d.getValue(), "count", in.size(), "items", items));
            }
            return Reply.ok("view", view, "city", Json.obj("city_id", c.id, "name", c.name), "districts", districts);
        }
    }

    private Item selectedItem(int categoryId, int subDemandId) {
        Item i = new Item();
        if (subDemandId > 0) {
            for (Category c : s.categories.values()) {
                if (c.subDemands.containsKey(subDemandId)) {
                    i.type = "sub_demand";
                    i.categoryId = c.id;
                    i.subDemandId = subDemandId;
                    i.name = c.subDemands.get(subDemandId);
                    return i;
                }
            }
            throw new Fail(404, "未找到该娱乐项。");
        }
        Category c = s.categories.get(categoryId);
        if (c == null) {
            throw new Fail(404, "未找到该娱乐项。");
        }
        i.type = "category";
        i.categoryId = c.id;
        i.name = c.name;
        return i;
    }

    private Reply navigationPlaces(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            City c = s.city(req.param(0));
            int districtId = req.qInt("district_id", 0);
            int categoryId = req.qInt("category_id", 0);
            int subDemandId = req.qInt("sub_demand_id", 0);
            if (districtId > 0 && !c.districts.containsKey(districtId)) {
                throw new Fail(404, "城区不存在");
            }
            Item sel = categoryId > 0 || subDemandId > 0 ? selectedItem(categoryId, subDemandId) : null;
            List<JsonObject> rows = new ArrayList<>();
            for (Place p : placesIn(c.id)) {
                if (districtId > 0 && p.districtId != districtId) {
                    continue;
                }
                if (sel != null && (sel.type.equals("category") ? p.categoryId != sel.categoryId : p.subDemandId != sel.subDemandId)) {
                    continue;
                }
                rows.add(s.placeCard(p, u));
            }
            List<String> title = new ArrayList<>();
            title.add(c.name);
            if (districtId > 0) {
                title.add(c.districts.get(districtId));
            }
            if (sel != null) {
                title.add(sel.name);
            }
            String name = String.join(" · ", title);
            if (req.qInt("offset", 0) == 0) {
                s.consume(u, "navigation", name);
            }
            Reply page = CommunityApi.page(req, rows, 10, "cards");
            JsonObject o = Json.parseObject(new String(page.body, java.nio.charset.StandardCharsets.UTF_8));
            JsonObject selected = sel == null ? Json.obj("item_type", "", "name", name) : sel.json(rows.size());
            selected.addProperty("name", name);
            selected.addProperty("count", rows.size());
            o.add("selected_item", selected);
            o.addProperty("remaining_quota", u.remaining);
            return Reply.json(200, o);
        }
    }

    // ---------------------------------------------------------------- places and videos

    private Reply contact(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Place p = s.places.get(req.param(0));
            if (p == null) {
                throw new Fail(404, "场所不存在");
            }
            if (p.contactInfo.isEmpty()) {
                throw new Fail(404, "该场所暂无联系方式");
            }
            // only the first reveal of a place is charged
            if (!u.viewedContacts.contains(p.id)) {
                s.consume(u, "contact", p.name);
                u.viewedContacts.add(p.id);
            }
            return Reply.ok("contact_info", p.contactInfo, "has_viewed_contact", true, "message", "已获取联系方式",
                    "remaining_quota", u.remaining);
        }
    }

    private Reply togglePlaceFavorite(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            int id = Json.integer(req.json(), "place_id", 0);
            if (!s.places.containsKey(id)) {
                throw new Fail(404, "场所不存在");
            }
            return toggle(u, "place:" + id);
        }
    }

    private Reply toggleVideoFavorite(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            int id = Json.integer(req.json(), "video_id", 0);
            if (!s.videos.containsKey(id)) {
                throw new Fail(404, "视频不存在");
            }
            return toggle(u, "video:" + id);
        }
    }

    private Reply toggle(User u, String key) {
        boolean favorited = u.favorites.remove(key) == null;
        if (favorited) {
            u.favorites.put(key, s.now());
        }
        return Reply.ok("favorited", favorited, "favorite_count", s.favoriteCount(key), "message", favorited ? "已收藏" : "已取消收藏");
    }

    private Reply play(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            Video v = s.videos.get(req.param(0));
            if (v == null) {
                throw new Fail(404, "视频不存在或已下架");
            }
            s.consume(u, "video", v.name);
            return Reply.ok("play_url", s.abs("/media/videos/" + v.id + ".wav"), "message", "",
                    "video", s.videoItem(v, u), "remaining_quota", u.remaining);
        }
    }

    // ---------------------------------------------------------------- chat tab

    /** What a chat text names: a city, a district, a category or sub-demand, places and video words. */
    private static final class Intent {
        City city;
        int districtId;
        Item item;
        final List<Place> namedPlaces = new ArrayList<>();
        final List<String> videoTags = new ArrayList<>();
        boolean wantsVideo;
    }

    private Intent read(String text) {
        Intent in = new Intent();
        String t = text.toLowerCase(Locale.ROOT);
        for (City c : s.cities.values()) {
            if (t.contains(c.name.toLowerCase(Locale.ROOT))) {
                in.city = c;
            }
            for (Map.Entry<Integer, String> d : c.districts.entrySet()) {
                if (t.contains(d.getValue().toLowerCase(Locale.ROOT))) {
                    in.city = c;
                    in.districtId = d.getKey();
                }
            }
        }
        for (Category c : s.categories.values()) {
            if (t.contains(c.name.toLowerCase(Locale.ROOT)) && in.item == null) {
                in.item = selectedItem(c.id, 0);
            }
            for (Map.Entry<Integer, String> sd : c.subDemands.entrySet()) {
                if (t.contains(sd.getValue().toLowerCase(Locale.ROOT))) {
                    in.item = selectedItem(0, sd.getKey());
                }
            }
        }
        for (Place p : s.places.values()) {
            if (t.contains(p.name.toLowerCase(Locale.ROOT))) {
                in.namedPlaces.add(p);
            }
        }
        for (Video v : s.videos.values()) {
            for (String tag : v.tags) {
                if (t.contains(tag.toLowerCase(Locale.ROOT)) && !in.videoTags.contains(tag)) {
                    in.videoTags.add(tag);
                }
            }
        }
        in.wantsVideo = t.contains("视频") || t.contains("video");
        return in;
    }

    private JsonObject intentJson(Intent in) {
        return Json.obj(
                "city", in.city == null ? "" : in.city.name,
                "city_id", in.city == null ? 0 : in.city.id,
                "district", in.city == null || in.districtId == 0 ? "" : in.city.districts.get(in.districtId),
                "district_id", in.districtId,
                "category", in.item == null ? "" : in.item.name,
                "category_id", in.item == null ? 0 : in.item.categoryId,
                "sub_demand_id", in.item == null ? 0 : in.item.subDemandId,
                "places", in.namedPlaces.size(),
                "video_tags", in.videoTags);
    }

    private Reply understand(Req req) {
        synchronized (s) {
            s.userFor(req.device());
            String text = Json.str(req.json(), "text").trim();
            if (text.isEmpty()) {
                throw new Fail(400, "请输入想找的内容");
            }
            Intent in = read(text);
            boolean ready = in.city != null || in.item != null || !in.namedPlaces.isEmpty() || in.wantsVideo || !in.videoTags.isEmpty();
            String mode = in.wantsVideo || (!in.videoTags.isEmpty() && in.item == null && in.namedPlaces.isEmpty()) ? "video" : "place";
            String reply;
            if (!ready) {
                reply = "想找哪个城市的什么类型？可以说“成都 KTV”或者“重庆 夜景视频”。";
            } else {
                List<String> parts = new ArrayList<>();
                if (in.city != null) {
                    parts.add(in.city.name);
                }
                if (in.districtId > 0) {
                    parts.add(in.city.districts.get(in.districtId));
                }
                if (in.item != null) {
                    parts.add(in.item.name);
                }
                parts.addAll(in.videoTags);
                reply = "好的，帮你找" + (parts.isEmpty() ? "" : String.join(" ", parts) + " ") + (mode.equals("video") ? "相关视频" : "相关场所") + "。";
            }
            return Reply.ok("reply", reply, "ready_for_search", ready, "mode", mode, "understood", intentJson(in));
        }
    }

    private Reply chat(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            JsonObject b = req.json();
            String text = Json.str(b, "text").trim();
            if (text.isEmpty()) {
                throw new Fail(400, "请输入想找的内容");
            }
            Intent in = read(text);
            String forceMode = Json.str(b, "force_mode").trim();
            // a follow-up's video_batch action comes without a force mode
            String mode = !forceMode.isEmpty() ? forceMode
                    : Json.str(b, "action").equals("video_batch") || in.wantsVideo || (!in.videoTags.isEmpty() && in.item == null && in.namedPlaces.isEmpty()) ? "video" : "place";
            if (!mode.equals("video") && !mode.equals("place")) {
                throw new Fail(400, "force_mode 只能是 place 或 video");
            }
            s.consume(u, "chat", text);
            JsonArray places = new JsonArray();
            JsonArray videos = new JsonArray();
            String reply;
            if (mode.equals("place")) {
                List<Place> hits = new ArrayList<>(in.namedPlaces);
                if (hits.isEmpty()) {
                    for (Place p : s.places.values()) {
                        if (in.city != null && p.cityId != in.city.id) {
                            continue;
                        }
                        if (in.districtId > 0 && p.districtId != in.districtId) {
                            continue;
                        }
                        if (in.item != null && !(in.item.type.equals("category") ? p.categoryId == in.item.categoryId : p.subDemandId == in.item.subDemandId)) {
                            continue;
                        }
                        if (in.city == null && in.item == null) {
                            continue;
                        }
                        hits.add(p);
                    }
                }
                for (Place p : hits.subList(0, Math.min(10, hits.size()))) {
                    places.add(s.placeCard(p, u));
                }
                reply = hits.isEmpty() ? "暂时没有找到符合条件的场所，换个说法试试？" : "为你找到 " + hits.size() + " 个场所。";
            } else {
                String region = Json.str(b, "video_region").trim();
                if (region.isEmpty() && in.city != null) {
                    region = in.city.name;
                }
                List<String> tags = new ArrayList<>();
                for (JsonElement e : Json.array(b, "video_tags")) {
                    tags.add(e.getAsString());
                }
                if (tags.isEmpty()) {
                    tags.addAll(in.videoTags);
                }
                List<Video> hits = new ArrayList<>();
                for (Video v : s.videos.values()) {
                    if (!region.isEmpty() && !region.equals(v.region)) {
                        continue;
                    }
                    boolean tagOk = tags.isEmpty();
                    for (String t : tags) {
                        tagOk |= v.tags.contains(t);
                    }
                    if (tagOk) {
                        hits.add(v);
                    }
                }
                for (Video v : hits) {
                    videos.add(s.videoItem(v, u));
                }
                reply = hits.isEmpty() ? "暂时没有找到符合条件的视频。" : "为你找到 " + hits.size() + " 个视频。";
            }
            return Reply.ok("reply", reply, "mode", mode, "action", Json.str(b, "action"), "understood", intentJson(in),
                    "places", places, "videos", videos, "result_count", places.size() + videos.size(),
                    "followups", followups(in, text, mode), "video_filters", mode.equals("video") ? videoFilters() : null,
                    "remaining_quota", u.remaining);
        }
    }

    private JsonArray followups(Intent in, String text, String mode) {
        JsonArray a = new JsonArray();
        String cityName = in.city == null ? "" : in.city.name;
        int cityId = in.city == null ? 0 : in.city.id;
        if (mode.equals("place") && in.city != null) {
            a.add(followup("看看" + cityName + "的视频", "video_batch", "看看" + cityName + "的视频", cityName, cityId, "video", cityName));
            for (Item i : itemsFor(placesIn(in.city.id))) {
                if (in.item == null || i.categoryId != in.item.categoryId) {
                    a.add(followup(cityName + " " + i.name, "search", cityName + " " + i.name, cityName, cityId, "place", ""));
                }
            }
        } else if (mode.equals("video")) {
            a.add(followup("找" + (cityName.isEmpty() ? "" : cityName) + "场所", "search", cityName.isEmpty() ? text : cityName + " 场所",
                    cityName, cityId, "place", ""));
        }
        return a;
    }

    private JsonObject followup(String label, String action, String query, String city, int cityId, String forceMode, String region) {
        return Json.obj("label", label, "action", action, "query", query, "href", "", "city", city, "city_id", cityId,
                "invite_link", "", "force_mode", forceMode, "video_region", region, "video_tags", new JsonArray(),
                "video_title_keywords", new JsonArray());
    }

    private JsonObject videoFilters() {
        Set<String> regions = new LinkedHashSet<>();
        Set<String> tags = new LinkedHashSet<>();
        for (Video v : s.videos.values()) {
            regions.add(v.region);
            tags.addAll(v.tags);
        }
        return Json.obj("title", "筛选视频", "regions", new ArrayList<>(regions), "tags", new ArrayList<>(tags), "button_label", "查看视频");
    }
}
