package app.ui;

/**
 * The store part a component is built from.
 */
public interface StoreSource {
}
