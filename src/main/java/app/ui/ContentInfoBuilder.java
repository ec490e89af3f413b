package app.ui;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds a piece of received content (ContentInfoCompat.Builder's view of the platform builder).
 */
public interface ContentInfoBuilder {
    /**
     * build yields a DataItem, the type ContentReceiverListener receives and returns.
     */
    DataItem build();

    void setFlagsMask(int mask);

    void setSource(int src);

    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    void setFlagsValue(int flags);
}
