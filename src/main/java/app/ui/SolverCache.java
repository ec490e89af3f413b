package app.ui;

/**
 * Pools and the id-indexed variable slots that LinearSystem shares with its rows.
 */
public final class SolverCache {
    public ObjectPool constraintPool;
    public ObjectPool rowPool;
    public ObjectPool variablePool;
    /**
     * Indexed by variable id, so a slot's position must match its variable's id.
     */
    public ItemKey[] variableSlots;
}
