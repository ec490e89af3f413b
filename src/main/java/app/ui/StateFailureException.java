/*
 * An IllegalStateException carrying only a message, so it stays unchecked.
 */
package app.ui;

public final class StateFailureException extends IllegalStateException {
    public StateFailureException(String message) {
        super(message);
    }
}
