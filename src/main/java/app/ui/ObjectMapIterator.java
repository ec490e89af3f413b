/*
 * Iterates a CompactHashMap by slot index, yielding keys, entries or values according to the kind
 * given at construction. The map's modCount is captured at construction and checked by next() and
 * remove(), which throw ConcurrentModificationException on any outside change. remove() deletes
 * the key last returned by next(), then adjusts its own count and index so that iteration can go
 * on.
 */
package app.ui;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ObjectMapIterator implements Iterator {
    public int expectedModCount;
    public final int kind;
    public final CompactHashMap map;
    public final CompactHashMap currentMap;
    public int lastReturnedIndex;
    public int nextIndex;

    public ObjectMapIterator(CompactHashMap map, int kind) {
        this.kind = kind;
        this.map = map;
        this.currentMap = map;
        // Captured once here; only this iterator's own remove() changes it afterwards.
        this.expectedModCount = map.modCount;
        // -1 marks the end, so an empty map gives hasNext() false from the start.
        this.nextIndex = map.isEmpty() ? -1 : 0;
        this.lastReturnedIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override
    public final Object next() {
        CompactHashMap compactHashMap = this.currentMap;
        if (compactHashMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (hasNext()) {
            int i = this.nextIndex;
            this.lastReturnedIndex = i;
            CompactHashMap compactHashMap2 = this.map;
            // kind 0 yields keys, 1 entries, anything else values
            Object result = switch (this.kind) {
                case 0 -> compactHashMap2.keysArray()[i];
                case 1 -> new MapEntry(compactHashMap2, i);
                default -> compactHashMap2.valuesArray()[i];
            };
            int i3 = i + 1;
            // Once the index reaches the map's size it becomes -1 and iteration is over.
            if (i3 >= compactHashMap.size) {
                i3 = -1;
            }
            this.nextIndex = i3;
            return result;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        CompactHashMap compactHashMap = this.currentMap;
        if (compactHashMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        int i = this.lastReturnedIndex;
        if (i < 0) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        // Raised by 32 before removing, so later checks still pass as long as the map's remove
        // moves modCount by that same step.
        this.expectedModCount += 32;
        compactHashMap.remove(compactHashMap.keysArray()[i]);
        // Steps back so the next call reads index i again. Example: after returning index 3,
        // nextIndex drops from 4 to 3; if index 3 was the last slot, -1 becomes -2 and hasNext()
        // stays false.
        this.nextIndex--;
        this.lastReturnedIndex = -1;
    }
}
