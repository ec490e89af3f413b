package app.ui;

/**
 * The parts of a FullComponent: four sources, two sinks and a context.
 */
public final class FullModule {
    /**
     * Untyped slots; nothing here checks that a part has the right type.
     */
    public Object firstSource;
    public Object secondSource;
    public Object thirdSource;
    public Object fourthSource;
    public Object firstSink;
    public Object secondSink;
    public Object context;
}
