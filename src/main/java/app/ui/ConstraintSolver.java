package app.ui;

/**
 * Items are reached either by ItemKey or by position index.
 */
public interface ConstraintSolver {
    void clear();

    boolean containsItem(ItemKey itemKey);

    float getItemSize(ItemKey itemKey);

    ItemKey getItemAt(int index);

    float getSpanLength(ConstraintKey constraintKey, boolean update);

    int getCount();

    float getMaxSize(ItemKey itemKey, boolean remove);

    float getSizeAt(int index);

    void insertItem(ItemKey itemKey, float size, boolean notify);

    void reset();

    void setCapacity(float capacity);

    void setItemSize(ItemKey itemKey, float size);
}
