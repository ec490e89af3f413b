package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator shared by the parcelable metadata classes; kind picks the class: 4 makes a
 * ParcelableItem, 11 a ChapterFrame.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every kind other than 4 builds a ChapterFrame.
        switch (this.kind) {
            case 4:
                return new ParcelableItem(parcel);
            default:
                return new ChapterFrame(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray must give the same type that createFromParcel builds for this kind.
        switch (this.kind) {
            case 4:
                return new ParcelableItem[size];
            default:
                return new ChapterFrame[size];
        }
    }
}
