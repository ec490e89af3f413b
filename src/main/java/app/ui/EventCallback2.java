package app.ui;

/**
 * Receives one value at a time (a consumer, read as accept).
 */
public interface EventCallback2 {
    void accept(Object res);
}
