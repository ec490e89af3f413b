/*
 * Iterates a chain of LinkedEntry nodes from next up to and including expectedEnd, choosing the
 * link direction by kind. As a MapRemovalListener it moves next and expectedEnd off an entry being
 * removed, so iteration can go on after removals. It is told about the entry before the entry is
 * unlinked, so it can still read that entry's links.
 */
package app.ui;

import java.util.Iterator;

/**
 * Walks the entries of a LinkedEntryMap from start to expectedEnd: kind 0 forwards, any other kind
 * backwards. Removed entries are stepped past.
 */
public final class LinkedEntryIterator implements Iterator, MapRemovalListener {
    public LinkedEntry expectedEnd;
    public LinkedEntry next;
    public final int kind;

    public LinkedEntryIterator(LinkedEntry start, LinkedEntry expectedEnd, int kind) {
        this.expectedEnd = expectedEnd;
        this.next = start;
        this.kind = kind;
    }

    public final LinkedEntry forward(LinkedEntry entry) {
        return this.kind == 0 ? entry.next : entry.previous;
    }

    public final LinkedEntry backward(LinkedEntry entry) {
        return this.kind == 0 ? entry.previous : entry.next;
    }

    /**
     * The end entry is still returned by next(); only the step after it yields null, so iteration
     * stops there.
     */
    public final LinkedEntry nextNode() {
        LinkedEntry entry = this.next;
        LinkedEntry end = this.expectedEnd;
        if (entry == end || end == null) {
            return null;
        }
        return forward(entry);
    }

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        // The removed entry is the only one left to visit, so iteration ends at once.
        if (this.expectedEnd == entry && entry == this.next) {
            this.next = null;
            this.expectedEnd = null;
        }
        LinkedEntry end = this.expectedEnd;
        if (end == entry) {
            // Pulls the end one step back toward the start so the last entry visited is still a
            // live one.
            this.expectedEnd = backward(end);
        }
        if (this.next == entry) {
            // Steps past the removed entry using its links, which remain intact until it is
            // unlinked.
            this.next = nextNode();
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        LinkedEntry result = this.next;
        this.next = nextNode();
        return result;
    }
}
