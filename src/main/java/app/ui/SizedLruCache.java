/*
 * Caches values in an access-ordered LinkedHashMap and evicts least recently used entries while
 * the summed entry sizes exceed maxSize. put weighs each value with sizeOf and keeps the running
 * size in step with inserts, replacements and evictions. Subclasses override sizeOf and
 * entryRemoved to weigh and observe entries. get, put and trimToSize synchronize on the instance.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache {
    /**
     * Access order puts the least recently used entry first in iteration, which is the entry
     * trimToSize removes first.
     */
    public final LinkedHashMap map = new LinkedHashMap<>(100, 0.75f, true);
    public final long maxSize;
    public long size;

    public SizedLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized Object get(Object key) {
        SizedEntry edgeList = (SizedEntry) this.map.get(key);
        if (edgeList == null) {
            return null;
        }
        return edgeList.value;
    }

    public final synchronized Object put(Object key, Object value) {
        Object v = null;
        SizedEntry edgeList;
        int currentElement = sizeOf(value);
        // A value weighing the whole limit or more is reported to entryRemoved and not stored, and
        // any old entry for the key stays in place. With the default weight of 1, a maxSize of 1
        // refuses every put.
        if (((long) currentElement) >= this.maxSize) {
            entryRemoved(key, value);
            return null;
        }
        if (value != null) {
            this.size += (long) currentElement;
        }
        if (value == null) {
            edgeList = (SizedEntry) this.map.put(key, null);
        } else {
            edgeList = (SizedEntry) this.map.put(key, new SizedEntry(value, currentElement));
        }
        if (edgeList != null) {
            this.size -= (long) edgeList.size;
            // entryRemoved sees the replaced value only when it is not equal to the new one.
            if (!edgeList.value.equals(value)) {
                entryRemoved(key, edgeList.value);
            }
        }
        trimToSize(this.maxSize);
        if (edgeList != null) {
            v = edgeList.value;
        }
        return v;
    }

    // Evicts least recently used entries until the total size fits the limit.
    public final synchronized void trimToSize(long limit) {
        while (true) {
            if (this.size <= limit) {
                break;
            }
            Iterator it = this.map.entrySet().iterator();
            Map.Entry next = (Map.Entry) it.next();
            SizedEntry value = (SizedEntry) next.getValue();
            this.size -= (long) value.size;
            Object key = next.getKey();
            it.remove();
            entryRemoved(key, value.value);
        }
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void entryRemoved(Object key, Object value) {
    }
}
