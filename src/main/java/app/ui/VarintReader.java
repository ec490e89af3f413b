/*
 * Reads one big-endian integer whose byte length is marked in its first byte. state keeps that
 * length between calls, so once the first byte is read, a later call continues from the remaining
 * bytes.
 */
package app.ui;

/**
 * Reader for variable-length integers whose byte length is given by the first set bit of the first
 * byte.
 */
public final class VarintReader {

  /**
   * MASKS[i] is the marker bit of a varint that is i + 1 bytes long.
   */
  public static final long[] MASKS = {
    0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01,
  };

  public final byte[] buffer;
  public int state;
  public int length;

  public VarintReader() {
    buffer = new byte[8];
  }

  public static long decodeVarint(int length, boolean removeMask, byte[] buffer) {
    // Example: with length 2 and bytes 0x40 0x05, removeMask clears 0x40 to leave 0, then 0x05 is
    // shifted in, giving 5.
    long varint = buffer[0] & 0xFFL;
    if (removeMask) {
      varint &= ~MASKS[length - 1];
    }
    for (int i = 1; i < length; i++) {
      varint = (varint << 8) | (buffer[i] & 0xFFL);
    }
    return varint;
  }

  public long readVarint(ExtractorInput input, boolean isFirstByteRead, boolean removeMask, int maximumLength)
      {
    if (state == 0) {
      if (!input.tryReadFully(buffer, 0, 1, isFirstByteRead)) {
        return -1;
      }
      length = -1;
      int firstByte = buffer[0] & 0xFF;
      for (int i = 0; i < 8; i++) {
        if ((firstByte & MASKS[i]) != 0) {
          length = i + 1;
          break;
        }
      }
      // A zero first byte has no marker bit, so no length can be found.
      if (length == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }
      state = 1;
    }

    // A varint longer than maximumLength returns -2 and resets state, leaving its remaining bytes
    // unread; -1 means the first byte was not available.
    if (length > maximumLength) {
      state = 0;
      return -2;
    }
    if (length != 1) {
      input.readFully(buffer, 1, length - 1);
    }
    state = 0;
    return decodeVarint(length, removeMask, buffer);
  }

  public VarintReader(byte[] buffer, int state, int length) {
    this.buffer = buffer;
    this.state = state;
    this.length = length;
  }
}
