/*
 * Presents a sequential list over another list. Iteration goes through a TransformedListIterator
 * built from the delegate's own iterator, while size and range removal are passed straight to the
 * delegate.
 */
package app.ui;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class TransformedList extends AbstractSequentialList implements Serializable {
    public final List delegate;
    public final Transformer transformer;

    public TransformedList(List list, Transformer transformer) {
        // Calling getClass on a null list throws NullPointerException here, before either field is
        // set.
        list.getClass();
        this.delegate = list;
        this.transformer = transformer;
    }

    @Override // java.util.AbstractSequentialList, java.util.AbstractList, java.util.List
    public final ListIterator listIterator(int index) {
        return new TransformedListIterator(this, this.delegate.listIterator(index), 1);
    }

    @Override // java.util.AbstractList
    public final void removeRange(int fromIndex, int toIndex) {
        // Clearing the sublist removes the range from the delegate itself.
        this.delegate.subList(fromIndex, toIndex).clear();
    }

    @Override // java.util.AbstractCollection
    public final int size() {
        return this.delegate.size();
    }
}
