package app.ui;

import java.io.Closeable;
import java.io.Flushable;

public interface DataSink extends Closeable, Flushable {

    SinkFormat getFormat();

    /**
     * flush and close are redeclared without IOException, so callers need no catch.
     */
    @Override
    void flush();

    @Override
    void close();

    void writeSample(long presentationTimeUs, SampleBuffer tags);
}
