package app.ui;

import net.garmerio.userapp.CommunityChatActivity;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * Listens to the chat room's websocket on OkHttp's thread and hands every event to the UI thread:
 * each JSON text to ActionTask kind 3, which applies it when it came from the activity's current
 * socket, and the end of the socket to ActionRunnable3 kind 10, which schedules the reconnect.
 */
public final class ChatSocketListener extends WebSocketListener {
    public final CommunityChatActivity activity;

    public ChatSocketListener(CommunityChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Only the activity's current socket clears the connecting state; it may open before
        // newWebSocket has returned it to the activity.
        WebSocket current = this.activity.webSocket;
        if (current == null || current == webSocket) {
            this.activity.socketConnecting = false;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JSONObject event;
        try {
            event = new JSONObject(text);
        } catch (Exception e) {
            // A frame that is not a JSON object is no event of the room.
            return;
        }
        // The socket goes with the event so that events from a replaced socket can be dropped.
        this.activity.runOnUiThread(new ActionTask(this.activity, webSocket, event));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // 1000 is the normal closure code. Answering the server's close completes the handshake,
        // so onClosed follows.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // A normal end and a failure schedule the reconnect the same way. The ended socket goes
        // with it.
        this.activity.runOnUiThread(new ActionRunnable3(this.activity, 10, webSocket));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // OkHttp calls onFailure instead of onClosed, so the reconnect must be scheduled here too.
        this.activity.runOnUiThread(new ActionRunnable3(this.activity, 10, webSocket));
    }
}
