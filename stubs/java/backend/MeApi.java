// Stand-in for the app's server (part of the stand-in backend in stubs/): the "me" endpoints -
// profile, contact bind and account switch, nickname, avatar, level and invite leaderboard,
// quota codes (generate, list, delete, redeem), quota and usage history, daily claim, favourites
// list and help items.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Http.Fail;
import backend.Http.Part;
import backend.Http.Reply;
import backend.Http.Req;
import backend.State.LedgerEntry;
import backend.State.Level;
import backend.State.Place;
import backend.State.Post;
import backend.State.QuotaCode;
import backend.State.UsageRecord;
import backend.State.User;
import backend.State.Video;

/** Handlers for /api/me/..., /api/help-items. */
final class MeApi {
    private final State s;

    MeApi(State s) {
        this.s = s;
    }

    void register(Http.Routes r) {
        r.get("/api/me", this::me);
        r.post("/api/me/bind", this::bind);
        r.post("/api/me/switch", this::switchAccount);
        r.post("/api/me/nickname", this::nickname);
        r.post("/api/me/avatar", this::avatar);
        r.get("/api/me/level", this::level);
        r.get("/api/me/invite-leaderboard", this::leaderboard);
        r.get("/api/me/quota/generated-codes", this::listCodes);
        r.post("/api/me/quota/generated-codes", this::generateCodes);
        r.post("/api/me/quota/generated-codes/{}/delete", this::deleteCode);
        r.post("/api/me/quota/redeem", this::redeem);
        r.get("/api/me/quota/history", this::quotaHistory);
        r.get("/api/me/usage/history", this::usageHistory);
        r.post("/api/me/quota/daily-claim", this::dailyClaim);
        r.get("/api/me/favorites", this::favorites);
        r.get("/api/help-items", this::helpItems);
    }

    private Reply me(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            JsonObject o = s.meJson(u);
            o.addProperty("ok", true);
            return Reply.json(200, o);
        }
    }

    /** Checks a contact the way the app does: phone digits (6-20, optional +) or an e-mail address. */
    private static String checkedContact(JsonObject body) {
        String type = Json.str(body, "contact_type").trim();
        String contact = Json.str(body, "contact").trim();
        if (type.equals("phone")) {
            contact = contact.replaceAll("[\\s\\-()]", "");
            if (!contact.matches("^\\+?\\d{6,20}$")) {
                throw new Fail(400, "请输入正确的手机号");
            }
        } else if (type.equals("email")) {
            if (!contact.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) {
                throw new Fail(400, "请输入正确的邮箱地址");
            }
            contact = contact.toLowerCase();
        } else {
            throw new Fail(400, "contact_type 只能是 phone 或 email");
        }
        return contact;
    }

    private User userByContact(String contact) {
        for (User u : s.users.values()) {
            if (!u.contact.isEmpty() && u.contact.equalsIgnoreCase(contact)) {
                return u;
            }
        }
        return null;
    }

    private Reply bind(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            String contact = checkedContact(req.json());
            User holder = userByContact(contact);
            if (holder != null && holder != u) {
                throw new Fail(409, "该联系方式已绑定其他账号，可以用“找回账号”切换过去");
            }
            u.contact = contact;
            u.contactType = Json.str(req.json(), "contact_type").trim();
            String message = "绑定成功";
            int reward = Json.integer(s.settings, "bind_reward_quota", 0);
            if (!u.bindRewarded && reward > 0) {
                u.bindRewarded = true;
                s.grant(u, reward, "bind_reward", "绑定联系方式奖励");
                message = "绑定成功，已赠送 " + reward + " 点额度";
            }
            u.bindRewarded = true;
            return Reply.ok("message", message, "me", s.meJson(u));
        }
    }

    private Reply switchAccount(Req req) {
        synchronized (s) {
            String device = req.device();
            if (device.isEmpty()) {
                throw new Fail(400, "缺少设备标识");
            }
            String contact = checkedContact(req.json());
            User target = userByContact(contact);
            String message = "已切换到该账号";
            if (target == null) {
                target = new User();
                do {
                    target.id = "u" + (2000 + s.nextId());
                } while (s.users.containsKey(target.id));
                String name = contact.contains("@") ? contact.substring(0, contact.indexOf('@')) : contact;
                String tail = name.length() > 4 ? name.substring(name.length() - 4) : name;
                target.nickname = "用户" + tail;
                target.contact = contact;
                target.contactType = Json.str(req.json(), "contact_type").trim();
                target.inviteCode = s.randomCode(6);
                target.createdAt = s.now();
                target.bindRewarded = true;
                s.users.put(target.id, target);
                s.grant(target, Json.integer(s.settings, "new_user_quota", 0), "signup", "新用户赠送额度");
                message = "该联系方式还没有账号，已为你创建新账号";
            }
            s.deviceUser.put(device, target.id);
            target.lastActiveAt = s.now();
            return Reply.ok("message", message, "me", s.meJson(target));
        }
    }

    private Reply nickname(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            String name = Json.str(req.json(), "nickname").trim();
            if (name.codePointCount(0, name.length()) < 2 || name.codePointCount(0, name.length()) > 12) {
                throw new Fail(400, "昵称需要 2-12 个字");
            }
            u.nickname = name;
            return Reply.ok("message", "昵称已保存", "me", s.meJson(u));
        }
    }

    private Reply avatar(Req req) {
        Part part = req.part("file");
        if (part == null || part.bytes.length == 0) {
            throw new Fail(400, "没有收到头像文件");
        }
        if (!Media.isImage(part.bytes)) {
            throw new Fail(400, "image_rejected", "头像未通过审核，请更换后重试");
        }
        synchronized (s) {
            User u = s.userFor(req.device());
            State.Upload up = Media.store(s, u, "avatar", part);
            u.avatarUrl = s.abs("/uploads/" + up.name);
            return Reply.ok("message", "头像已更新", "avatar_url", u.avatarUrl, "me", s.meJson(u));
        }
    }

    private Reply level(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            int invites = s.inviteCount(u.id);
            Level current = s.levelFor(invites);
            Level next = s.nextLevel(invites);
            JsonArray ranges = new JsonArray();
            JsonObject byLevel = new JsonObject();
            List<String> unlocked = new ArrayList<>();
            List<String> upcoming = new ArrayList<>();
            for (int i = 0; i < s.levels.size(); i++) {
                Level l = s.levels.get(i);
                ranges.add(Json.obj("label", l.label, "invite_range_text", s.inviteRangeText(i), "min_invites", l.minInvites));
                // benefits of a level: everything up to it is unlocked, what later levels add is upcoming
                List<String> un = new ArrayList<>();
                List<String> up = new ArrayList<>();
                for (Level other : s.levels) {
                    (other.minInvites <= l.minInvites ? un : up).addAll(other.benefits);
                }
                byLevel.add(l.label, Json.obj("unlocked", un, "upcoming", up));
                (l.minInvites <= invites ? unlocked : upcoming).addAll(l.benefits);
            }
            int progressTotal;
            int progressCurrent;
            if (next == null) {
                progressTotal = 1;
                progressCurrent = 1;
            } else {
                progressTotal = next.minInvites - (current == null ? 0 : current.minInvites);
                progressCurrent = invites - (current == null ? 0 : current.minInvites);
            }
            return Reply.ok(
                    "invite_link", s.inviteLink(u),
                    "invite_count", invites,
                    "current_level", current == null ? "" : current.label,
                    "next_level", next == null ? "" : next.label,
                    "invites_needed_to_next_level", next == null ? 0 : next.minInvites - invites,
                    "progress_current", progressCurrent,
                    "progress_total", Math.max(1, progressTotal),
                    "level_ranges", ranges,
                    "benefits_by_level", byLevel,
                    "benefits_unlocked", unlocked,
                    "benefits_upcoming", upcoming);
        }
    }

    private Reply leaderboard(Req req) {
        synchronized (s) {
            User me = s.userFor(req.device());
            List<User> ranked = new ArrayList<>(s.users.values());
            Map<String, Integer> invites = new LinkedHashMap<>();
            for (User u : ranked) {
                invites.put(u.id, s.inviteCount(u.id));
            }
            ranked.sort(Comparator.comparing((User u) -> -invites.get(u.id)).thenComparing(u -> u.createdAt));
            JsonArray sections = new JsonArray();
            for (int i = s.levels.size() - 1; i >= 0; i--) {
                Level l = s.levels.get(i);
                JsonArray list = new JsonArray();
                int rank = 0;
                for (User u : ranked) {
                    rank++;
                    if (s.levelFor(invites.get(u.id)) == l) {
                        list.add(Json.obj(
                                "user_id", u.id,
                                "nickname", u.nickname,
                                "badge", l.label,
                                "avatar_url", u.avatarUrl,
                                "invite_count", invites.get(u.id),
                                "rank", rank,
                                "is_me", u == me));
                    }
                }
                sections.add(Json.obj("label", l.label, "invite_range_text", s.inviteRangeText(i),
                        "user_count", list.size(), "users", list));
            }
            return Reply.ok("sections", sections);
        }
    }

    // ---------------------------------------------------------------- quota codes

    private JsonObject codeJson(QuotaCode c) {
        return Json.obj(
                "id", c.id,
                "code", c.code,
                "amount", c.amount,
                "status", c.status,
                "created_at", State.iso(c.createdAt),
                "redeemed_at", State.iso(c.redeemedAt),
                "redeemed_by_nickname", c.redeemedBy.isEmpty() ? "" : s.nickname(c.redeemedBy));
    }

    private JsonObject stats(User u) {
        return Json.obj("total_quota", u.total, "remaining_quota", u.remaining, "free_quota_used", u.used);
    }

    private JsonArray codesOf(User u) {
        List<QuotaCode> mine = new ArrayList<>();
        for (QuotaCode c : s.codes.values()) {
            if (c.ownerId.equals(u.id)) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparing((QuotaCode c) -> -c.id));
        JsonArray a = new JsonArray();
        for (QuotaCode c : mine) {
            a.add(codeJson(c));
        }
        return a;
    }

    private Reply listCodes(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            return Reply.ok("codes", codesOf(u), "stats", stats(u), "invite_link", s.inviteLink(u),
                    "user_level", s.levelLabel(u.id));
        }
    }

    private Reply generateCodes(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            int amount = Json.integer(req.json(), "amount", 0);
            int count = Json.integer(req.json(), "count", 0);
            int min = Json.integer(s.settings, "min_code_amount", 10);
            int max = Json.integer(s.settings, "max_code_count", 50);
            if (amount < min) {
                throw new Fail(400, "每个兑换码额度不能低于 " + min + "。");
            }
            if (count < 1) {
                throw new Fail(400, "生成数量至少为 1。");
            }
            if (count > max) {
                throw new Fail(400, "一次最多生成 " + max + " 个兑换码。");
            }
            long cost = (long) amount * count;
            if (cost > u.remaining) {
                throw new Fail(400, "剩余额度不足，当前最多还能分配 " + Math.max(0, u.remaining) + " 点。");
            }
            JsonArray created = new JsonArray();
            for (int i = 0; i < count; i++) {
                QuotaCode c = new QuotaCode();
                c.id = s.nextId();
                do {
                    c.code = s.randomCode(10);
                } while (findCode(c.code) != null);
                c.amount = amount;
                c.ownerId = u.id;
                c.createdAt = s.now();
                s.codes.put(c.id, c);
                created.add(codeJson(c));
            }
            s.grant(u, (int) -cost, "generate", "生成兑换码 " + count + " 个 × " + amount + " 点");
            return Reply.ok("message", "已生成 " + count + " 个兑换码，共转出 " + cost + " 点额度。",
                    "created_codes", created, "codes", codesOf(u), "stats", stats(u));
        }
    }

    private QuotaCode findCode(String code) {
        for (QuotaCode c : s.codes.values()) {
            if (c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    private Reply deleteCode(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            QuotaCode c = s.codes.get(req.param(0));
            if (c == null || !c.ownerId.equals(u.id)) {
                throw new Fail(404, "兑换码不存在");
            }
            if (!c.status.equals("active")) {
                throw new Fail(409, "兑换码已被兑换，不能删除");
            }
            s.codes.remove(c.id);
            s.grant(u, c.amount, "refund", "删除兑换码 " + c.code + " 退回额度");
            return Reply.ok("message", "兑换码已删除，" + c.amount + " 点额度已退回。", "codes", codesOf(u), "stats", stats(u));
        }
    }

    private Reply redeem(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            String code = Json.str(req.json(), "redeem_code").trim();
            if (code.isEmpty()) {
                throw new Fail(400, "请输入兑换码。");
            }
            QuotaCode c = findCode(code);
            if (c == null) {
                throw new Fail(404, "兑换码不存在，请检查后重试");
            }
            if (!c.status.equals("active")) {
                throw new Fail(409, "该兑换码已被使用");
            }
            c.status = "redeemed";
            c.redeemedAt = s.now();
            c.redeemedBy = u.id;
            s.grant(u, c.amount, "redeem", "兑换码 " + c.code + " 兑换");
            return Reply.ok("message", "兑换成功，额度 +" + c.amount,
                    "redeem_amount", c.amount, "total_quota", u.total, "remaining_quota", u.remaining);
        }
    }

    private Reply dailyClaim(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            String today = State.day(s.now()).toString();
            int amount = Json.integer(s.settings, "daily_claim_amount", 0);
            if (today.equals(u.lastDailyClaimDay)) {
                return Reply.json(409, Json.obj("ok", false, "message", "今天已经领取过了，明天再来",
                        "daily_quota_claim", claimJson(u), "quota", Json.obj("remaining", u.remaining, "total", u.total)));
            }
            u.lastDailyClaimDay = today;
            s.grant(u, amount, "daily_claim", "每日领取");
            return Reply.ok("message", "领取成功，额度 +" + amount, "daily_quota_claim", claimJson(u),
                    "quota", Json.obj("remaining", u.remaining, "total", u.total));
        }
    }

    JsonObject claimJson(User u) {
        boolean claimed = State.day(s.now()).toString().equals(u.lastDailyClaimDay);
        return Json.obj("amount", Json.integer(s.settings, "daily_claim_amount", 0), "claimed_today", claimed,
                "available", !claimed);
    }

    // ---------------------------------------------------------------- history

    /** Groups entries (newest first) into days and pages over whole days. */
    private interface EntryJson<T> {
        JsonObject of(T entry);
    }

    private <T> Reply days(Req req, List<T> newestFirst, java.util.function.ToLongFunction<T> at, EntryJson<T> json) {
        Map<LocalDate, JsonArray> byDay = new LinkedHashMap<>();
        for (T e : newestFirst) {
            byDay.computeIfAbsent(State.day(at.applyAsLong(e)), d -> new JsonArray()).add(json.of(e));
        }
        int offset = Math.max(0, req.qInt("offset", 0));
        int limit = Math.max(1, Math.min(60, req.qInt("limit", 10)));
        JsonArray days = new JsonArray();
        int i = 0;
        for (Map.Entry<LocalDate, JsonArray> d : byDay.entrySet()) {
            if (i >= offset && i < offset + limit) {
                days.add(Json.obj("day_key", d.getKey().toString(), "day_label", s.dayLabel(d.getKey()), "entries", d.getValue()));
            }
            i++;
        }
        boolean more = offset + limit < byDay.size();
        return Reply.ok("days", days, "has_more", more, "next_offset", more ? offset + limit : 0);
    }

    private Reply quotaHistory(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            List<LedgerEntry> mine = new ArrayList<>();
            for (LedgerEntry e : s.ledger) {
                if (e.userId.equals(u.id)) {
                    mine.add(0, e);
                }
            }
            return days(req, mine, e -> e.at, e -> Json.obj(
                    "entry_id", String.valueOf(e.id),
                    "change_type", e.type,
                    "detail_text", e.detail,
                    "delta_label", (e.delta >= 0 ? "+" : "") + e.delta,
                    "summary_text", "剩余 " + e.remainingAfter,
                    "time_label", State.clock(e.at)));
        }
    }

    private Reply usageHistory(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            List<UsageRecord> mine = new ArrayList<>();
            for (UsageRecord r : s.usage) {
                if (r.userId.equals(u.id)) {
                    mine.add(0, r);
                }
            }
            return days(req, mine, r -> r.at, r -> Json.obj(
                    "entry_id", String.valueOf(r.id),
                    "type_key", r.type,
                    "type_label", State.usageLabel(r.type),
                    "time_label", State.clock(r.at),
                    "detail_text", r.detail));
        }
    }

    // ---------------------------------------------------------------- favourites

    private Reply favorites(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            List<Map.Entry<String, Long>> favs = new ArrayList<>(u.favorites.entrySet());
            favs.sort(Comparator.comparing((Map.Entry<String, Long> e) -> -e.getValue()));
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Long> f : favs) {
                String[] kv = f.getKey().split(":");
                int id = Integer.parseInt(kv[1]);
                JsonObject row = null;
                if (kv[0].equals("post")) {
                    Post p = s.posts.get(id);
                    if (p != null && !p.deleted) {
                        row = s.postJson(p, u);
                    }
                } else if (kv[0].equals("place")) {
                    Place p = s.places.get(id);
                    if (p != null) {
                        row = s.placeCard(p, u);
                    }
                } else if (kv[0].equals("video")) {
                    Video v = s.videos.get(id);
                    if (v != null) {
                        row = s.videoItem(v, u);
                    }
                }
                if (row != null) {
                    row.addProperty("kind", kv[0]);
                    row.addProperty("favorited_at", State.iso(f.getValue()));
                    rows.add(row);
                }
            }
            return CommunityApi.page(req, rows, 20, "favorites");
        }
    }

    private Reply helpItems(Req req) {
        synchronized (s) {
            return Reply.ok("items", s.helpItems);
        }
    }
}
