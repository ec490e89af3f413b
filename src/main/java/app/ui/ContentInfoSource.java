package app.ui;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Read access to a piece of received content (ContentInfoCompat's view of a platform
 * ContentInfo): its clip, flags, source and the platform object itself.
 */
public interface ContentInfoSource {
    ClipData getClip2();

    int getFlags2();

    /**
     * Exposes the platform ContentInfo itself, for calls that need the platform type.
     */
    ContentInfo getContentInfo();

    int getSource2();
}
