/*
 * Holds seven collaborators fixed at construction: four value sources, two event sinks and one
 * shared context. All fields are final, so none can be replaced once the component exists.
 */
package app.ui;

/**
 * A component built from four sources, two sinks and a context.
 */
public final class FullComponent {
    public final ValueSource firstSource;
    public final ValueSource secondSource;
    public final ValueSource thirdSource;
    public final ValueSource fourthSource;
    public final EventSink firstSink;
    public final EventSink secondSink;
    public final SharedContext context;

    /**
     * Each argument is stored in the field of the same role, with no checks, so a null argument is
     * kept as null.
     */
    public FullComponent(ValueSource firstSource, ValueSource secondSource, ValueSource thirdSource, ValueSource fourthSource, EventSink firstSink, EventSink secondSink, SharedContext context) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.firstSink = firstSink;
        this.secondSink = secondSink;
        this.context = context;
    }
}
