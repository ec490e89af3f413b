package app.ui;

import java.util.ArrayList;

/**
 * One solver row: key = constant + sum of solver's terms. done marks a row that needs no further
 * substitution; items is scratch space for the variables LinearSystem substitutes.
 */
public class ConstraintKey {
    public ItemKey key = null;
    public float constant = 0f;
    public boolean done = false;
    public final ArrayList<ItemKey> items = new ArrayList<>();
    public final RowValues solver;

    public ConstraintKey(SolverCache cache) {
        this.solver = new RowValues(this);
    }

    /**
     * Adds a positive and a negative error variable of the given strength.
     */
    public ConstraintKey addError(LinearSystem system, int strength) {
        // A +1 and a -1 error variable of equal strength let the row's value move either way.
        this.solver.setItemSize(system.createErrorVariable(strength), 1f);
        this.solver.setItemSize(system.createErrorVariable(strength), -1f);
        return this;
    }

    /**
     * Folds a variable with a fixed value into the constant and drops its term.
     */
    public void updateFromItem(ItemKey variable, boolean remove) {
        // A null or unrestricted variable leaves the row unchanged.
        if (variable == null || !variable.restricted) {
            return;
        }
        float size = this.solver.getItemSize(variable);
        // Example: value 10 with coefficient 2 adds 20 to the constant.
        this.constant += variable.value * size;
        // Called only to drop the term; its return value is not used here.
        this.solver.getMaxSize(variable, remove);
    }

    /**
     * Replaces definition's key in this row by definition's terms and constant.
     */
    public void substitute(ConstraintKey definition, boolean remove) {
        // size is definition's key coefficient in this row. A coefficient of 3 with definition
        // constant 5 adds 15.
        float size = this.solver.getSpanLength(definition, remove);
        this.constant += definition.constant * size;
        // When the term is removed, this row no longer depends on definition's key.
        if (remove) {
            definition.key.removeDependent(this);
        }
    }

    /**
     * Makes variable the row's key, moving the old key into the terms with coefficient -1.
     */
    public void pivot(ItemKey variable) {
        if (this.key != null) {
            this.solver.setItemSize(this.key, -1f);
            // rowIndex -1 marks the old key as no longer keying a row.
            this.key.rowIndex = -1;
            this.key = null;
        }
        // variable must have a non-zero coefficient in this row. Example: coefficient -2 gives
        // amount 2, and constant 6 becomes 3.
        float amount = this.solver.getMaxSize(variable, true) * -1f;
        this.key = variable;
        // A coefficient of -1 needs no scaling.
        if (amount == 1f) {
            return;
        }
        this.constant = this.constant / amount;
        this.solver.setCapacity(amount);
    }

    /**
     * The slack or error variable with the most negative coefficient, skipping visited ids and
     * exclude.
     */
    public ItemKey pickPivot(boolean[] avoid, ItemKey exclude) {
        // best starts at 0, so only negative coefficients qualify. On a tie the first one found
        // wins.
        float best = 0f;
        ItemKey pivot = null;
        int count = this.solver.getCount();
        for (int i = 0; i < count; i++) {
            float size = this.solver.getSizeAt(i);
            if (size < 0f) {
                ItemKey variable = this.solver.getItemAt(i);
                // avoid is indexed by variable id, so it must be longer than the largest id.
                if ((avoid != null && avoid[variable.id]) || variable == exclude) {
                    continue;
                }
                // Variables of other types are never picked, however negative their coefficient.
                if ((variable.type == 3 || variable.type == 4) && size < best) {
                    best = size;
                    pivot = variable;
                }
            }
        }
        return pivot;
    }

    public ItemKey getPivotCandidate(boolean[] avoid) {
        return this.pickPivot(avoid, null);
    }

    /**
     * variable >= target + margin, as target - variable + slack = -margin.
     */
    public ConstraintKey createRowGreater(ItemKey variable, ItemKey target, ItemKey slack, int margin) {
        boolean inverse = false;
        // Margin 0 leaves constant untouched, so a fresh row must start at 0.
        if (margin != 0) {
            int m = margin;
            if (m < 0) {
                m = -m;
                inverse = true;
            }
            this.constant = m;
        }
        // A negative margin flips every sign so the constant stays non-negative. Margin -8 gives
        // constant 8 with variable +1, target -1, slack -1.
        if (!inverse) {
            this.solver.setItemSize(variable, -1f);
            this.solver.setItemSize(target, 1f);
            this.solver.setItemSize(slack, 1f);
        } else {
            this.solver.setItemSize(variable, 1f);
            this.solver.setItemSize(target, -1f);
            this.solver.setItemSize(slack, -1f);
        }
        return this;
    }

    /**
     * variable <= target + margin, as target - variable - slack = -margin.
     */
    public ConstraintKey createRowLower(ItemKey variable, ItemKey target, ItemKey slack, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            int m = margin;
            if (m < 0) {
                m = -m;
                inverse = true;
            }
            this.constant = m;
        }
        // Same sign rule as createRowGreater, with slack's sign opposite to that row's.
        if (!inverse) {
            this.solver.setItemSize(variable, -1f);
            this.solver.setItemSize(target, 1f);
            this.solver.setItemSize(slack, -1f);
        } else {
            this.solver.setItemSize(variable, 1f);
            this.solver.setItemSize(target, -1f);
            this.solver.setItemSize(slack, 1f);
        }
        return this;
    }
}
