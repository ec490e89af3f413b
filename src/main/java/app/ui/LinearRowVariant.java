package app.ui;

/**
 * The row class LinearSystem pools while useOptimizedRows is set.
 */
public final class LinearRowVariant extends ConstraintKey {
    /**
     * Adds nothing to ConstraintKey; the separate class is its only difference.
     */
    public LinearRowVariant(SolverCache cache) {
        super(cache);
    }
}
