package app.ui;

import android.net.Uri;

/**
 * Loads from one uri; busy while a later load of it is already scheduled.
 */
public final class ImageUploader {
    public boolean busy;
    private Uri uri;

    /** Starts the load from uri, which reload uses again. */
    public void upload(Uri uri) {
        // Remembered so reload can load from it again.
        this.uri = uri;
    }

    /** Loads again from the last uri, unless a load is already scheduled and force is false. */
    public void reload(boolean force) {
        // A null uri means nothing was uploaded yet, so there is nothing to reload.
        if (uri != null && (force || !busy)) {
            upload(uri);
        }
    }
}
