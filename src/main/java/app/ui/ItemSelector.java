package app.ui;

/** Receives the position of the item that was tapped. */
public interface ItemSelector {
    /**
     * index is the position of the tapped item in its list.
     */
    void select(int index);
}
