package app.ui;

/**
 * The object SerializableProbe tests with instanceof.
 */
public final class ProbeTarget {
    /**
     * value is ignored; only the type matters to the instanceof test.
     */
    public ProbeTarget(int value) {
    }
}
