package app.ui;

/**
 * Outcome of one chat image upload: the size of the uploaded WebP (width, height, bytes) and the
 * URL the server stored it under, or a failure with the message to show on the bubble.
 */
public final class UploadResult {
    public final int width;
    public final int height;
    /**
     * fileSize is an int, so it cannot hold a size above Integer.MAX_VALUE bytes.
     */
    public final int fileSize;
    public final String errorMessage;
    public final String imageUrl;
    /**
     * success decides which of the other fields apply; the constructor does not check that they
     * agree.
     */
    public final boolean success;

    public UploadResult(int width, int height, int fileSize, String errorMessage, String imageUrl, boolean success) {
        this.width = width;
        this.height = height;
        this.fileSize = fileSize;
        this.errorMessage = errorMessage;
        this.imageUrl = imageUrl;
        this.success = success;
    }
}
