package app.ui;

/**
 * Creates a new object from the parts it holds.
 */
public interface InstanceProvider {
    /**
     * Each call builds a new object from the parts held.
     */
    Object createSnapshot();
}
