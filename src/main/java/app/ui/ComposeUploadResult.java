package app.ui;

/**
 * Outcome of one compose image upload: ok with the stored image's URL and token, or a failure
 * with the server's message, rejected when the image did not pass review.
 */
public final class ComposeUploadResult {
    public final boolean ok;
    public final String message;
    public final String imageUrl;
    public final String imageToken;
    /**
     * This only matters when ok is false. It tells a failed review apart from other failures,
     * whose text is in message.
     */
    public final boolean rejected;

    public ComposeUploadResult(boolean ok, String message, String imageUrl, String imageToken, boolean rejected) {
        this.ok = ok;
        this.message = message;
        this.imageUrl = imageUrl;
        this.imageToken = imageToken;
        this.rejected = rejected;
    }
}
