package app.ui;

import java.util.ConcurrentModificationException;

/**
 * Index cursor over a LinkedMap shared by MapIterator's entry, key and value iterators.
 */
public abstract class BaseMapIterator {
    public LinkedMap map;
    public int index;
    public int lastIndex;
    public int expectedModCount;

    public BaseMapIterator(int index) {
        this.index = index;
    }

    /**
     * Stops the cursor at the map's used length (the map keeps no holes to skip).
     */
    public final void advance() {
        if (this.index > this.map.length) {
            this.index = this.map.length;
        }
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean hasNext() {
        return this.index < this.map.length;
    }

    public final void remove() {
        checkForComodification();
        // -1 means nothing was returned since the last remove, so a second remove in a row is
        // refused.
        if (this.lastIndex == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        this.map.checkIsMutable();
        this.map.removeEntryAt(this.lastIndex);
        // The later entries moved down one slot.
        this.index = this.lastIndex;
        this.lastIndex = -1;
        // Resync, so this iterator's own removal does not trip the next comodification check.
        this.expectedModCount = this.map.modCount;
    }
}
