package app.ui;

/**
 * The owner a WeightedEntryHolder reports changed entries to, through its table.
 */
public final class EntryOwner {
    /**
     * Final, so an owner always reports to the table it was built with.
     */
    public final EntryTable table;

    public EntryOwner(EntryTable table) {
        this.table = table;
    }
}
