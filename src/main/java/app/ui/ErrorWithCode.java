/*
 * Wraps an exception together with an int code by passing both to the media3 DataSourceException
 * constructor.
 */
package app.ui;

public final class ErrorWithCode extends androidx.media3.datasource.DataSourceException {
    public ErrorWithCode(Exception exc, int i) {
        super(exc, i);
    }
}
