package app.ui;

/**
 * The current session a SessionHolder keeps.
 */
public interface Session {
}
