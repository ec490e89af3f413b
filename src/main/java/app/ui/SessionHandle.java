package app.ui;

/**
 * A session that reports what it can do as an int code.
 */
public interface SessionHandle {
    /**
     * A single int code standing for what this session can do.
     */
    int getCapability();
}
