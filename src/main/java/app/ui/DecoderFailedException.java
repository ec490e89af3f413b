/*
 * Wraps an IllegalStateException from a media decoder into a decoder exception whose message names
 * the decoder and which carries an integer error code.
 */
package app.ui;

import android.media.MediaCodec;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

public class DecoderFailedException extends androidx.media3.decoder.DecoderException {
    public final int errorCode;

    public DecoderFailedException(IllegalStateException cause, MediaCodecInfo decoderInput) {
        super("Decoder failed: " + (decoderInput == null ? null : decoderInput.name), cause);
        String diagnosticInfo = Build2.SDK_INT >= 21 && (cause instanceof MediaCodec.CodecException) ? ((MediaCodec.CodecException) cause).getDiagnosticInfo() : null;
        // From API 23 the code comes from CodecException, or is 0 for other causes. Below API 23
        // it is derived from the diagnostic string, which is null below API 21.
        this.errorCode = Build2.SDK_INT >= 23 ? cause instanceof MediaCodec.CodecException ? ((MediaCodec.CodecException) cause).getErrorCode() : 0 : Build2.errorCodeFor(diagnosticInfo);
    }
}
