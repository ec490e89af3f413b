package app.ui;

/**
 * An okio timeout whose expiry runs closeTimedOut (see TimeoutSocketCloser).
 */
public abstract class BaseTask extends okio.AsyncTimeout {
    public abstract void closeTimedOut();

    @Override
    protected void timedOut() {
        // okio calls this on its watchdog thread, so closeTimedOut must not block.
        closeTimedOut();
    }
}
