/*
 * A checked exception that carries only a message, with no cause.
 */
package app.ui;

public final class DataParseException extends Exception {
    public DataParseException(String message) {
        super(message);
    }
}
