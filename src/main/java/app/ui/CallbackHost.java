package app.ui;

/**
 * Holds the flags mask and source that its callbacks (ForwardingCallback) set.
 */
public class CallbackHost {
    /**
     * applyFlagsMask replaces the whole mask; earlier bits are not kept.
     */
    public int flagsMask;
    public int source;

    public static void applyFlagsMask(CallbackHost host, int value) {
        host.flagsMask = value;
    }

    public static void applySource(CallbackHost host, int value) {
        host.source = value;
    }
}
