/*
 * Checked exception that carries a message together with its underlying cause.
 */
package app.ui;

public final class WrappedException extends Exception {
    public WrappedException(String str, Throwable th) {
        super(str, th);
    }
}
