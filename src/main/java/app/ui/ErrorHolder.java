package app.ui;

/**
 * A failed outcome kept in place of a value (Kotlin's Result.Failure): callers test a result with
 * instanceof ErrorHolder and read the exception from it.
 */
public final class ErrorHolder {
    /**
     * Final, so the exception kept is the one given at construction.
     */
    public final Throwable exception;

    public ErrorHolder(Throwable exception) {
        this.exception = exception;
    }
}
