/*
 * Closeable, flushable sink that exposes a Format and accepts samples, each with a presentation
 * time and a DecoderInputBuffer.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;

import java.io.Closeable;
import java.io.Flushable;

public interface DataSink extends Closeable, Flushable {

    Format getFormat();

    @Override
    void flush();

    @Override
    void close();

    void writeSample(long presentationTimeUs, DecoderInputBuffer tags);
}
