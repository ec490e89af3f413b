package app.ui;

/**
 * Maps one value to another (a function, read as apply).
 */
public interface Transformer {
    /**
     * Called again on every element read through a transformed list or iterator.
     */
    Object apply(Object input);
}
