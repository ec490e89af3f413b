/*
 * Walks every value of a Multimap by going through its backing map's entries and, for each entry,
 * the values in its collection. remove deletes the value last returned by next. It drops the map
 * entry once that collection is empty and decrements the multimap's size, so the count stays in
 * step with the contents.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.EmptyIterator;

public final class MultimapIterator implements Iterator {
    public final Multimap source;
    public final Iterator entryIterator;
    public Object currentKey;
    public Collection currentCollection;
    public Iterator valueIterator;

    @Override
    public final boolean hasNext() {
        // Both levels are checked because the current collection may be used up while entries
        // remain.
        return this.entryIterator.hasNext() || this.valueIterator.hasNext();
    }

    @Override
    public final Object next() {
        if (!this.valueIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entryIterator.next();
            this.currentKey = entry.getKey();
            this.currentCollection = (Collection) entry.getValue();
            this.valueIterator = this.currentCollection.iterator();
        }
        return this.valueIterator.next();
    }

    @Override
    public final void remove() {
        this.valueIterator.remove();
        Collection collection = this.currentCollection;
        Objects.requireNonNull(collection);
        if (collection.isEmpty()) {
            this.entryIterator.remove();
        }
        // Called once per removed value, so size falls by exactly one each time.
        this.source.size--;
    }

    public MultimapIterator(Multimap source) {
        this.source = source;
        this.entryIterator = source.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        // Starting with an empty iterator makes the first next call load the first entry.
        this.valueIterator = EmptyIterator.INSTANCE;
    }
}
