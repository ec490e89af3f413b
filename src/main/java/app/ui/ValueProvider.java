/*
 * Declares access to a value and its associated media Timeline.
 */
package app.ui;

import androidx.media3.common.Timeline;

public interface ValueProvider {
    Object getValue();

    Timeline getMediator();
}
