/*
 * Reads, writes and compares a fixed binary cache header made of two ints followed by two longs,
 * in the order version, flags, timestamp, size. readFrom and writeTo use DataInputStream and
 * DataOutputStream in that same field order, so a file written by writeTo is 24 bytes long and
 * reads back as an equal header. equals and hashCode cover all four fields, so headers can be
 * compared to detect a changed cache.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class CacheHeader {

    public final int version;
    public final int flags;
    public final long timestamp;
    public final long size;

    public CacheHeader(int version, int flags, long timestamp, long size) {
        this.version = version;
        this.flags = flags;
        this.timestamp = timestamp;
        this.size = size;
    }

    /** Reads cache header from the file. */
    public static CacheHeader readFrom(File file) throws IOException {
        // A file shorter than 24 bytes makes one of the reads throw EOFException, which is an
        // IOException; try-with-resources closes the stream either way.
        try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
            // Java evaluates constructor arguments left to right, so the four reads fill the
            // fields in the order writeTo wrote them.
            return new CacheHeader(
                    stream.readInt(),
                    stream.readInt(),
                    stream.readLong(),
                    stream.readLong());
        }
    }

    /** Writes cache header to the file, overwriting the existing contents. */
    public void writeTo(File file) throws IOException {
        // The delete result is ignored; FileOutputStream truncates an existing file anyway, so the
        // old contents are replaced even if delete fails.
        file.delete();
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            stream.writeInt(version);
            stream.writeInt(flags);
            stream.writeLong(timestamp);
            stream.writeLong(size);
        }
    }

    /** Compares this object with another cache header. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !(obj instanceof CacheHeader)) {
            return false;
        }
        CacheHeader otherHeader = (CacheHeader) obj;
        return flags == otherHeader.flags
                && timestamp == otherHeader.timestamp
                && version == otherHeader.version
                && size == otherHeader.size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(flags, timestamp, version, size);
    }
}
