/*
 * Runs setup calls once in its static initializer when the class first loads, and overrides equals
 * and hashCode with its own rules.
 */
package app.ui;

public final class Placeholder {
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Placeholder) {
            throw null;
        }
        return false;
    }

    static {
        JsonUtils.setFlags(0, 1, 2, 3, 4);
        androidx.media3.common.util.Util.intToStringMaxRadix(5);
        androidx.media3.common.util.Util.intToStringMaxRadix(6);
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
