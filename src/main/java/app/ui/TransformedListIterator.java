/*
 * Wraps a ListIterator over the backing list so that walking forward and backward both pass each
 * element through the owner's transformer as it is read. The cursor position, the index queries
 * and removal all stay with the source iterator.
 */
package app.ui;

import java.util.ListIterator;

/**
 * List iterator over the backing list of a TransformedList that hands out each element through
 * the list's transformer; set and add are unsupported.
 */
public final class TransformedListIterator implements ListIterator {
    public final TransformedList owner;
    public final ListIterator source;
    public final int kind;

    public TransformedListIterator(TransformedList owner, ListIterator source, int kind) {
        this.owner = owner;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return this.source.hasNext();
    }

    @Override
    public final Object next() {
        // The owner's transformer is read on every call, so each step maps the element fresh and
        // no mapped value is cached.
        return this.owner.transformer.apply(this.source.next());
    }

    @Override
    public final boolean hasPrevious() {
        return this.source.hasPrevious();
    }

    @Override
    public final Object previous() {
        return this.owner.transformer.apply(this.source.previous());
    }

    @Override
    public final int nextIndex() {
        return this.source.nextIndex();
    }

    @Override
    public final int previousIndex() {
        return this.source.previousIndex();
    }

    @Override
    public final void remove() {
        // Removal goes straight to the backing list and follows the source iterator's rule of
        // needing a prior next or previous.
        this.source.remove();
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }
}
