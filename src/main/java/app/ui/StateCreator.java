/*
 * Parcelable creator that rebuilds ParcelableState objects. Both createFromParcel forms use the
 * same constructor, the one without a class loader passing null, and newArray returns an array of
 * nulls of the requested length.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a checked-state SavedState back from a parcel.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator<ParcelableState> {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ParcelableState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ParcelableState(parcel, classLoader);
    }

    @Override
    public final ParcelableState createFromParcel(Parcel parcel) {
        return new ParcelableState(parcel, null);
    }

    @Override
    public final ParcelableState[] newArray(int size) {
        return new ParcelableState[size];
    }
}
