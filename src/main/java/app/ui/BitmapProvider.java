package app.ui;

import android.graphics.Bitmap;

/**
 * Hands out and takes back the bitmaps that image decoding draws into, and passes a decoded
 * resource on unchanged where no transcoding is needed.
 */
public interface BitmapProvider {
    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    Bitmap createBitmapCopy(int width, int height, Bitmap.Config config);

    /**
     * The bitmap goes back for reuse, so the caller must not draw or read it afterwards.
     */
    void recycleBitmap(Bitmap bitmap);

    Resource passThrough(Resource resource, Options options);
}
