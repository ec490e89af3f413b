// Stand-in for the app's server (part of the stand-in backend in stubs/): the entry point. It
// starts one Jetty server on 127.0.0.1 that serves every HTTP endpoint and the chat websocket on
// the same port, with fresh in-memory state loaded from the seed file on each start.
package backend;

import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.HttpURI;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend: {@code java backend.BackendServer PORT [SEED]} from the command line, or
 * {@link #start(int, Path)} / {@link #stop()} from tests. All threads are daemon threads.
 */
public final class BackendServer {
    private static final Pattern WS_PATH = Pattern.compile("^/api/realtime/community/(\\d+)/([^/]+)/ws$");

    private final Server server;
    private final State state;
    private final String baseUrl;

    private BackendServer(Server server, State state, String baseUrl) {
        this.server = server;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java backend.BackendServer PORT [SEED_FILE]   (PORT 0 = any free port)");
            return;
        }
        // keep stdout/stderr to the one base-URL line: no "no SLF4J provider" notice from Jetty's logging
        if (System.getProperty("slf4j.internal.verbosity") == null) {
            System.setProperty("slf4j.internal.verbosity", "ERROR");
        }
        int port = Integer.parseInt(args[0]);
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        BackendServer backend = start(port, seed);
        System.out.println(backend.baseUrl());
        System.out.flush();
        backend.server.join();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with fresh state from the seed file. */
    public static BackendServer start(int port, Path seed) {
        State state;
        try {
            state = State.load(seed);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed file " + seed, e);
        }
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setName("stand-in-backend");
        pool.setDaemon(true);
        Server server = new Server(pool, new ScheduledExecutorScheduler("stand-in-backend-scheduler", true), null);
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        Http.Routes routes = new Http.Routes();
        MeApi me = new MeApi(state);
        CommunityApi community = new CommunityApi(state, me);
        RealtimeApi realtime = new RealtimeApi(state, community);
        me.register(routes);
        community.register(routes);
        new PlacesApi(state).register(routes);
        realtime.register(routes);
        new AppApi(state).register(routes);

        ContextHandler context = new ContextHandler("/");
        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(server, context, container -> {
            container.setIdleTimeout(Duration.ofHours(1));
            container.addMapping("regex|^/api/realtime/community/\\d+/[^/]+/ws$", (upgradeRequest, upgradeResponse, callback) -> {
                Matcher m = WS_PATH.matcher(upgradeRequest.getHttpURI().getPath());
                ChatSocket socket = null;
                if (m.matches()) {
                    String device = upgradeRequest.getHeaders().get("x-device-fingerprint");
                    if (device == null || device.isBlank()) {
                        device = Http.parseQuery(upgradeRequest.getHttpURI().getQuery()).getOrDefault("device_fingerprint", "");
                    }
                    socket = realtime.accept(Integer.parseInt(m.group(1)), m.group(2), device.trim());
                }
                if (socket == null) {
                    Response.writeError(upgradeRequest, upgradeResponse, callback, 404, "room not found");
                }
                return socket;
            });
        });
        ws.setHandler(new RootHandler(routes));
        context.setHandler(ws);
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            try {
                server.stop();
            } catch (Exception ignored) {
                // already failing
            }
            throw new IllegalStateException("stand-in backend could not start on port " + port, e);
        }
        String base = "http://127.0.0.1:" + connector.getLocalPort();
        synchronized (state) {
            state.baseUrl = base;
        }
        return new BackendServer(server, state, base);
    }

    /** The API base, e.g. http://127.0.0.1:PORT; every app path is appended to it. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Stops the server; its state is dropped with it. */
    public void stop() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not stop cleanly", e);
        }
    }

    /** Turns each Jetty request into an {@link Http.Req}, routes it and writes the reply. */
    private static final class RootHandler extends Handler.Abstract {
        private final Http.Routes routes;

        RootHandler(Http.Routes routes) {
            this.routes = routes;
        }

        @Override
        public boolean handle(Request request, Response response, Callback callback) throws Exception {
            HttpURI uri = request.getHttpURI();
            Map<String, String> headers = new HashMap<>();
            for (HttpField f : request.getHeaders()) {
                headers.putIfAbsent(f.getName().toLowerCase(Locale.ROOT), f.getValue());
            }
            byte[] body = Request.asInputStream(request).readAllBytes();
            Http.Req req = new Http.Req(request.getMethod(), uri.getPath(), uri.getQuery(), headers, body);
            Http.Reply reply;
            try {
                reply = routes.dispatch(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Http.Reply.error(500, "服务器内部错误：" + e);
            }
            response.setStatus(reply.status);
            response.getHeaders().put(HttpHeader.CONTENT_TYPE, reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                response.getHeaders().put(h.getKey(), h.getValue());
            }
            response.getHeaders().put(HttpHeader.CONTENT_LENGTH, reply.body.length);
            boolean head = request.getMethod().equals("HEAD");
            response.write(true, head ? null : ByteBuffer.wrap(reply.body), callback);
            return true;
        }
    }
}
