package app.ui;

/**
 * Runs tasks one at a time; release lets the next task start.
 */
public interface ScopedRunner {
    void release();
}
