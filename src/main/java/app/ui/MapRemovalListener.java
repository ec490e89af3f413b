package app.ui;

/**
 * Told about an entry before it is unlinked from its LinkedEntryMap.
 */
public interface MapRemovalListener {
    /**
     * Called before unlinking, so entry.next and entry.previous still point at its neighbours.
     */
    void onEntryRemoved(LinkedEntry entry);
}
