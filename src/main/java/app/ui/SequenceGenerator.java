package app.ui;

/**
 * An endless sequence's rule: the function that derives each value from the one before.
 */
public final class SequenceGenerator {
    public final NextFunction nextFunction;

    public SequenceGenerator(NextFunction nextFunction) {
        this.nextFunction = nextFunction;
    }

    public interface NextFunction {
        /**
         * Gets the previous value and returns the next; the sequence never ends by itself.
         */
        Object next(Object previous);
    }
}
