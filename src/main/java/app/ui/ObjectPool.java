package app.ui;

/**
 * A fixed-size stack of reusable instances: acquire gives the last released one or null, release
 * keeps an instance only while there is room.
 */
public final class ObjectPool {
    public Object[] items = new Object[256];
    public int size;

    public Object acquire() {
        if (this.size > 0) {
            int last = this.size - 1;
            Object item = this.items[last];
            // The slot is cleared so the pool keeps no reference to an instance that is in use.
            this.items[last] = null;
            this.size = last;
            return item;
        }
        // An empty pool returns null, and the caller must create a new instance.
        return null;
    }

    public boolean release(Object item) {
        // Once 256 instances are held, further items are refused and false is returned.
        if (this.size < this.items.length) {
            this.items[this.size] = item;
            this.size++;
            return true;
        }
        return false;
    }
}
