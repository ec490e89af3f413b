// Stand-in for the app's server (part of the stand-in backend in stubs/): app-level endpoints -
// the runtime-config probe (unsigned), bug reports, and the files it serves: uploads, generated
// covers and tone "videos", the update package download and the small web "me" page.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import backend.Http.Fail;
import backend.Http.Reply;
import backend.Http.Req;
import backend.State.Upload;
import backend.State.User;
import backend.State.Video;

/** Handlers for /api/app/..., /uploads/, /media/, /downloads/ and /me. */
final class AppApi {
    private final State s;

    AppApi(State s) {
        this.s = s;
    }

    void register(Http.Routes r) {
        r.get("/api/app/runtime-config", this::runtimeConfig);
        r.post("/api/app/bug-report", this::bugReport);
        r.get("/uploads/{}", this::upload);
        r.get("/media/covers/{}", this::cover);
        r.get("/media/videos/{}", this::video);
        r.get("/downloads/{}", this::download);
        r.get("/me", this::mePage);
        r.get("/places/{}/discussion", this::discussionPage);
    }

    /**
     * The config in the shape RemoteConfigFetcher parses (top-level fields, as its cache writer
     * stores them). There is no signature: the app rejects it and uses its fallback.
     */
    private Reply runtimeConfig(Req req) {
        synchronized (s) {
            long nowSec = s.now() / 1000L;
            JsonObject app = s.app;
            JsonObject download = Json.object(app, "download");
            JsonObject o = Json.obj(
                    "config_version", Json.integer(app, "config_version", 1),
                    "issued_at", nowSec,
                    "expires_at", nowSec + Json.longValue(app, "config_ttl_seconds", 21600),
                    "api_base_urls", Arrays.asList(s.baseUrl),
                    "web_base_urls", Arrays.asList(s.baseUrl),
                    "download_urls", Arrays.asList(s.abs("/downloads/" + Json.str(download, "file_name", "update.apk"))),
                    "app_quota_exhausted_text", Json.str(app, "app_quota_exhausted_text"),
                    "features", Json.object(app, "features") == null ? new JsonObject() : Json.object(app, "features"),
                    "notice", Json.object(app, "notice") == null ? new JsonObject() : Json.object(app, "notice"),
                    "upgrade", Json.object(app, "upgrade") == null ? new JsonObject() : Json.object(app, "upgrade"));
            Reply reply = Reply.json(200, o);
            reply.headers.put("Cache-Control", "no-cache");
            return reply;
        }
    }

    private Reply bugReport(Req req) {
        JsonObject body = req.json();
        if (body.size() == 0) {
            throw new Fail(400, "报告内容为空");
        }
        synchronized (s) {
            String id = Json.str(body, "report_id");
            if (id.isEmpty()) {
                id = "srv_" + s.nextId();
            }
            // a report sent twice (the app retries from its queue) is kept once
            for (JsonObject old : s.bugReports) {
                if (id.equals(Json.str(old, "report_id"))) {
                    return Reply.ok("report_id", id, "duplicate", true);
                }
            }
            JsonObject stored = body.deepCopy();
            stored.addProperty("report_id", id);
            stored.addProperty("received_at", State.iso(s.now()));
            stored.addProperty("device_fingerprint", req.device());
            s.bugReports.add(stored);
            return Reply.ok("report_id", id, "duplicate", false);
        }
    }

    private Reply upload(Req req) {
        synchronized (s) {
            Upload up = s.uploads.get(req.params[0]);
            if (up == null) {
                throw new Fail(404, "文件不存在");
            }
            return ranged(req, up.contentType, up.bytes);
        }
    }

    private Reply cover(Req req) {
        String name = req.params[0];
        if (!name.toLowerCase(Locale.ROOT).endsWith(".png") || name.length() <= 4) {
            throw new Fail(404, "not found");
        }
        Reply r = ranged(req, "image/png", Media.coverPng(name.substring(0, name.length() - 4)));
        r.headers.put("Cache-Control", "max-age=86400");
        return r;
    }

    private Reply video(Req req) {
        String name = req.params[0];
        int id;
        try {
            id = Integer.parseInt(name.replaceFirst("\\.wav$", ""));
        } catch (NumberFormatException e) {
            throw new Fail(404, "视频不存在");
        }
        Video v;
        synchronized (s) {
            v = s.videos.get(id);
        }
        if (v == null) {
            throw new Fail(404, "视频不存在");
        }
        return ranged(req, "audio/wav", Media.toneWav(v.id, v.durationSeconds));
    }

    private Reply download(Req req) {
        String name;
        int size;
        synchronized (s) {
            JsonObject download = Json.object(s.app, "download");
            name = Json.str(download, "file_name", "update.apk");
            size = Json.integer(download, "size_bytes", 65536);
        }
        if (!name.equals(req.params[0])) {
            throw new Fail(404, "没有这个下载文件");
        }
        Reply r = ranged(req, "application/vnd.android.package-archive", Media.updatePackage(name, size));
        r.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return r;
    }

    /** A small page for the app's web view ({web base}/me), made from the caller's profile. */
    private Reply mePage(Req req) {
        synchronized (s) {
            User u = s.userFor(req.device());
            String html = "<!doctype html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>我的</title></head><body>"
                    + "<div class=\"topbar\">我的</div>"
                    + "<h1 id=\"nickname\">" + escape(u.nickname) + "</h1>"
                    + "<p id=\"level\">等级：" + escape(s.levelLabel(u.id)) + "</p>"
                    + "<p id=\"quota\">剩余额度 " + u.remaining + " / 总额度 " + u.total + "</p>"
                    + "<p id=\"invites\">已邀请 " + s.inviteCount(u.id) + " 人</p>"
                    + "</body></html>";
            return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A place's discussion page, which a seeded place's discussion link names. */
    private Reply discussionPage(Req req) {
        synchronized (s) {
            State.Place p = s.places.get(req.param(0));
            if (p == null) {
                throw new Fail(404, "场所不存在");
            }
            String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + escape(p.name) + "</title></head><body>"
                    + "<h1>" + escape(p.name) + "</h1><p>" + s.discussionCount(p.id) + " 条讨论</p></body></html>";
            return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Serves bytes, honouring a single "bytes=a-b" Range header with 206. */
    static Reply ranged(Req req, String contentType, byte[] data) {
        String range = req.header("range").trim();
        if (range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            try {
                long start;
                long end;
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1));
                    start = Math.max(0, data.length - suffix);
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(spec.substring(dash + 1)));
                }
                if (start >= data.length || start > end) {
                    Reply r = new Reply(416, contentType, new byte[0]);
                    r.headers.put("Content-Range", "bytes */" + data.length);
                    return r;
                }
                Reply r = new Reply(206, contentType, Arrays.copyOfRange(data, (int) start, (int) end + 1));
                r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                r.headers.put("Accept-Ranges", "bytes");
                return r;
            } catch (NumberFormatException ignored) {
                // an unreadable range is ignored and the whole file is sent
            }
        }
        Reply r = Reply.bytes(contentType, data);
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }
}
