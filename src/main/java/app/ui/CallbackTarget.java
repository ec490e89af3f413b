package app.ui;

/**
 * The delegate an ExecutorKey is keyed on.
 */
public interface CallbackTarget {
}
