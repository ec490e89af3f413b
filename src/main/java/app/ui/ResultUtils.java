package app.ui;

/**
 * Kotlin's {@code Result.exceptionOrNull()} for an outcome that is either a value or a
 * {@link FailedResult}.
 */
public final class ResultUtils {

    private ResultUtils() {
    }

    /** The exception of a {@link FailedResult}; null for any other outcome, a value. */
    public static Throwable exceptionOrNull(Object outcome) {
        // instanceof is false for null, so a null outcome also yields null.
        if (outcome instanceof FailedResult) {
            return ((FailedResult) outcome).exception;
        }
        return null;
    }
}
