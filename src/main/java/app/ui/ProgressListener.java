package app.ui;

/**
 * Told of a task's progress; mapValue converts a value on the task's scale.
 */
public interface ProgressListener {
    void onProgress(int progress);

    /**
     * The units come from the implementation; the interface fixes no scale.
     */
    long mapValue(long value);
}
