package app.ui;

/**
 * An event an EventDispatcher posts to a video listener.
 */
public interface ListenerEvent {
}
