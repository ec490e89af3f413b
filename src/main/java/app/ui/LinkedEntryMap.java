/*
 * Keeps key-value entries in a doubly linked list from head to tail, looked up by linear search on
 * the key. Each iterator handed out is recorded as a key of a WeakHashMap, so remove can call
 * onEntryRemoved on every live one before the entry is unlinked. Iterators that are no longer
 * referenced drop out of that map through garbage collection. Equality is order-sensitive, while
 * the hash is an order-independent sum.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {

    /**
     * head and tail are the first and last entries, and both are null when the list is empty.
     */
    public LinkedEntry head;

    public LinkedEntry tail;
    // Live iterators, notified when an entry is removed
    public final WeakHashMap iterators = new WeakHashMap();

    public int size = 0;

    /**
     * Walks from head, calling key.equals on each entry, and returns the first match or null. The
     * cost grows with the number of entries.
     */
    public LinkedEntry findNode(Object obj) {
        LinkedEntry entry = this.head;
        while (entry != null && !entry.key.equals(obj)) {
            entry = entry.next;
        }
        return entry;
    }

    public Object remove(Object obj) {
        LinkedEntry node = findNode(obj);
        if (node == null) {
            return null;
        }
        this.size--;
        WeakHashMap weakHashMap = this.iterators;
        // Listeners run while the node still holds its next and previous links, so an iterator
        // standing on it can step past it.
        if (!weakHashMap.isEmpty()) {
            Iterator it = weakHashMap.keySet().iterator();
            while (it.hasNext()) {
                ((MapRemovalListener) it.next()).onEntryRemoved(node);
            }
        }
        // Splices out the node. For A<->B<->C, removing B sets A.next to C and C.previous to A.
        // Removing the only entry sets both head and tail to null.
        LinkedEntry entry = node.previous;
        if (entry != null) {
            entry.next = node.next;
        } else {
            this.head = node.next;
        }
        LinkedEntry entry2 = node.next;
        if (entry2 != null) {
            entry2.previous = entry;
        } else {
            this.tail = entry;
        }
        // Clearing both links means the detached node no longer points into the list.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap linkedEntryMap = (LinkedEntryMap) obj;
        // Unequal sizes fail fast; otherwise entries are compared pairwise in list order, so the
        // same entries in a different order are unequal.
        if (this.size != linkedEntryMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator otherIt = linkedEntryMap.iterator();
        LinkedEntryIterator linkedEntryIterator = (LinkedEntryIterator) it;
        while (linkedEntryIterator.hasNext()) {
            LinkedEntryIterator linkedEntryIterator2 = (LinkedEntryIterator) otherIt;
            if (!linkedEntryIterator2.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) linkedEntryIterator.next();
            Object next = linkedEntryIterator2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        // Equal only when both iterators run out at the same time.
        return (linkedEntryIterator.hasNext() || ((LinkedEntryIterator) otherIt).hasNext()) ? false : true;
    }

    public final int hashCode() {
        Iterator it = iterator();
        int hash = 0;
        while (true) {
            LinkedEntryIterator linkedEntryIterator = (LinkedEntryIterator) it;
            if (!linkedEntryIterator.hasNext()) {
                return hash;
            }
            // Summing entry hashes ignores order and wraps on int overflow. Maps that are equal,
            // and so hold the same entries in the same order, still get the same sum.
            hash += ((Map.Entry) linkedEntryIterator.next()).hashCode();
        }
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        LinkedEntryIterator linkedEntryIterator = new LinkedEntryIterator(this.head, this.tail, 0);
        // Registration is what lets remove reach this iterator. Only the map's keys are ever read.
        this.iterators.put(linkedEntryIterator, Boolean.FALSE);
        return linkedEntryIterator;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        // Calling iterator() here also registers this iterator with the weak map.
        LinkedEntryIterator linkedEntryIterator = (LinkedEntryIterator) iterator();
        while (linkedEntryIterator.hasNext()) {
            sb.append(((Map.Entry) linkedEntryIterator.next()).toString());
            if (linkedEntryIterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
