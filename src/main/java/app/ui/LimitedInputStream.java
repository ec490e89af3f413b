/*
 * Wraps an input stream so that, after mark, reads and skips stop once the mark's read limit is
 * used up. This keeps the caller inside the range that reset can return to. clampToLimit caps each
 * request, consume subtracts what was actually taken, and reset lifts the cap.
 */
package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {

    // Bytes still readable within the mark limit; MIN_VALUE when no mark is set
    public int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(java.io.InputStream source) {
        super(source);
    }

    /**
     * Returns -1 when the budget is spent, otherwise the smaller of the request and the budget:
     * with 3 bytes left, a request for 8 yields 3.
     */
    public final long clampToLimit(long requested) {
        int limit = this.markLimit;
        if (limit == 0) {
            return -1L;
        }
        return (limit == Integer.MIN_VALUE || requested <= ((long) limit)) ? requested : limit;
    }

    public final void consume(long count) {
        int limit = this.markLimit;
        // A count of -1 means end of stream and leaves the budget unchanged.
        if (limit != Integer.MIN_VALUE && count != -1) {
            this.markLimit = (int) (limit - count);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int available() throws IOException {
        int limit = this.markLimit;
        return limit == Integer.MIN_VALUE ? super.available() : Math.min(limit, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.markLimit = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        // With no budget left, this reports end of stream without touching the wrapped stream.
        if (clampToLimit(1L) == -1) {
            return -1;
        }
        int read = super.read();
        consume(1);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void reset() throws IOException {
        super.reset();
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long count) throws IOException {
        long allowed = clampToLimit(count);
        if (allowed == -1) {
            // Returns 0 rather than -1 at the limit, because skip reports a count of skipped
            // bytes.
            return 0L;
        }
        long skipped = super.skip(allowed);
        consume(skipped);
        return skipped;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] target, int offset, int length) throws IOException {
        int allowed = (int) clampToLimit(length);
        if (allowed == -1) {
            return -1;
        }
        int read = super.read(target, offset, allowed);
        consume(read);
        return read;
    }
}
