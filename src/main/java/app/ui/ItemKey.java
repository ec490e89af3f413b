/*
 * A solver variable that tracks, without duplicates, the rows containing it in a growable array.
 * When the variable gets a new defining row, updateRow substitutes that row into each dependent
 * and then empties the list. reset returns the object to type 5 so it can be reused.
 */
package app.ui;

import java.util.Arrays;

/**
 * A solver variable. Types: 1 unrestricted, 2 constant, 3 slack, 4 error, 5 unknown. rowIndex is
 * the row that defines it (-1 for none); dependents are the rows that contain it.
 */
public class ItemKey {
    public int id = -1;
    public int rowIndex = -1;
    public int slot = 0;
    public float value;
    public boolean restricted;
    public float[] weights = new float[9];
    public float[] coefficients = new float[9];
    public int type;
    public ConstraintKey[] dependents = new ConstraintKey[16];
    public int dependentCount = 0;
    public int usageCount = 0;
    public boolean inGoal;

    public ItemKey(int type) {
        this.type = type;
    }

    public final void addDependent(ConstraintKey row) {
        // The linear scan keeps each row at most once, so adding the same row again does nothing.
        for (int i = 0; i < this.dependentCount; i++) {
            if (this.dependents[i] == row) {
                return;
            }
        }
        if (this.dependentCount >= this.dependents.length) {
            // The capacity doubles when the array is full: 16, then 32, then 64.
            this.dependents = Arrays.copyOf(this.dependents, this.dependents.length * 2);
        }
        this.dependents[this.dependentCount] = row;
        this.dependentCount++;
    }

    public final void removeDependent(ConstraintKey row) {
        int count = this.dependentCount;
        for (int i = 0; i < count; i++) {
            if (this.dependents[i] == row) {
                // Later entries shift left by one slot, which keeps the list contiguous and in
                // insertion order.
                for (int j = i; j < count - 1; j++) {
                    this.dependents[j] = this.dependents[j + 1];
                }
                this.dependentCount--;
                return;
            }
        }
    }

    /**
     * Replaces this variable by its new defining row in every row that contains it.
     */
    public final void updateRow(ConstraintKey definition) {
        // count is read before the loop, so rows added during substitution are not visited.
        int count = this.dependentCount;
        for (int i = 0; i < count; i++) {
            this.dependents[i].substitute(definition, false);
        }
        this.dependentCount = 0;
    }

    public void reset() {
        this.type = 5;
        this.slot = 0;
        this.id = -1;
        this.rowIndex = -1;
        this.value = 0f;
        this.restricted = false;
        this.dependentCount = 0;
        this.usageCount = 0;
        this.inGoal = false;
        // Only coefficients are zeroed here. The weights array and the dependents array slots are
        // left untouched.
        Arrays.fill(this.coefficients, 0f);
    }
}
