/*
 * Weighs cached entries by their own weight and reports each removed entry to an optional owner's
 * table.
 */
package app.ui;

public final class WeightedEntryHolder extends SizedLruCache {
    public EntryOwner owner;

    public WeightedEntryHolder(long capacity) {
        super(capacity);
    }

    @Override // app.ui.SizedLruCache
    public final int sizeOf(Object item) {
        WeightedEntry weightedEntry = (WeightedEntry) item;
        // A null entry counts as weight 1, so it still uses capacity.
        return weightedEntry == null ? 1 : weightedEntry.getWeight();
    }

    @Override // app.ui.SizedLruCache
    public final void entryRemoved(Object key, Object item) {
        WeightedEntry weightedEntry = (WeightedEntry) item;
        EntryOwner entryOwner = this.owner;
        if (entryOwner != null && weightedEntry != null) {
            // Nothing is reported when no owner is set or when the removed value is null.
            entryOwner.table.setEntry(weightedEntry, true);
        }
    }
}
