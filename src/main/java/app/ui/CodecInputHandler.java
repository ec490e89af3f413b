/*
 * Runs codec operations on the looper it is built with, taking the operation from msg.what: 1
 * queues input, 2 queues secure input, 3 opens the wrapper's condition, 4 applies a parameter
 * Bundle. Codec errors are stored on the wrapper rather than thrown, and the parameter objects of
 * codes 1 and 2 go back to the shared pool once used.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the operations AsyncMediaCodecWrapper queues, on its thread: 1 queue input, 2 queue secure
 * input, 3 flush done, 4 set parameters.
 */
public final class CodecInputHandler extends Handler {
    public final AsyncMediaCodecWrapper wrapper;

    public CodecInputHandler(AsyncMediaCodecWrapper wrapper, Looper looper) {
        super(looper);
        this.wrapper = wrapper;
    }

    @Override
    public void handleMessage(Message msg) {
        CodecInputParams params = null;
        try {
            switch (msg.what) {
                case 1:
                    params = (CodecInputParams) msg.obj;
                    wrapper.codec.queueInputBuffer(params.index, params.offset, 0, params.presentationTimeUs, params.flags);
                    break;
                case 2:
                    params = (CodecInputParams) msg.obj;
                    wrapper.codec.queueSecureInputBuffer(params.index, params.offset, params.cryptoInfo, params.presentationTimeUs, params.flags);
                    break;
                case 3:
                    // Opens the condition, releasing whoever is blocked waiting on it.
                    wrapper.condition.open();
                    break;
                case 4:
                    wrapper.codec.setParameters((Bundle) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // Only the first error is kept; later ones are dropped while one is still stored.
            wrapper.pendingError.compareAndSet(null, e);
        }
        // The params go back to the pool even when the codec call threw, because the pool add
        // comes after the catch.
        if (params != null) {
            // The pool is shared, so every add and take must lock on it.
            synchronized (AsyncMediaCodecWrapper.messagePool) {
                AsyncMediaCodecWrapper.messagePool.add(params);
            }
        }
    }
}
