/*
 * Handles a message by visiting the ListenerSet's subscribers in order and delivering each pending
 * event batch through eventInvoker. It shares the requested and disposed flags with whatever
 * queues events.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles a ListenerSet's iteration-finished message: each listener that was sent events gets its
 * collected flags once.
 */
public final class ListenerSetCallback implements Handler.Callback {
    public final ListenerSet listenerSet;

    public ListenerSetCallback(ListenerSet listenerSet) {
        this.listenerSet = listenerSet;
    }

    @Override
    public final boolean handleMessage(Message message) {
        for (Object obj : this.listenerSet.listeners) {
            Subscriber subscriber = (Subscriber) obj;
            // Clearing requested before invoking ensures a batch goes out once per request.
            if (!subscriber.disposed && subscriber.requested) {
                subscriber.requested = false;
                this.listenerSet.eventInvoker.invoke(subscriber.item, subscriber.producer.build());
            }
            // Another message of what 1 is queued, so this pass stops and that message handles the
            // remaining subscribers.
            if (this.listenerSet.handlerWrapper.handler.hasMessages(1)) {
                break;
            }
        }
        return true;
    }
}
