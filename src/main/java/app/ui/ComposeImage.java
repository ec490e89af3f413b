package app.ui;

import android.net.Uri;

/**
 * One image picked on the compose screen: its key ties the grid entry to its upload job, uri is
 * the local source, url and imageToken come back from the upload, message is the server's text for
 * a failed or rejected upload.
 */
public final class ComposeImage {
    /**
     * All fields are final, so a new upload outcome means a new instance, made by copyWith.
     */
    public final String id;
    public final Uri uri;
    public final String url;
    public final String imageToken;
    public final String message;
    public final UploadStatus status;

    public ComposeImage(String id, Uri uri, String url, String imageToken, String message, UploadStatus status) {
        this.id = id;
        this.uri = uri;
        this.url = url;
        this.imageToken = imageToken;
        this.message = message;
        this.status = status;
    }

    /** A copy with the same key and source and the given upload outcome. */
    public static ComposeImage copyWith(ComposeImage image, String url, String imageToken, String message, UploadStatus status) {
        // id and uri always carry over, so the copy stays tied to the same grid entry and upload
        // job.
        return new ComposeImage(image.id, image.uri, url, imageToken, message, status);
    }
}
