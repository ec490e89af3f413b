/*
 * Keeps a constraint solver's goal row as a growable array of goal variables, each with a
 * nine-level coefficient vector read through the shared ObjectiveTracker. addItem and removeItem
 * keep the list and each variable's inGoal flag in step. getPivotCandidate and substitute both
 * need tracker set first, and each repoints tracker.variable.
 */
package app.ui;

import java.util.Arrays;

/**
 * The goal row: error variables ordered by their coefficient vectors (strongest level last), so
 * that a higher strength always dominates a lower one.
 */
public final class ObjectiveRow extends ConstraintKey {
    public ItemKey[] keys;
    public ItemKey[] values;
    public int size;
    public ObjectiveTracker tracker;

    public ObjectiveRow(SolverCache cache) {
        super(cache);
    }

    public void addItem(ItemKey variable) {
        // Doubles both arrays when full, so keys must already hold at least one slot, because
        // doubling a zero-length array leaves it empty.
        if (this.size + 1 > this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.keys.length * 2);
            this.values = Arrays.copyOf(this.values, this.values.length * 2);
        }
        this.keys[this.size] = variable;
        this.size++;
        variable.inGoal = true;
        variable.addDependent(this);
    }

    public void removeItem(ItemKey variable) {
        for (int i = 0; i < this.size; i++) {
            if (this.keys[i] == variable) {
                // Shifts later keys down one slot so the order is kept; a variable not in the goal
                // leaves the row unchanged.
                for (int j = i; j < this.size - 1; j++) {
                    this.keys[j] = this.keys[j + 1];
                }
                this.size--;
                variable.inGoal = false;
                return;
            }
        }
    }

    /**
     * The not yet visited goal variable with the smallest negative coefficient vector.
     */
    @Override
    public ItemKey getPivotCandidate(boolean[] avoid) {
        int best = -1;
        for (int i = 0; i < this.size; i++) {
            ItemKey variable = this.keys[i];
            if (avoid[variable.id]) {
                continue;
            }
            this.tracker.variable = variable;
            // The first pick must be negative; after that any lexicographically smaller vector
            // wins, and it is negative too, since anything below a negative vector is. Ids set in
            // avoid are skipped, and null means none qualifies.
            if (best == -1) {
                if (this.tracker.isNegative()) {
                    best = i;
                }
            } else if (this.tracker.isSmallerThan(this.keys[best])) {
                best = i;
            }
        }
        if (best == -1) {
            return null;
        }
        return this.keys[best];
    }

    /**
     * Replaces definition's key in the goal by definition's terms.
     */
    @Override
    public void substitute(ConstraintKey definition, boolean remove) {
        ItemKey key = definition.key;
        if (key == null) {
            return;
        }
        RowValues terms = definition.solver;
        int count = terms.getCount();
        for (int i = 0; i < count; i++) {
            ItemKey variable = terms.getItemAt(i);
            float value = terms.getSizeAt(i);
            this.tracker.variable = variable;
            // True means the variable was not yet in the goal and its vector has just been set, so
            // it joins here.
            if (this.tracker.addToGoal(key, value)) {
                this.addItem(variable);
            }
            this.constant += definition.constant * value;
        }
        // key leaves only after its terms are in, since each addToGoal call above reads key's
        // coefficients.
        this.removeItem(key);
    }
}
