package app.ui;

/**
 * The failed outcome of a {@code runCatching}-style block, as Kotlin's {@code Result.Failure}:
 * stands in place of the value and carries the exception. See {@link ResultUtils}.
 */
public final class FailedResult {
    public final Throwable exception;

    public FailedResult(Throwable exception) {
        this.exception = exception;
    }
}
