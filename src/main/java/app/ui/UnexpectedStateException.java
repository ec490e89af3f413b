package app.ui;

/**
 * Codec failure raised for an IllegalStateException.
 */
public final class UnexpectedStateException extends CodecFailureException {
    public UnexpectedStateException(IllegalStateException cause, CodecInfo codecInfo) {
        super(cause, codecInfo);
    }
}
