/*
 * Source of timed data with a listener and sample stream; isLive defaults to false.
 */
package app.ui;

public interface TimedDataSource {
    void setListener(StreamState state);

    StreamState getSampleStream();
    
    long getDurationUs();

    default boolean isLive() {
        return false;
    }
}
