package app.ui;

/**
 * A request passed to FilterTarget.accepts.
 */
public interface FilterRequest {
}
