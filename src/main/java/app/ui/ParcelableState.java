/*
 * Saved view state that adds a checked flag on top of the superclass state, written to and read
 * from a Parcel.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new StateCreator(2);
    public boolean checked;

    public ParcelableState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The flag is written after the superclass data as 1 or 0, and reading must keep the same
        // order. Any value other than 1 reads as false.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    public ParcelableState(Parcelable parcelable) {
        super(parcelable);
    }
}
