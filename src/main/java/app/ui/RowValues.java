/*
 * Holds a sparse linear row as parallel arrays of variables and float coefficients, kept sorted by
 * each variable's id through the insertion step in append. setItemSize, insertItem, getMaxSize and
 * getSpanLength change the terms. Appending a variable raises its usageCount and registers the row
 * with it. Removing a term lowers usageCount, but unregisters the row only when remove is true.
 * getSpanLength substitutes another row's terms for one of its variables, and insertItem treats
 * coefficients within 0.001 of zero as zero.
 */
package app.ui;

import java.util.Arrays;

/**
 * The terms of one row: variables (kept in id order) with their coefficients. Adding a variable
 * registers the row with it; removing it can unregister the row.
 */
public final class RowValues {
    /**
     * The tolerance below which an added amount or a summed coefficient counts as zero.
     */
    private static final float EPSILON = 0.001f;
    private final ConstraintKey row;
    /**
     * Both arrays start with 8 slots and double together when full; only the first count entries
     * are live.
     */
    private ItemKey[] items = new ItemKey[8];
    private float[] sizes = new float[8];
    private int count = 0;

    public RowValues(ConstraintKey row) {
        this.row = row;
    }

    public int getCount() {
        return this.count;
    }

    public ItemKey getItemAt(int index) {
        return this.items[index];
    }

    public float getSizeAt(int index) {
        return this.sizes[index];
    }

    /**
     * A linear scan that compares by reference rather than by id, returning -1 when the variable
     * is absent.
     */
    private int indexOf(ItemKey item) {
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] == item) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsItem(ItemKey item) {
        return this.indexOf(item) != -1;
    }

    public float getItemSize(ItemKey item) {
        int index = this.indexOf(item);
        return index == -1 ? 0f : this.sizes[index];
    }

    private void append(ItemKey item, float size) {
        if (this.count >= this.items.length) {
            this.items = Arrays.copyOf(this.items, this.items.length * 2);
            this.sizes = Arrays.copyOf(this.sizes, this.sizes.length * 2);
        }
        int position = this.count;
        // Shifts entries with a larger id one slot right, so the order by id holds; for example,
        // with ids [2, 5, 9], adding 7 moves 9 up and puts 7 at index 2.
        while (position > 0 && this.items[position - 1].id > item.id) {
            this.items[position] = this.items[position - 1];
            this.sizes[position] = this.sizes[position - 1];
            position--;
        }
        this.items[position] = item;
        this.sizes[position] = size;
        this.count++;
        item.usageCount++;
        item.addDependent(this.row);
    }

    private void removeAt(int index) {
        for (int i = index; i < this.count - 1; i++) {
            this.items[i] = this.items[i + 1];
            this.sizes[i] = this.sizes[i + 1];
        }
        this.count--;
        // Nulls the vacated slot so the array drops its reference to the variable; the matching
        // sizes slot is simply left behind.
        this.items[this.count] = null;
    }

    /**
     * Sets the coefficient; 0 removes the variable.
     */
    public void setItemSize(ItemKey item, float size) {
        // A zero coefficient goes to getMaxSize with remove set to true, so the variable is
        // dropped and unregistered instead of being stored with a zero.
        if (size == 0f) {
            this.getMaxSize(item, true);
            return;
        }
        int index = this.indexOf(item);
        if (index != -1) {
            this.sizes[index] = size;
            return;
        }
        this.append(item, size);
    }

    /**
     * Adds to the coefficient; a sum that reaches zero removes the variable.
     */
    public void insertItem(ItemKey item, float size, boolean remove) {
        // Near-zero amounts return early, so they neither create a term nor change one.
        if (size > -EPSILON && size < EPSILON) {
            return;
        }
        int index = this.indexOf(item);
        if (index == -1) {
            this.append(item, size);
            return;
        }
        float sum = this.sizes[index] + size;
        // For example, 0.5 plus -0.5 sums to zero, so the term is removed rather than kept with a
        // zero coefficient.
        if (sum > -EPSILON && sum < EPSILON) {
            this.removeAt(index);
            if (remove) {
                item.removeDependent(this.row);
            }
            item.usageCount--;
            return;
        }
        this.sizes[index] = sum;
    }

    /**
     * Removes the variable and returns its coefficient (0 when absent).
     */
    public float getMaxSize(ItemKey item, boolean remove) {
        int index = this.indexOf(item);
        if (index == -1) {
            return 0f;
        }
        float size = this.sizes[index];
        this.removeAt(index);
        if (remove) {
            item.removeDependent(this.row);
        }
        item.usageCount--;
        return size;
    }

    /**
     * Replaces definition's key by definition's terms and returns the key's old coefficient.
     */
    public float getSpanLength(ConstraintKey definition, boolean remove) {
        // The key's coefficient scales every substituted term; for example, with a key coefficient
        // of 2 and definition terms {x: 3}, 6 is added to x here.
        float size = this.getItemSize(definition.key);
        this.getMaxSize(definition.key, remove);
        RowValues terms = definition.solver;
        int count = terms.getCount();
        for (int i = 0; i < count; i++) {
            ItemKey item = terms.getItemAt(i);
            this.insertItem(item, terms.getItemSize(item) * size, remove);
        }
        return size;
    }

    /**
     * Negates every coefficient.
     */
    public void reset() {
        for (int i = 0; i < this.count; i++) {
            this.sizes[i] *= -1f;
        }
    }

    /**
     * Divides every coefficient by amount.
     */
    public void setCapacity(float amount) {
        for (int i = 0; i < this.count; i++) {
            this.sizes[i] /= amount;
        }
    }

    public void clear() {
        for (int i = 0; i < this.count; i++) {
            // Unregisters this row from each variable before dropping the reference; the arrays
            // keep their grown length.
            this.items[i].removeDependent(this.row);
            this.items[i] = null;
        }
        this.count = 0;
    }
}
