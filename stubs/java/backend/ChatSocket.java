// Stand-in for the app's server (part of the stand-in backend in stubs/): one websocket
// connection of a user to a realtime chat room. It sends the room's events to the app and takes
// the messages the app sends (text and image payloads) over to RealtimeApi.
package backend;

import com.google.gson.JsonObject;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

/** A room websocket: ws://127.0.0.1:PORT/api/realtime/community/{city}/{channel}/ws */
public final class ChatSocket implements Session.Listener.AutoDemanding {
    private final RealtimeApi api;
    final String roomKey;
    final String userId;
    private volatile Session session;

    ChatSocket(RealtimeApi api, String roomKey, String userId) {
        this.api = api;
        this.roomKey = roomKey;
        this.userId = userId;
    }

    @Override
    public void onWebSocketOpen(Session session) {
        this.session = session;
        api.opened(this);
    }

    @Override
    public void onWebSocketText(String text) {
        api.received(this, Json.parseObject(text));
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason, Callback callback) {
        api.closed(this);
        callback.succeed();
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        api.closed(this);
    }

    void send(JsonObject event) {
        Session s = session;
        if (s != null && s.isOpen()) {
            s.sendText(Json.write(event), Callback.NOOP);
        }
    }

    void close(int code, String reason) {
        Session s = session;
        if (s != null && s.isOpen()) {
            s.close(code, reason, Callback.NOOP);
        }
    }
}
