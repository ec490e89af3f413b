package app.ui;

import java.util.List;

/**
 * Timed text segments (a media3 Subtitle): the index of the first event after a time, an event's
 * time, and the segments shown at a time.
 */
public interface CueList {
    int getIndexForTime(long positionUs);

    long getPeriodDuration(int index);

    /**
     * Raw List, so the element type is left to the implementing class.
     */
    List getSegments(long startUs);
}
