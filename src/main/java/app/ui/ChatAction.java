package app.ui;

import androidx.core.util.Consumer;

/**
 * Posted to the holder's handler: hands value to the holder's callback on that thread.
 */
public final class ChatAction implements Runnable {
    public final HandlerHolder holder;
    public final ChatUi value;
    public final int kind;

    public ChatAction(HandlerHolder holder, ChatUi value, int kind) {
        this.holder = holder;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Read when the task runs, so a callback replaced after posting is the one used.
        Object callback = holder.callback;
        // A callback that is not a Consumer is skipped; kind plays no part here.
        if (callback instanceof Consumer) {
            ((Consumer) callback).accept(value);
        }
    }
}
