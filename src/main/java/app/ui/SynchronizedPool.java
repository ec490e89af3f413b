/*
 * acquire and release both lock the same object, so callers on different threads cannot interleave
 * inside SimplePool's bookkeeping. release checks its argument with checkNotNullParameter before
 * taking the lock.
 */
package app.ui;

/**
 * Object pool whose obtain and release run under a shared lock.
 */
public final class SynchronizedPool extends androidx.core.util.Pools.SimplePool {

    public final Object lock = new Object();

    public SynchronizedPool(int max) {
        super(max);
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        KotlinIntrinsics.checkNotNullParameter(instance, "instance");
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
