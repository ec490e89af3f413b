/*
 * Wraps one Message so that holders can be reused through a shared pool.
 */
package app.ui;

import android.os.Message;

/**
 * A pooled holder of one Message (media3 SystemHandlerWrapper.SystemMessage).
 */
public final class MessageHolder {
    public Message message;

    public final void recycle() {
        // Dropping the Message first keeps pooled holders from holding one.
        this.message = null;
        synchronized (HandlerWrapper.messagePool) {
            // The pool holds at most 50; any extra holder is discarded.
            if (HandlerWrapper.messagePool.size() < 50) {
                HandlerWrapper.messagePool.add(this);
            }
        }
    }
}
