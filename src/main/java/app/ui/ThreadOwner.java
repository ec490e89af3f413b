package app.ui;

/**
 * The factory that NamedThreadFactory names threads for: it makes the background-priority threads.
 */
public final class ThreadOwner {
}
