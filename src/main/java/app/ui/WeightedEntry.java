package app.ui;

/**
 * An entry of a WeightedEntryHolder that reports its own weight.
 */
public interface WeightedEntry {
    /**
     * Nothing here bounds the value; any int may be returned.
     */
    int getWeight();
}
