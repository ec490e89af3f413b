package app.ui;

/**
 * Maps the visibility attribute's enum index to the View visibility it stands for.
 */
public final class ModeMapping {
    /**
     * Index 0, 1 and 2 map to View.VISIBLE, INVISIBLE and GONE.
     */
    public static final int[] modes = {0, 4, 8};
}
