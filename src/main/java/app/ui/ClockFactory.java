package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Creates the handlers a ListenerSet posts to (media3 Clock).
 */
public interface ClockFactory {
    /**
     * The returned handler runs on looper and hands its messages to callback.
     */
    HandlerWrapper createHandler(Looper looper, Handler.Callback callback);
}
