/*
 * Exception for a failed decoder setup. The first constructor builds the message and the
 * diagnostic text from the format and the error code, then passes them to the second constructor.
 * The second constructor stores the decoder name, the codec info, the recoverable flag and the
 * diagnostic string.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

public final class DecoderInitException extends Exception {
    public final MediaCodecInfo codecInfo;
    public final String decoderName;
    public final String diagnosticInfo;
    public final boolean recoverable;

    public DecoderInitException(Format format, MediaCodecUtil.DecoderQueryException cause, boolean recoverable, int errorCode) {
        // A negative code gets "neg_" before its absolute value, so -5 gives the suffix neg_5. The
        // sample MIME type fills decoderName, and codecInfo stays null.
        this("Decoder init failed: [" + errorCode + "], " + format, cause, format.sampleMimeType, recoverable, null, "androidx.media3.exoplayer.mediacodec.MediaCodecRenderer_" + (errorCode < 0 ? "neg_" : "") + Math.abs(errorCode));
    }

    public DecoderInitException(String message, Throwable cause, String decoderName, boolean recoverable, MediaCodecInfo codecInfo, String diagnosticInfo) {
        super(message, cause);
        this.decoderName = decoderName;
        this.recoverable = recoverable;
        this.codecInfo = codecInfo;
        this.diagnosticInfo = diagnosticInfo;
    }
}
