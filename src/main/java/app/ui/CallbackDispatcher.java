package app.ui;

/**
 * Something that delivers its pending callbacks when run (ActivityTaskRunnable kind 11).
 */
public interface CallbackDispatcher {
    void dispatch();

    /**
     * Static form of dispatch; a null dispatcher throws NullPointerException.
     */
    static void dispatch(CallbackDispatcher dispatcher) {
        dispatcher.dispatch();
    }
}
