// Stand-in for the app's server (part of the stand-in backend in stubs/): the plain request and
// reply values the handlers work on, the route table, and a small multipart/form-data reader.
package backend;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request, reply and routing types shared by the handler classes. */
final class Http {
    private Http() {
    }

    /** One HTTP request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;
        String[] params = new String[0];
        private JsonObject json;

        Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body == null ? new byte[0] : body;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** The JSON body, or an empty object when there is none. */
        JsonObject json() {
            if (json == null) {
                json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
            }
            return json;
        }

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        int qInt(String name, int def) {
            String v = query.get(name);
            if (v == null || v.isBlank()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int param(int index) {
            try {
                return Integer.parseInt(params[index]);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** Who sends the request: the fingerprint header, else the body's or query's device_fingerprint. */
        String device() {
            String d = header("x-device-fingerprint").trim();
            if (d.isEmpty() && header("content-type").toLowerCase(Locale.ROOT).contains("json")) {
                d = Json.str(json(), "device_fingerprint").trim();
            }
            if (d.isEmpty()) {
                d = q("device_fingerprint").trim();
            }
            return d;
        }

        /** The first multipart part with this field name, or null. */
        Part part(String field) {
            String type = header("content-type");
            int at = type.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/") || at < 0) {
                return null;
            }
            String boundary = type.substring(at + 9).trim();
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            for (Part p : parseMultipart(body, boundary)) {
                if (field.equals(p.name)) {
                    return p;
                }
            }
            return null;
        }
    }

    /** One multipart part. */
    static final class Part {
        String name = "";
        String fileName = "";
        String contentType = "application/octet-stream";
        byte[] bytes = new byte[0];
    }

    /** One reply: status, content type, bytes, extra headers. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        /** 200 with ok:true added in front of the given fields. */
        static Reply ok(Object... keyValues) {
            JsonObject o = new JsonObject();
            o.addProperty("ok", true);
            JsonObject rest = Json.obj(keyValues);
            for (Map.Entry<String, com.google.gson.JsonElement> e : rest.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return json(200, o);
        }

        static Reply error(int status, String message) {
            return json(status, Json.obj("ok", false, "message", message));
        }

        static Reply error(int status, String code, String message) {
            return json(status, Json.obj("ok", false, "code", code, "message", message));
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }

    /** Thrown by handlers to answer with an error reply. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.reply = Reply.error(status, message);
        }

        Fail(int status, String code, String message) {
            super(message, null, false, false);
            this.reply = Reply.error(status, code, message);
        }
    }

    interface Handler {
        Reply handle(Req req);
    }

    /** Method + path pattern table; "{}" in a pattern matches one path segment. */
    static final class Routes {
        private static final class Route {
            final String method;
            final Pattern pattern;
            final Handler handler;

            Route(String method, Pattern pattern, Handler handler) {
                this.method = method;
                this.pattern = pattern;
                this.handler = handler;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        void get(String path, Handler h) {
            add("GET", path, h);
        }

        void post(String path, Handler h) {
            add("POST", path, h);
        }

        private void add(String method, String path, Handler h) {
            String regex = "^" + Pattern.quote(path).replace("{}", "\\E([^/]+)\\Q") + "$";
            routes.add(new Route(method, Pattern.compile(regex), h));
        }

        /** Runs the matching handler; 405 when only the method differs, 404 when nothing matches. */
        Reply dispatch(Req req) {
            boolean pathMatched = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if (!m.matches()) {
                    continue;
                }
                pathMatched = true;
                if (!r.method.equals(req.method) && !(r.method.equals("GET") && req.method.equals("HEAD"))) {
                    continue;
                }
                String[] params = new String[m.groupCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                req.params = params;
                try {
                    return r.handler.handle(req);
                } catch (Fail f) {
                    return f.reply;
                }
            }
            return pathMatched ? Reply.error(405, "method not allowed") : Reply.error(404, "not found");
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.putIfAbsent(k, v);
            }
        }
        return out;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            // skip the line break after the delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            } else if (start < body.length && body[start] == '\n') {
                start += 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sepLen = 4;
            if (headerEnd < 0) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sepLen = 2;
            }
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headerEnd + sepLen);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            } else if (dataEnd >= 1 && body[dataEnd - 1] == '\n') {
                dataEnd -= 1;
            }
            Part p = new Part();
            String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headerText.split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-disposition")) {
                    p.name = dispositionParam(value, "name");
                    p.fileName = dispositionParam(value, "filename");
                } else if (name.equals("content-type")) {
                    p.contentType = value;
                }
            }
            int dataStart = headerEnd + sepLen;
            p.bytes = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, p.bytes, 0, p.bytes.length);
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String dispositionParam(String value, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(value);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?:^|;)\\s*" + key + "=([^;]*)").matcher(value);
        return m.find() ? m.group(1).trim() : "";
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
