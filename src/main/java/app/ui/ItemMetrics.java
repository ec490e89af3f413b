package app.ui;

/**
 * Holds a label with two integer values.
 */
public final class ItemMetrics {
    public final String label;
    public final int width;
    public final int height;

    /**
     * Takes width then height. The other constructor takes height then width, so swapped arguments
     * still compile.
     */
    public ItemMetrics(int width, int height, String label) {
        this.width = width;
        this.height = height;
        this.label = label;
    }

    /** The last two arguments are ignored. */
    public ItemMetrics(String label, int height, int width, int alpha, long rgb) {
        this.label = label;
        this.height = height;
        this.width = width;
    }
}
