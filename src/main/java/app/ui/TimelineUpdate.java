package app.ui;

/**
 * A playback state sent from the playback thread, with how many pending operations it answers
 * and whether it carries a position discontinuity.
 */
public final class TimelineUpdate {
    public int count;
    /**
     * When false, position carries no meaning.
     */
    public boolean hasPosition;
    /** The reason of the position discontinuity, when hasPosition. */
    public int position;
    public TimelineState state;
}
