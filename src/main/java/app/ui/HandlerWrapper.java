/*
 * Wraps an Android Handler and keeps a static pool of MessageHolder objects shared by every
 * wrapper.
 */
package app.ui;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A Handler with a pool of reusable message holders (media3 SystemHandlerWrapper).
 */
public final class HandlerWrapper {
    /**
     * The raw list starts with capacity 50. All access goes through a lock on the list itself.
     */
    public static final ArrayList messagePool = new ArrayList(50);
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public static MessageHolder obtainMessageHolder() {
        synchronized (messagePool) {
            // Taking the last element avoids shifting the rest of the list. An empty pool yields a
            // fresh holder.
            return messagePool.isEmpty() ? new MessageHolder() : (MessageHolder) messagePool.remove(messagePool.size() - 1);
        }
    }
}
