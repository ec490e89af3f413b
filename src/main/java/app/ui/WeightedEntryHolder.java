package app.ui;

/**
 * Weighted store that reports changed entries back to its owner's table.
 */
public final class WeightedEntryHolder extends WeightedEntryBase {
    public EntryOwner owner;

    public WeightedEntryHolder(long capacity) {
        super(capacity);
    }

    @Override // app.ui.WeightedEntryBase
    public final int weightOf(Object item) {
        WeightedEntry weightedEntry = (WeightedEntry) item;
        return weightedEntry == null ? 1 : weightedEntry.getWeight();
    }

    @Override // app.ui.WeightedEntryBase
    public final void onChange(Object key, Object item) {
        WeightedEntry weightedEntry = (WeightedEntry) item;
        EntryOwner entryOwner = this.owner;
        if (entryOwner != null && weightedEntry != null) {
            entryOwner.table.setEntry(weightedEntry, true);
        }
    }
}
