/*
 * A Parcelable record of one full-span item: its position, a gap direction, a flag for an unwanted
 * gap after it, and an optional array of per-span gaps. writeToParcel writes these in a fixed
 * order, and CREATOR, built by ParcelCreatorFactory, reads parcels back.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FullSpanItem implements Parcelable {
    public static final Parcelable.Creator<FullSpanItem> CREATOR = new ParcelCreatorFactory(28);
    public int[] mGapPerSpan;
    public int mGapDir;
    public boolean mHasUnwantedGapAfter;
    public int mPosition;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "FullSpanItem{mPosition=" + this.mPosition + ", mGapDir=" + this.mGapDir + ", mHasUnwantedGapAfter=" + this.mHasUnwantedGapAfter + ", mGapPerSpan=" + Arrays.toString(this.mGapPerSpan) + '}';
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mPosition);
        parcel.writeInt(this.mGapDir);
        parcel.writeInt(this.mHasUnwantedGapAfter ? 1 : 0);
        int[] iArr = this.mGapPerSpan;
        // A null or empty gap array is written as a single 0. Parcel.writeIntArray also writes its
        // own length, so a non-empty array appears as its size twice and then its values.
        if (iArr != null && iArr.length > 0) {
            parcel.writeInt(iArr.length);
            parcel.writeIntArray(this.mGapPerSpan);
        } else {
            parcel.writeInt(0);
        }
    }
}
