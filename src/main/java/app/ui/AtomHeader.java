/*
 * Holds the 32-bit type and size taken from an 8-byte header. read parses a header from the input,
 * and the two-argument constructor rejects negative sizes.
 */
package app.ui;

public final class AtomHeader {

  /** The type of this atom. */
  public final int type;
  /** The size of this atom. */
  public final long size;

  public AtomHeader(int type, long size, boolean leaf) {
    this.type = type;
    this.size = size;
  }

  /**
   * Reads a 4-byte unsigned size and then a 4-byte type, so scratch must hold at least 8 bytes.
   */
  public static AtomHeader read(ExtractorInput input, androidx.media3.common.util.ParsableByteArray scratch) {
    input.peekFully(scratch.getData(), 0, 8);
    scratch.setPosition(0);
    long atomSize = scratch.readUnsignedInt();
    int atomType = scratch.readInt();
    return new AtomHeader(atomType, atomSize, false);
  }

  public AtomHeader(int type, long size) {
    KotlinIntrinsics.checkArgument(size >= 0);
    this.type = type;
    this.size = size;
  }
}
