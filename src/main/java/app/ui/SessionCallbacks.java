package app.ui;

/**
 * The callbacks a SessionHolder is made with.
 */
public interface SessionCallbacks {
}
