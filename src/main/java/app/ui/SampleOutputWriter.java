package app.ui;

/**
 * Writes an extractor's samples to its track (media3 WavExtractor.OutputWriter).
 */
public interface SampleOutputWriter {
    boolean appendSamples(ExtractorInput input, long bytesLeft);

    /**
     * The data runs from dataStartPosition up to dataEndPosition in the input.
     */
    void startChunk(int dataStartPosition, long dataEndPosition);

    void resetTo(long timeUs);
}
