package app.ui;

/**
 * An owner whose events go out through the handler and listener in handlerHolder.
 */
public final class ChatHost {
    /**
     * Holds both the handler events are posted through and the listener that receives them.
     */
    public HandlerHolder handlerHolder;
}
