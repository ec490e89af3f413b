package app.ui;

import android.view.View;

/**
 * Receives content for a view; returns the part it did not consume, or null when it consumed all.
 */
public interface ContentReceiverListener {
    /**
     * Returning dataItem whole means none was consumed; null means all was.
     */
    DataItem onReceive(View view, DataItem dataItem);
}
