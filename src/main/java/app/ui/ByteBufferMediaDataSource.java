/*
 * Serves media bytes from an in-memory ByteBuffer and reports the buffer's limit as the media
 * size.
 */
package app.ui;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

public final class ByteBufferMediaDataSource extends MediaDataSource {

    public final ByteBuffer buffer;

    public ByteBufferMediaDataSource(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override // android.media.MediaDataSource
    public final void close() {
    }

    @Override // android.media.MediaDataSource
    public final long getSize() {
        return this.buffer.limit();
    }

    @Override // android.media.MediaDataSource
    public final int readAt(long position, byte[] target, int offset, int size) {
        ByteBuffer byteBuffer = this.buffer;
        // Each read moves the shared buffer position. The long offset is cast to int, so offsets
        // must fit the buffer. With limit 100, offset 90 and size 20, ten bytes are copied and 10
        // is returned. Offset 100 returns -1.
        if (position >= byteBuffer.limit()) {
            return -1;
        }
        byteBuffer.position((int) position);
        int count = Math.min(size, byteBuffer.remaining());
        byteBuffer.get(target, offset, count);
        return count;
    }
}
