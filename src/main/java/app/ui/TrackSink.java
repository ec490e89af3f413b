package app.ui;

import androidx.media3.common.Format;
import androidx.media3.extractor.TrackOutput;

/**
 * One track's output (media3 TrackOutput): its format, sample bytes and sample metadata.
 */
public interface TrackSink {
    void format(Format format);

    /**
     * allowEndOfInput says whether running out of input here is acceptable rather than an error.
     */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput);

    void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData);
}
