package app.ui;

/**
 * The playback-speed list of the player controls' settings popup: the speeds offered and the
 * index of the current one.
 */
public final class OptionAdapter {
    public PlayerControlPanel picker;
    /**
     * Index into values; the current speed is values[selectedIndex].
     */
    public int selectedIndex;
    public float[] values;
}
