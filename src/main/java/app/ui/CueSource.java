package app.ui;

import java.util.List;

/**
 * Timed cues (media3 Subtitle): event times by index and the cues showing at a time.
 */
public interface CueSource {
    int getEventCount();

    /**
     * Indices given to getEventTime must lie from 0 to getEventCount() minus one.
     */
    int getNextEventIndex(long positionUs);

    long getEventTime(int index);

    List getCues(long timeUs);
}
