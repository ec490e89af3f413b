/*
 * VorbisComment subclass with its own Parcelable CREATOR, a ParcelCreator built with 4; both
 * constructors pass their arguments straight to VorbisComment.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItem extends androidx.media3.extractor.metadata.flac.VorbisComment {
    public static final Parcelable.Creator<ParcelableItem> CREATOR = new ParcelCreator(4);

    public ParcelableItem(Parcel parcel) {
        super(parcel);
    }

    public ParcelableItem(String first, String second) {
        super(first, second);
    }
}
