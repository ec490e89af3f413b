/*
 * Live view of a LinkedMap's values: reads and removals go straight to the map, adding is
 * unsupported, and calls that change the map first check that it is mutable.
 */
package app.ui;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, kotlin.jvm.internal.markers.KMutableCollection {
    public final LinkedMap map;

    public MapValuesView(LinkedMap linkedMap) {
        this.map = linkedMap;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        KotlinIntrinsics.checkNotNullParameter(collection, "elements");
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.map.clear();
    }

    public final boolean contains(Object obj) {
        // Searches the map's values, not its keys.
        return this.map.containsValue(obj);
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Iterator iterator() {
        LinkedMap linkedMap = this.map;
        linkedMap.getClass();
        return new MapIterator(linkedMap, 2);
    }

    public final boolean remove(Object obj) {
        LinkedMap linkedMap = this.map;
        linkedMap.checkIsMutable();
        // Removes the one entry whose index indexOfValue reports, and returns false when no value
        // matches.
        int index = linkedMap.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        linkedMap.removeEntryAt(index);
        return true;
    }

    public final boolean removeAll(Collection collection) {
        KotlinIntrinsics.checkNotNullParameter(collection, "elements");
        this.map.checkIsMutable();
        // After the mutability check, AbstractCollection's implementation walks this view and
        // removes through its iterator.
        return super.removeAll(collection);
    }

    public final boolean retainAll(Collection collection) {
        KotlinIntrinsics.checkNotNullParameter(collection, "elements");
        this.map.checkIsMutable();
        return super.retainAll(collection);
    }

    public final int size() {
        // Reads the map's length field directly.
        return this.map.length;
    }
}
