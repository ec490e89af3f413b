/*
 * Holds an ID3 chapter frame: an element id, start and end times, start and end offsets, and
 * nested frames. It can be built directly or rebuilt from a Parcel. writeToParcel writes the
 * fields in exactly the order the Parcel constructor reads them back.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.extractor.metadata.id3.Id3Frame;

import java.util.Arrays;

public final class ChapterFrame extends Id3Frame {
    public static final Parcelable.Creator<ChapterFrame> CREATOR = new ParcelCreator(11);

    public final String elementId;

    public final int startTimeMs;

    public final int endTimeMs;

    public final long startOffset;

    public final long endOffset;
    public final Id3Frame[] subFrames;

    /**
     * Reads the fields in the order writeToParcel wrote them; changing only one of the two orders
     * would assign values to the wrong fields.
     */
    public ChapterFrame(Parcel parcel) {
        super("CHAP");
        String readString = parcel.readString();
        int sdkInt = Build2.sdkInt;
        this.elementId = readString;
        this.startTimeMs = parcel.readInt();
        this.endTimeMs = parcel.readInt();
        this.startOffset = parcel.readLong();
        this.endOffset = parcel.readLong();
        // The count written before the nested frames sizes the array, and each entry is read back
        // using Id3Frame's class loader.
        int count = parcel.readInt();
        this.subFrames = new Id3Frame[count];
        for (int index = 0; index < count; index++) {
            this.subFrames[index] = (Id3Frame) parcel.readParcelable(Id3Frame.class.getClassLoader());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals a ChapterFrame.
        if (other == null || ChapterFrame.class != other.getClass()) {
            return false;
        }
        ChapterFrame chapterFrame = (ChapterFrame) other;
        return this.startTimeMs == chapterFrame.startTimeMs && this.endTimeMs == chapterFrame.endTimeMs && this.startOffset == chapterFrame.startOffset && this.endOffset == chapterFrame.endOffset && Build2.areEqual(this.elementId, chapterFrame.elementId) && Arrays.equals(this.subFrames, chapterFrame.subFrames);
    }

    @Override
    public final int hashCode() {
        int start = this.startTimeMs;
        int end = this.endTimeMs;
        long startOffset = this.startOffset;
        long endOffset = this.endOffset;
        // Starts from 527, which is 17 times 31, then folds in each field with a factor of 31. The
        // long offsets contribute only their low 32 bits, and the nested frames are not included.
        // With every number 0, the result is 527 times 31 to the fourth, 486695567, before the
        // id's hash is added.
        int result = (((((((start + 527) * 31) + end) * 31) + ((int) startOffset)) * 31) + ((int) endOffset)) * 31;
        String elementId = this.elementId;
        return result + (elementId != null ? elementId.hashCode() : 0);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.elementId);
        parcel.writeInt(this.startTimeMs);
        parcel.writeInt(this.endTimeMs);
        parcel.writeLong(this.startOffset);
        parcel.writeLong(this.endOffset);
        Id3Frame[] frames = this.subFrames;
        parcel.writeInt(frames.length);
        for (Id3Frame frame : frames) {
            parcel.writeParcelable(frame, 0);
        }
    }

    public ChapterFrame(String elementId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super("CHAP");
        this.elementId = elementId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}
