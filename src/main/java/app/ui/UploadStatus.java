package app.ui;

/**
 * Upload state of a compose image. The grid labels depend on the ordinals: 0 uploading, 2
 * rejected, any other non-ready state failed.
 */
public enum UploadStatus {
    /**
     * Do not reorder: grid labels compare ordinals, not names.
     */
    UPLOADING,
    READY,
    REJECTED,
    FAILED
}
