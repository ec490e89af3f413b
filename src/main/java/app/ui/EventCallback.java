/*
 * Extends SequenceableLoader.Callback with onEvent, which receives a TrackSelectorPeriod source.
 */
package app.ui;

public interface EventCallback extends androidx.media3.exoplayer.source.SequenceableLoader.Callback {
    void onEvent(TrackSelectorPeriod source);
}
