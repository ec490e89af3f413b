/*
 * Wraps a sample stream so that reads stop at the clipping period's end and are held back while
 * that period has a pending discontinuity. Once the end is reached, it keeps returning
 * end-of-stream buffers. It also clears any encoder delay or padding that the clip cuts off.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.source.SampleStream;

import java.io.IOException;

public final class ClippedSampleStream implements SampleStream {
    public final ClippingMediaPeriod clipping;
    public final SampleStream stream;
    public boolean sentEndOfStream;

    public ClippedSampleStream(ClippingMediaPeriod clippedPeriod, SampleStream sampleSource) {
        this.clipping = clippedPeriod;
        this.stream = sampleSource;
    }

    @Override
    public final int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        ClippingMediaPeriod clipping = this.clipping;
        // In media3 terms, -3 means nothing read, -4 buffer read and -5 format read, and buffer
        // flag 4 marks end of stream.
        if (clipping.isPendingDiscontinuity()) {
            return -3;
        }
        if (this.sentEndOfStream) {
            buffer.setFlags(4);
            return -4;
        }
        // Taken before the upstream read; Long.MIN_VALUE here means the source is buffered to its
        // end.
        long bufferedPosition = clipping.getBufferedPositionUs();
        int result = this.stream.readData(formatHolder, buffer, readFlags);
        if (result == -5) {
            Format format = formatHolder.format;
            int padding = format.encoderPadding;
            int delay = format.encoderDelay;
            if (delay != 0 || padding != 0) {
                // Delay and padding only apply when the clip keeps the stream's start and end
                if (clipping.startUs != 0) {
                    delay = 0;
                }
                if (clipping.endUs != Long.MIN_VALUE) {
                    padding = 0;
                }
                Format.Builder builder = format.buildUpon();
                builder.setEncoderDelay(delay);
                builder.setEncoderPadding(padding);
                formatHolder.format = builder.build();
            }
            return -5;
        }
        long endUs = clipping.endUs;
        // An end of Long.MIN_VALUE means no end clip. Otherwise the stream ends when a sample
        // reaches the end time, or when nothing was read, everything is buffered and the stream is
        // not waiting for keys.
        if (endUs != Long.MIN_VALUE && ((result == -4 && buffer.timeUs >= endUs) || (result == -3 && bufferedPosition == Long.MIN_VALUE && !buffer.waitingForKeys))) {
            buffer.clear();
            buffer.setFlags(4);
            // Latching this flag makes every later read return end-of-stream at once.
            this.sentEndOfStream = true;
            return -4;
        }
        return result;
    }

    @Override
    public final boolean isReady() {
        return !this.clipping.isPendingDiscontinuity() && this.stream.isReady();
    }

    @Override
    public final void maybeThrowError() throws IOException {
        this.stream.maybeThrowError();
    }

    @Override
    public final int skipData(long positionUs) {
        if (this.clipping.isPendingDiscontinuity()) {
            return -3;
        }
        return this.stream.skipData(positionUs);
    }
}
