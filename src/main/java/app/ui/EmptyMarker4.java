package app.ui;

/**
 * Declares no methods, so implementing it adds no members.
 */
public interface EmptyMarker4 {
}
