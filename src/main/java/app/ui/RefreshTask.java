package app.ui;

/**
 * Refreshes its state when run (ActivityTaskRunnable kind 21).
 */
public interface RefreshTask {
    void refresh();
}
