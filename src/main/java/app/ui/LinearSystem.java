/*
 * Solves a system of linear constraints with a simplex-style tableau of rows, each keyed by one
 * variable and holding a constant plus coefficients on other variables. Variables come from
 * ensureWidgetVariable, createSlackVariable and createErrorVariable and are registered by id in
 * cache.variableSlots. The add methods build a row with createRow and hand it to addRow, which
 * substitutes already-known variables, picks a variable to solve for and stores the row through
 * insertRow. minimize then pivots rows with negative constants, optimizes the objective kept in
 * planner and copies each row's constant into its key's value, and reset recycles variables and
 * rows into the cache's pools so the instance can be reused.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

public final class LinearSystem {
    /**
     * Chooses between LinearRowVariant rows from the constraint pool and plain ConstraintKey rows
     * from the row pool; creating, inserting, clearing and resetting all branch on it, so rows go
     * back to the pool they were taken from only while it stays unchanged.
     */
    public static boolean useOptimizedRows = true;
    /**
     * Static, so once createVariable doubles it the larger limit applies to every instance created
     * afterwards.
     */
    public static int maxVariables = 1000;
    public ConstraintKey tempRow;
    public int lastVariableId = 0;
    public int capacity = 32;
    public int variableCapacity = 32;
    public ConstraintKey[] rows = null;
    public boolean dirty = false;
    /**
     * Indexed by variable id during optimize; sized to capacity and replaced by growCapacity.
     */
    public boolean[] visited = new boolean[this.capacity];
    /**
     * Starts at 1 because id 0 is never handed out: ids begin at lastVariableId + 1, and minimize
     * scans ids from 1.
     */
    public int variableCount = 1;
    public int rowCount = 0;
    public int rowCapacity = this.capacity;
    /**
     * Lists every variable createVariable hands out, in order, so reset can return them to the
     * pool.
     */
    public ItemKey[] variables = new ItemKey[maxVariables];
    public int variableListSize = 0;
    public final SolverCache cache;
    public final ObjectiveRow planner;

    public LinearSystem() {
        // The rows array and cache.variableSlots both start at 32 entries, and growCapacity keeps
        // both at the length of capacity.
        this.rows = new ConstraintKey[this.capacity];
        this.clearRows();
        SolverCache repo = new SolverCache();
        repo.constraintPool = new ObjectPool();
        repo.rowPool = new ObjectPool();
        repo.variablePool = new ObjectPool();
        repo.variableSlots = new ItemKey[32];
        this.cache = repo;
        ObjectiveRow objective = new ObjectiveRow(this.cache);
        objective.keys = new ItemKey[128];
        objective.values = new ItemKey[128];
        objective.size = 0;
        objective.tracker = new ObjectiveTracker(objective);
        this.planner = objective;
        // tempRow is the scratch row addRow optimizes when it has to add a slack variable.
        if (LinearSystem.useOptimizedRows) {
            this.tempRow = new LinearRowVariant(this.cache);
            return;
        }

        this.tempRow = new ConstraintKey(this.cache);
    }

    public static int getRoundedValue(Object anchor) {
        ItemKey key = ((ConstraintAnchor) anchor).key;
        if (key != null) {
            // Rounds by adding 0.5 and truncating: 12.4 gives 12 and 12.6 gives 13, while
            // truncation goes toward zero, so -2.7 gives -2. An anchor with no variable reads as
            // 0.
            return (int) (key.value + 0.5F);
        }
        return 0;
    }

    public final ItemKey createVariable(int type) {
        // Pooled variables are reset and reused; a new one is made only when the pool is empty.
        ItemKey variable = (ItemKey) ((ObjectPool) this.cache.variablePool).acquire();
        if (variable == null) {
            variable = new ItemKey(type);
            variable.type = type;
        } else {
            variable.reset();
            variable.type = type;
        }

        int listSize = this.variableListSize;
        int max = LinearSystem.maxVariables;
        // Example: with maxVariables at 1000 and 1000 variables listed, the limit becomes 2000 and
        // the array is copied to that length before the append.
        if (listSize >= max) {
            int newMax = LinearSystem.maxVariables = max * 2;
            this.variables = Arrays.copyOf(this.variables, newMax);
        }

        this.variables[this.variableListSize++] = variable;
        return variable;
    }

    /**
     * Builds one row tying begin and end to their targets according to bias, then lets addRow
     * solve it; strength 8 adds no error terms, any other strength is passed to row.addError.
     */
    public final void addCentering(ItemKey begin, ItemKey beginTarget, int beginMargin, float bias, ItemKey endTarget, ItemKey end, int endMargin, int strength) {
        ConstraintKey row = this.createRow();
        // With one shared target the margins are not used: the coefficients are +1 on begin and
        // end and -2 on the target.
        if (beginTarget == endTarget) {
            row.solver.setItemSize(begin, 1f);
            row.solver.setItemSize(end, 1f);
            row.solver.setItemSize(beginTarget, -2f);
        } else if (bias == 0.5f) {
            row.solver.setItemSize(begin, 1f);
            row.solver.setItemSize(beginTarget, -1f);
            row.solver.setItemSize(endTarget, -1f);
            row.solver.setItemSize(end, 1f);
            if (beginMargin > 0 || endMargin > 0) {
                row.constant = -beginMargin + endMargin;
            }
        } else if (bias <= 0f) {
            row.solver.setItemSize(begin, -1f);
            row.solver.setItemSize(beginTarget, 1f);
            row.constant = beginMargin;
        } else if (bias >= 1f) {
            row.solver.setItemSize(end, -1f);
            row.solver.setItemSize(endTarget, 1f);
            row.constant = -endMargin;
        } else {
            // Example: bias 0.3 gives inverse 0.7, so begin 0.7, beginTarget -0.7, endTarget -0.3
            // and end 0.3, and margins 10 and 20 give constant 20*0.3 - 10*0.7 = -1.
            float inverse = 1f - bias;
            row.solver.setItemSize(begin, inverse * 1f);
            row.solver.setItemSize(beginTarget, inverse * -1f);
            row.solver.setItemSize(endTarget, -1f * bias);
            row.solver.setItemSize(end, 1f * bias);
            if (beginMargin > 0 || endMargin > 0) {
                row.constant = endMargin * bias + -beginMargin * inverse;
            }
        }

        if (strength != 8) {
            row.addError(this, strength);
        }

        this.addRow(row);
    }

    /**
     * Unless the row is already done, it first substitutes known variables, drops a row that ends
     * up empty, makes the constant non-negative and picks a variable to pivot on; if none fits, it
     * adds a slack variable and optimizes instead.
     */
    public final void addRow(ConstraintKey row) {
        // Growing before any work leaves room for one more row and one more variable id, which the
        // slack path may use.
        if (this.rowCount + 1 >= this.rowCapacity || this.variableCount + 1 >= this.variableCapacity) {
            this.growCapacity();
        }

        boolean added;
        if (!row.done) {
            ArrayList itemsToAdd = row.items;
            if (this.rows.length != 0) {
                boolean merged = false;
                // Replace variables that are already defined by a row or fixed to a value.
                while (!merged) {
                    int count = row.solver.getCount();
                    for (int j = 0; j < count; j++) {
                        ItemKey variable = row.solver.getItemAt(j);
                        if (variable.rowIndex != -1 || variable.restricted) {
                            itemsToAdd.add(variable);
                        }
                    }

                    if (itemsToAdd.size() > 0) {
                        int size = itemsToAdd.size();
                        int j = 0;
                        while (j < size) {
                            Object item = itemsToAdd.get(j);
                            j++;
                            ItemKey variable = (ItemKey) item;
                            if (variable.restricted) {
                                // Fixed-value variables are folded in by updateFromItem; the
                                // others are replaced by the row that defines them, found through
                                // rowIndex.
                                row.updateFromItem(variable, true);
                                continue;
                            }
                            row.substitute(this.rows[variable.rowIndex], true);
                        }

                        itemsToAdd.clear();
                        continue;
                    }

                    merged = true;
                }
            }

            // A row with no key, zero constant and no terms constrains nothing, so it is
            // discarded.
            if (row.key == null && row.constant == 0f && row.solver.getCount() == 0) {
                return;
            }

            float constant = row.constant;
            // From here on the constant is non-negative; solver.reset() runs only when the sign
            // was flipped.
            if (constant < 0f) {
                row.constant = constant * -1f;
                row.solver.reset();
            }

            int count = row.solver.getCount();
            float pivotSize = 0f;
            float fallbackSize = 0f;
            ItemKey pivotCandidate = null;
            ItemKey fallbackCandidate = null;
            boolean pivotIsFresh = false;
            boolean fallbackIsFresh = false;
            // Picks the type-1 variable with the smallest coefficient, except that a larger
            // coefficient still displaces the current choice when it swaps a variable with
            // usageCount above 1 for one used at most once. Example: x (usage 3, coefficient 2)
            // then y (usage 1, coefficient 5) ends on y.
            for (int j = 0; j < count; j++) {
                float value = row.solver.getSizeAt(j);
                ItemKey variable = row.solver.getItemAt(j);
                if (variable.type == 1) {
                    if (pivotCandidate == null) {
                        if (variable.usageCount <= 1) {
                            pivotIsFresh = true;
                        } else {
                            pivotIsFresh = false;
                        }
                    } else if (!(pivotSize > value)) {
                        if (pivotIsFresh || variable.usageCount > 1) {
                            continue;
                        }
                        pivotIsFresh = true;
                    } else if (variable.usageCount <= 1) {
                        pivotIsFresh = true;
                    } else {
                        pivotIsFresh = false;
                    }
                    pivotCandidate = variable;
                    pivotSize = value;
                } else if (pivotCandidate == null && value < 0f) {
                    if (fallbackCandidate == null) {
                        if (variable.usageCount <= 1) {
                            fallbackIsFresh = true;
                        } else {
                            fallbackIsFresh = false;
                        }
                    } else if (!(fallbackSize > value)) {
                        if (fallbackIsFresh || variable.usageCount > 1) {
                            continue;
                        }
                        fallbackIsFresh = true;
                    } else if (variable.usageCount <= 1) {
                        fallbackIsFresh = true;
                    } else {
                        fallbackIsFresh = false;
                    }
                    fallbackCandidate = variable;
                    fallbackSize = value;
                }
            }

            if (pivotCandidate == null) {
                pivotCandidate = fallbackCandidate;
            }

            boolean needsSlack;
            if (pivotCandidate == null) {
                needsSlack = true;
            } else {
                row.pivot(pivotCandidate);
                needsSlack = false;
            }

            // A row whose terms are all gone after pivoting is marked done.
            if (row.solver.getCount() == 0) {
                row.done = true;
            }

            if (needsSlack) {
                // No variable could be pivoted in; add a slack variable and optimize it out.
                if (this.variableCount + 1 >= this.variableCapacity) {
                    this.growCapacity();
                }

                ItemKey extra = this.createVariable(3);
                int id = this.lastVariableId + 1;
                this.lastVariableId = id;
                this.variableCount++;
                extra.id = id;
                ((ItemKey[]) this.cache.variableSlots)[id] = extra;
                row.key = extra;
                this.insertRow(row);
                ConstraintKey temp = this.tempRow;
                temp.key = null;
                temp.solver.clear();
                for (int j = 0; j < row.solver.getCount(); j++) {
                    ItemKey variable = row.solver.getItemAt(j);
                    float value = row.solver.getSizeAt(j);
                    temp.solver.insertItem(variable, value, true);
                }

                this.optimize(this.tempRow);
                // If optimize left the slack without a row, the row is re-pivoted on another
                // variable when it is still keyed by the slack, its key's row link is refreshed,
                // and rowCount drops by one.
                if (extra.rowIndex == -1) {
                    if (row.key == extra) {
                        ItemKey pivot = row.pickPivot(null, extra);
                        if (pivot != null) {
                            row.pivot(pivot);
                        }
                    }

                    if (!row.done) {
                        row.key.updateRow(row);
                    }

                    this.rowCount--;
                }

                // added marks the row as already stored by insertRow above, so it is not inserted
                // again below.
                added = true;
            } else {
                added = false;
            }

            ItemKey key = row.key;
            // A row with no key, or with a non-type-1 key and a negative constant, is not stored.
            if (key == null || key.type != 1 && row.constant < 0f) {
                return;
            }
        } else {
            added = false;
        }

        if (!added) {
            this.insertRow(row);
        }
    }

    /**
     * A variable without a row is set directly and pushed into each row recorded as depending on
     * it; one whose row is done or empty just gets that row's constant replaced; otherwise a new
     * row equating it to value is added.
     */
    public final void setVariableValue(ItemKey variable, int value) {
        int rowIndex = variable.rowIndex;
        if (rowIndex == -1) {
            variable.value = value;
            variable.restricted = true;
            int count = variable.dependentCount;
            for (int j = 0; j < count; j++) {
                variable.dependents[j].updateFromItem(variable, false);
            }

            variable.dependentCount = 0;
            return;
        }

        if (rowIndex != -1) {
            ConstraintKey row = this.rows[rowIndex];
            if (row.done) {
                row.constant = value;
                return;
            }

            if (row.solver.getCount() == 0) {
                row.done = true;
                row.constant = value;
                return;
            }

            ConstraintKey newRow = this.createRow();
            // The sign is arranged so the constant is non-negative: value -3 gives constant 3 with
            // coefficient +1, value 5 gives constant 5 with coefficient -1.
            if (value < 0) {
                newRow.constant = value * -1;
                newRow.solver.setItemSize(variable, 1f);
            } else {
                newRow.constant = value;
                newRow.solver.setItemSize(variable, -1f);
            }

            this.addRow(newRow);
            return;
        }

        ConstraintKey row = this.createRow();
        row.key = variable;
        row.constant = variable.value = value;
        row.done = true;
        this.addRow(row);
    }

    /**
     * Makes variable equal target plus margin, either directly or through a new row.
     */
    public final void addEquality(ItemKey variable, ItemKey target, int margin, int strength) {
        boolean inverted = false;
        // With strength 8, a fixed target and a variable that has no row, the value is set
        // directly, e.g. target 40 and margin 8 give 48, and no row is built.
        if (strength == 8 && target.restricted && variable.rowIndex == -1) {
            variable.value = target.value + margin;
            variable.restricted = true;
            int count = variable.dependentCount;
            for (int j = 0; j < count; j++) {
                variable.dependents[j].updateFromItem(variable, false);
            }

            variable.dependentCount = 0;
            return;
        }

        ConstraintKey row = this.createRow();
        if (margin != 0) {
            // A negative margin flips the signs so the constant stays non-negative: margin -8
            // gives constant 8 with variable +1 and target -1, while margin 8 gives constant 8
            // with variable -1 and target +1.
            if (margin < 0) {
                margin *= -1;
                inverted = true;
            }

            row.constant = margin;
        }

        if (!inverted) {
            row.solver.setItemSize(variable, -1f);
            row.solver.setItemSize(target, 1f);
        } else {
            row.solver.setItemSize(variable, 1f);
            row.solver.setItemSize(target, -1f);
        }

        if (strength != 8) {
            row.addError(this, strength);
        }

        this.addRow(row);
    }

    /**
     * Inequality rows get a fresh slack variable at slot 0; the row itself comes from
     * row.createRowGreater.
     */
    public final void addGreaterThan(ItemKey variable, ItemKey target, int margin, int strength) {
        ConstraintKey row = this.createRow();
        ItemKey slack = this.createSlackVariable();
        slack.slot = 0;
        row.createRowGreater(variable, target, slack, margin);
        if (strength != 8) {
            // The error term's weight is the slack's coefficient negated and truncated to int,
            // e.g. -1 gives 1.
            int weight = (int) (row.solver.getItemSize(slack) * -1f);
            ItemKey error = this.createErrorVariable(strength);
            row.solver.setItemSize(error, weight);
        }

        this.addRow(row);
    }

    /**
     * Works like addGreaterThan but builds the row through row.createRowLower.
     */
    public final void addLowerThan(ItemKey variable, ItemKey target, int margin, int strength) {
        ConstraintKey row = this.createRow();
        ItemKey slack = this.createSlackVariable();
        slack.slot = 0;
        row.createRowLower(variable, target, slack, margin);
        if (strength != 8) {
            int weight = (int) (row.solver.getItemSize(slack) * -1f);
            ItemKey error = this.createErrorVariable(strength);
            row.solver.setItemSize(error, weight);
        }

        this.addRow(row);
    }

    /**
     * Stores row at index rowCount, first releasing any row object left in that slot to the pool
     * matching useOptimizedRows; row.key must be non-null and the caller must have made room, as
     * addRow does through growCapacity.
     */
    public final void insertRow(ConstraintKey row) {
        if (LinearSystem.useOptimizedRows) {
            ConstraintKey previous = this.rows[this.rowCount];
            if (previous != null) {
                ((ObjectPool) this.cache.constraintPool).release(previous);
            }
        } else {
            ConstraintKey previous = this.rows[this.rowCount];
            if (previous != null) {
                ((ObjectPool) this.cache.rowPool).release(previous);
            }
        }

        int index = this.rowCount;
        this.rows[index] = row;
        ItemKey key = row.key;
        key.rowIndex = index;
        this.rowCount = index + 1;
        // The key records which row defines it through rowIndex, which substitution,
        // setVariableValue and the pivot loops rely on.
        key.updateRow(row);
    }

    /**
     * slot is the strength: the new type-4 variable's coefficients are zeroed except a 1 at that
     * slot, and it is added to the objective row; minimize reads strengths 0 to 8.
     */
    public final ItemKey createErrorVariable(int slot) {
        if (this.variableCount + 1 >= this.variableCapacity) {
            this.growCapacity();
        }

        ItemKey variable = this.createVariable(4);
        float[] coefficients = variable.coefficients;
        int id = this.lastVariableId + 1;
        this.lastVariableId = id;
        this.variableCount++;
        variable.id = id;
        variable.slot = slot;
        ((ItemKey[]) this.cache.variableSlots)[id] = variable;
        ObjectiveRow objective = this.planner;
        objective.tracker.variable = variable;
        Arrays.fill(coefficients, 0f);
        coefficients[variable.slot] = 1f;
        objective.addItem(variable);
        return variable;
    }

    /**
     * Returns the variable for a ConstraintAnchor, registering it under a new id unless it is
     * already registered here; a null or other anchor gives null.
     */
    public final ItemKey ensureWidgetVariable(Object anchor) {
        if (anchor != null) {
            if (this.variableCount + 1 >= this.variableCapacity) {
                this.growCapacity();
            }

            if (anchor instanceof ConstraintAnchor) {
                ConstraintAnchor constraintAnchor = (ConstraintAnchor) anchor;
                ItemKey variable = constraintAnchor.key;
                if (variable == null) {
                    constraintAnchor.reset();
                    variable = constraintAnchor.key;
                }

                int id = variable.id;
                // An id is still valid only if it is within this system's range and its slot is
                // filled; after reset the slots are empty, so the variable is reset and given a
                // new id.
                if (id != -1 && id <= this.lastVariableId && ((ItemKey[]) this.cache.variableSlots)[id] != null) {
                    return variable;
                }

                if (id != -1) {
                    variable.reset();
                }

                int newId = this.lastVariableId + 1;
                this.lastVariableId = newId;
                this.variableCount++;
                variable.id = newId;
                variable.type = 1;
                ((ItemKey[]) this.cache.variableSlots)[newId] = variable;
                return variable;
            }
        }

        return null;
    }

    /**
     * A pooled row is cleared of key, terms, constant and done flag before reuse.
     */
    public final ConstraintKey createRow() {
        ConstraintKey row;
        if (LinearSystem.useOptimizedRows) {
            row = (ConstraintKey) ((ObjectPool) this.cache.constraintPool).acquire();
            if (row == null) {
                row = new LinearRowVariant(this.cache);
            } else {
                row.key = null;
                row.solver.clear();
                row.constant = 0f;
                row.done = false;
            }
        } else {
            row = (ConstraintKey) ((ObjectPool) this.cache.rowPool).acquire();
            if (row == null) {
                row = new ConstraintKey(this.cache);
            } else {
                row.key = null;
                row.solver.clear();
                row.constant = 0f;
                row.done = false;
            }
        }

        return row;
    }

    /**
     * Slack variables are type 3 and registered by id like every other variable.
     */
    public final ItemKey createSlackVariable() {
        if (this.variableCount + 1 >= this.variableCapacity) {
            this.growCapacity();
        }

        ItemKey variable = this.createVariable(3);
        int id = this.lastVariableId + 1;
        this.lastVariableId = id;
        this.variableCount++;
        variable.id = id;
        ((ItemKey[]) this.cache.variableSlots)[id] = variable;
        return variable;
    }

    /**
     * Doubles capacity and resizes rows, variable slots and visited together, e.g. 32 to 64;
     * visited is replaced rather than copied, and optimize clears it before each use anyway.
     */
    public final void growCapacity() {
        int newCapacity = this.capacity *= 2;
        this.rows = Arrays.copyOf(this.rows, newCapacity);
        this.cache.variableSlots = (ItemKey[]) Arrays.copyOf((ItemKey[]) this.cache.variableSlots, this.capacity);
        int size = this.capacity;
        this.visited = new boolean[size];
        this.variableCapacity = size;
        this.rowCapacity = size;
    }

    /**
     * First pivots to make rows with a negative constant feasible, then optimizes objective, then
     * writes each row's constant into its key's value; variables without a row keep their earlier
     * value.
     */
    public final void minimize(ObjectiveRow objective) {
        int index = 0;
        while (index < this.rowCount) {
            ConstraintKey row = this.rows[index];
            // Only the first row with a negative constant and a non-type-1 key starts the pivot
            // loop, and the break after it means one pass covers every such row.
            if (row.key.type == 1 || !(row.constant < 0f)) {
                index++;
                continue;
            }

            // Pivot until the rows with a negative constant become feasible.
            boolean done = false;
            int iterations = 0;
            while (!done) {
                iterations++;
                float minRatio = Float.MAX_VALUE;
                int pivotRow = -1;
                int pivotColumn = -1;
                int strength = 0;
                for (int r = 0; r < this.rowCount; r++) {
                    ConstraintKey candidate = this.rows[r];
                    if (candidate.key.type != 1 && !candidate.done && candidate.constant < 0f) {
                        for (int v = 1; v < this.variableCount; v++) {
                            ItemKey variable = ((ItemKey[]) this.cache.variableSlots)[v];
                            float size = candidate.solver.getItemSize(variable);
                            if (!(size <= 0f)) {
                                for (int s = 0; s < 9; s++) {
                                    float ratio = variable.weights[s] / size;
                                    // A higher strength wins outright, and within the current
                                    // strength the smallest ratio of weight to coefficient wins.
                                    if (ratio < minRatio && s == strength || s > strength) {
                                        strength = s;
                                        minRatio = ratio;
                                        pivotRow = r;
                                        pivotColumn = v;
                                    }
                                }
                            }
                        }
                    }
                }

                // The old key loses its row link before the pivot and the new key gains it after,
                // keeping rowIndex consistent.
                if (pivotRow != -1) {
                    ConstraintKey pivotCandidate = this.rows[pivotRow];
                    pivotCandidate.key.rowIndex = -1;
                    pivotCandidate.pivot(((ItemKey[]) this.cache.variableSlots)[pivotColumn]);
                    ItemKey key = pivotCandidate.key;
                    key.rowIndex = pivotRow;
                    key.updateRow(pivotCandidate);
                } else {
                    done = true;
                }

                // Caps the loop, e.g. with variableCount 21 it stops after 11 rounds.
                if (iterations > this.variableCount / 2) {
                    done = true;
                }
            }

            break;
        }

        this.optimize(objective);
        for (int j = 0; j < this.rowCount; j++) {
            ConstraintKey row = this.rows[j];
            row.key.value = row.constant;
        }
    }

    /**
     * Each round asks goal for an entering variable not yet visited, then a ratio test picks the
     * row it replaces, until no candidate remains.
     */
    public final void optimize(ConstraintKey goal) {
        for (int j = 0; j < this.variableCount; j++) {
            this.visited[j] = false;
        }

        boolean done = false;
        int iterations = 0;
        while (!done) {
            iterations++;
            // At most 2 * variableCount - 1 rounds run.
            if (iterations >= this.variableCount * 2) {
                break;
            }

            ItemKey key = goal.key;
            if (key != null) {
                this.visited[key.id] = true;
            }

            ItemKey pivotCandidate = goal.getPivotCandidate(this.visited);
            if (pivotCandidate != null) {
                boolean[] visited = this.visited;
                int id = pivotCandidate.id;
                // A candidate seen before ends the loop, which stops pivoting back and forth.
                if (visited[id]) {
                    return;
                }

                visited[id] = true;
            }

            if (pivotCandidate != null) {
                float minRatio = Float.MAX_VALUE;
                int pivotRow = -1;
                for (int j = 0; j < this.rowCount; j++) {
                    ConstraintKey row = this.rows[j];
                    if (row.key.type != 1 && !row.done && row.solver.containsItem(pivotCandidate)) {
                        float size = row.solver.getItemSize(pivotCandidate);
                        if (size < 0f) {
                            // Ratio test example: constants 6 and 4 with coefficients -2 and -1
                            // give ratios 3 and 4, so the first row is pivoted.
                            float ratio = -row.constant / size;
                            if (ratio < minRatio) {
                                pivotRow = j;
                                minRatio = ratio;
                            }
                        }
                    }
                }

                if (pivotRow > -1) {
                    ConstraintKey row = this.rows[pivotRow];
                    row.key.rowIndex = -1;
                    row.pivot(pivotCandidate);
                    ItemKey rowKey = row.key;
                    rowKey.rowIndex = pivotRow;
                    rowKey.updateRow(row);
                }

                // If no row qualifies, the candidate stays visited and the next round asks for
                // another.
                continue;
            }

            done = true;
        }
    }

    /**
     * Clears the whole array, not only the first rowCount entries, returning each row object to
     * the pool matching useOptimizedRows.
     */
    public final void clearRows() {
        if (LinearSystem.useOptimizedRows) {
            for (int j = 0; j < this.rows.length; j++) {
                ConstraintKey row = this.rows[j];
                if (row != null) {
                    ((ObjectPool) this.cache.constraintPool).release(row);
                }

                this.rows[j] = null;
            }

            return;
        }

        for (int j = 0; j < this.rows.length; j++) {
            ConstraintKey row = this.rows[j];
            if (row != null) {
                ((ObjectPool) this.cache.rowPool).release(row);
            }

            this.rows[j] = null;
        }
    }

    /**
     * Empties the system for reuse: registered variables are reset, created variables go back to
     * the variable pool, and ids, counts, objective and rows are cleared before a fresh tempRow is
     * made.
     */
    public final void reset() {
        ItemKey[] slots = (ItemKey[]) this.cache.variableSlots;
        for (int j = 0; j < slots.length; j++) {
            ItemKey variable = slots[j];
            if (variable != null) {
                variable.reset();
            }
        }

        // Return the created variables to the pool while it has room.
        ObjectPool pool = (ObjectPool) this.cache.variablePool;
        ItemKey[] created = this.variables;
        int count = this.variableListSize;
        if (count > created.length) {
            count = created.length;
        }

        for (int j = 0; j < count; j++) {
            ItemKey variable = created[j];
            int size = pool.size;
            Object[] items = pool.items;
            if (size < items.length) {
                items[size] = variable;
                size++;
                pool.size = size;
            }
        }

        // With the slots emptied, ensureWidgetVariable gives every anchor's variable a new id on
        // the next solve.
        this.variableListSize = 0;
        Arrays.fill((ItemKey[]) this.cache.variableSlots, null);
        this.lastVariableId = 0;
        ObjectiveRow objective = this.planner;
        objective.size = 0;
        objective.constant = 0f;
        this.variableCount = 1;
        this.clearRows();
        this.rowCount = 0;
        if (LinearSystem.useOptimizedRows) {
            this.tempRow = new LinearRowVariant(this.cache);
            return;
        }

        this.tempRow = new ConstraintKey(this.cache);
    }
}
