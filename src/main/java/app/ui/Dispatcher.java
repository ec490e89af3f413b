package app.ui;

/**
 * Receives an event made of a span's two values and a callback (ActionTask kind 12).
 */
public interface Dispatcher {
    /**
     * start and end are plain Objects, so no type check happens at this call.
     */
    void dispatch(Object start, Object end, Callback callback);
}
