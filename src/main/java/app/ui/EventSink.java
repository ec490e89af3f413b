package app.ui;

/**
 * Holds a listener that receives events as an int type and a payload; DispatchTask kind 2 hands
 * one event to it.
 */
public final class EventSink {
    public final Listener listener;

    public EventSink(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEvent(int type, Object payload);
    }
}
