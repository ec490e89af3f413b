package app.ui;

/**
 * Receives what an extractor finds (media3 ExtractorOutput): here, the stream's seek map.
 */
public interface ExtractorSink {
    void seekMap(TimedBase seekMap);
}
