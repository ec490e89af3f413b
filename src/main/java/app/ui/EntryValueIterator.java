/*
 * Wraps an iterator of map entries; its map override turns each entry into that entry's value for
 * the MappingIterator base.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

public final class EntryValueIterator<V> extends MappingIterator {
    public EntryValueIterator(Iterator<? extends Map.Entry<?, V>> it) {
        super(it);
    }

    @Override // app.ui.MappingIterator
    public final Object map(Object entry) {
        return ((Map.Entry<?, V>) entry).getValue();
    }
}
