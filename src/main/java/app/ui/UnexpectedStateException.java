/*
 * Wraps an IllegalStateException as a media3 decoder exception that carries the given codec info.
 */
package app.ui;

import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

public final class UnexpectedStateException extends MediaCodecDecoderException {
    public UnexpectedStateException(IllegalStateException cause, MediaCodecInfo codecInfo) {
        super(cause, codecInfo);
    }
}
