/*
 * Stateless singleton whose instances all compare equal with hash 0; loading the class also calls
 * Build2.of with 0, 1 and 2.
 */
package app.ui;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    static {
        Build2.of(0);
        Build2.of(1);
        Build2.of(2);
    }

    @Override
    public final boolean equals(Object objectValue) {
        if (this == objectValue) {
            return true;
        }
        return objectValue instanceof UnitValue;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

}
