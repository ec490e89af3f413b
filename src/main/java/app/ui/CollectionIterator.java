/*
 * Walks an ArrayMap's keys (kind 0) or values (kind 1), or an ArraySet's values (any other kind),
 * by index, and supports removal while iterating. The size is captured at construction and kept in
 * step only by this iterator's own remove.
 */
package app.ui;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator implements Iterator {
    public int cursor;
    public boolean canRemove;
    public int size;
    public int kind;
    public Object source;

    /**
     * Sets only the bound; kind and source keep their defaults.
     */
    public CollectionIterator(int i) {
        this.size = i;
    }

    public CollectionIterator(ArrayMap map, int kind) {
        this(map.size());
        this.kind = kind;
        this.source = map;
    }

    public CollectionIterator(ArraySet set) {
        this(set.size());
        // Kind 2 falls into the default branch of next and remove.
        this.kind = 2;
        this.source = set;
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = this.cursor;
            Object obj;
            switch (this.kind) {
                case 0:
                    obj = ((ArrayMap) this.source).keyAt(i);
                    break;
                case 1:
                    obj = ((ArrayMap) this.source).valueAt(i);
                    break;
                default:
                    obj = ((ArraySet) this.source).valueAt(i);
                    break;
            }
            this.cursor++;
            this.canRemove = true;
            return obj;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        // next sets canRemove and this method clears it, so remove works at most once per next
        // call; otherwise it throws IllegalStateException.
        if (this.canRemove) {
            // Steps the cursor back so the element shifted into the removed slot is returned next.
            // Example: size 3; after one next the cursor is 1; remove deletes index 0, leaving
            // cursor 0 and size 2, so the following next returns the former second element.
            int i = this.cursor - 1;
            this.cursor = i;
            // Kinds 0 and 1 both remove the whole map entry at that index.
            switch (this.kind) {
                case 0:
                    ((ArrayMap) this.source).removeAt(i);
                    break;
                case 1:
                    ((ArrayMap) this.source).removeAt(i);
                    break;
                default:
                    ((ArraySet) this.source).removeAt(i);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException();
    }
}
