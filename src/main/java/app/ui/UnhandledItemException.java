package app.ui;

/** Thrown where a switch over an enum meets a value that it has no branch for. */
public final class UnhandledItemException extends RuntimeException {

    /**
     * No message; the stack trace shows which switch failed.
     */
    public UnhandledItemException() {
        super();
    }
}
