/*
 * Pairs a callback target with the executor meant to run it; equality and hash use only the
 * delegate, so two keys for the same delegate with different executors are equal and collide in a
 * set or map.
 */
package app.ui;

import java.util.concurrent.Executor;

public final class ExecutorKey {
    public final CallbackTarget delegate;
    public final Executor executor;

    public ExecutorKey(CallbackTarget delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ExecutorKey) {
            return this.delegate.equals(((ExecutorKey) obj).delegate);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }
}
