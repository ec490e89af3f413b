package app.ui;

/**
 * The two values a Dispatcher is called with, start first (ActionTask kind 12).
 */
public final class Span {
    /**
     * Kept in call order: start is passed before end.
     */
    public final Object start;
    public final Object end;

    public Span(Object start, Object end) {
        this.start = start;
        this.end = end;
    }
}
