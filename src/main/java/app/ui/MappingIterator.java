/*
 * Lazily maps each element of a source iterator through the abstract map method, while hasNext and
 * remove go straight to the source.
 */
package app.ui;

import java.util.Iterator;

public abstract class MappingIterator implements Iterator {
    public final Iterator source;

    public MappingIterator(Iterator source) {
        // Fails fast with NullPointerException on a null source.
        source.getClass();
        this.source = source;
    }

    public abstract Object map(Object obj);

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.source.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return map(this.source.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        this.source.remove();
    }
}
