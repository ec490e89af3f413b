package app.ui;

public final class InsetsTypes {
    /** Slot of a single-bit insets type: 1 -> 0, 2 -> 1, ... 256 -> 8. */
    public static int indexOf(int type) {
        // Returns 32 for 0; a value with several bits gives the slot of its lowest bit.
        return Integer.numberOfTrailingZeros(type);
    }
}
