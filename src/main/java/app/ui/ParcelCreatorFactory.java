package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a full-span item back from a parcel, in the order FullSpanItem.writeToParcel writes it.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator<FullSpanItem> {
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final FullSpanItem createFromParcel(Parcel parcel) {
        FullSpanItem item = new FullSpanItem();
        // Reads must follow writeToParcel's order exactly: position, gap direction, unwanted-gap
        // flag, span count, then the gaps.
        item.mPosition = parcel.readInt();
        item.mGapDir = parcel.readInt();
        // The boolean travels as an int; only 1 reads as true.
        item.mHasUnwantedGapAfter = parcel.readInt() == 1;
        int spanCount = parcel.readInt();
        // A length of 0 means no gap array was written.
        if (spanCount > 0) {
            // With a count of 0 or less, mGapPerSpan keeps FullSpanItem's default.
            item.mGapPerSpan = new int[spanCount];
            parcel.readIntArray(item.mGapPerSpan);
        }
        return item;
    }

    @Override
    public final FullSpanItem[] newArray(int size) {
        return new FullSpanItem[size];
    }
}
