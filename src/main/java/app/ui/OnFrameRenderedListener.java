/*
 * A one-method callback given a frame's timestamps, its media3 Format and its platform
 * MediaFormat.
 */
package app.ui;

import android.media.MediaFormat;

import androidx.media3.common.Format;

public interface OnFrameRenderedListener {
    void onFrameRendered(long presentationTimeUs, long timeNs, Format format, MediaFormat mediaFormat);
}
