/*
 * Declares a contract over solver variables paired with float values: membership tests, keyed and
 * indexed reads and writes, insertion, clearing and resetting, and a float query taking an
 * ArrayRow.
 */
package app.ui;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.SolverVariable;

public interface ConstraintSolver {
    void clear();

    boolean containsItem(SolverVariable itemKey);

    float getItemSize(SolverVariable itemKey);

    SolverVariable getItemAt(int index);

    float getSpanLength(ArrayRow constraintKey, boolean update);

    int getCount();

    float getMaxSize(SolverVariable itemKey, boolean remove);

    float getSizeAt(int index);

    void insertItem(SolverVariable itemKey, float size, boolean notify);

    void reset();

    void setCapacity(float capacity);

    void setItemSize(SolverVariable itemKey, float size);
}
