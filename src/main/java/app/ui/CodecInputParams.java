package app.ui;

import android.media.MediaCodec;

/**
 * Arguments of one queued codec input operation; pooled by AsyncMediaCodecWrapper.
 */
public final class CodecInputParams {
    /**
     * Final, so a pooled instance keeps the same CryptoInfo across all its uses.
     */
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    public int index;
    public int offset;
    public long presentationTimeUs;
    public int flags;
}
