package app.ui;

/**
 * Tracks whether an item is part of the state and is told when its enabled flag changes.
 */
public interface StateListener {
    boolean contains(Item generationItem);

    void onStateChanged(Item generationItem, boolean enabled);
}
