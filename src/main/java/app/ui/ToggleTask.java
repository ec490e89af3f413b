package app.ui;

/**
 * Switches something on or off (ActivityTaskRunnable kind 15).
 */
public interface ToggleTask {
    /**
     * Given the wanted state, not a flip of the current one.
     */
    void apply(boolean on);
}
