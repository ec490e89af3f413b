/*
 * Five lifecycle states in declaration order, with DESTROYED first and RESUMED last.
 */
package app.ui;

public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
