/*
 * Handler.Callback that routes messages by kind: kind 0 serves a FrameSequenceLoader, any other
 * kind a PendingResult.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0: {
                FrameSequenceLoader loader = (FrameSequenceLoader) this.target;
                int what = message.what;
                boolean handled = true;
                // what 1 delivers a ready frame and counts as handled; what 2 clears the frame
                // through the loader's requestManager but still returns false, as does every other
                // what.
                if (what == 1) {
                    loader.onFrameReady((DelayedFrameTarget) message.obj);
                } else {
                    if (what == 2) {
                        DelayedFrameTarget frame = (DelayedFrameTarget) message.obj;
                        loader.requestManager.clear(frame);
                    }
                    handled = false;
                }
                return handled;
            }
            default: {
                // For this kind, any what other than 0 returns false right away.
                if (message.what != 0) {
                    return false;
                }
                PendingResult pendingResult = (PendingResult) this.target;
                if (message.obj != null) {
                    throw new ClassCastException();
                }
                synchronized (pendingResult.lock) {
                    throw null;
                }
            }
        }
    }
}
