package app.ui;

/**
 * Updates its state when run (ActivityTaskRunnable kind 26).
 */
public interface UpdateTask {
    /**
     * No arguments and no result; nothing here chooses the thread.
     */
    void update();
}
