package app.ui;

/**
 * Takes back the entries a WeightedEntryHolder lets go of.
 */
public interface EntryTable {
    void setEntry(WeightedEntry entry, boolean changed);
}
