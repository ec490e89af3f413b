/*
 * Immutable media metadata record built from a MediaMetadataBuilder, with toBuilder copying it
 * back out for edits. The constructor copies each builder field by reference, but first reconciles
 * isPlayable, mediaType and trackType, filling in whichever is missing from the others. equals
 * compares artworkData by byte content, and hashCode hashes it the same way.
 */
package app.ui;

import java.util.Arrays;

public final class MediaMetadata {
    /**
     * Built from a fresh builder. With isPlayable and mediaType both null the constructor derives
     * nothing, so every field stays as the builder left it.
     */
    public static final MediaMetadata EMPTY;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    /**
     * Holds the same array the builder held, not a copy, so changing its bytes through either
     * object is seen by both.
     */
    public final byte[] artworkData;
    public final Integer trackNumber;
    public final Integer totalTrackNumber;
    public final Integer recordingYear;
    public final Integer recordingMonth;
    public final Integer recordingDay;
    public final Integer releaseYear;
    public final Integer releaseMonth;
    public final Integer releaseDay;
    public final CharSequence writer;
    public final CharSequence composer;
    public final CharSequence conductor;
    public final Integer discNumber;
    public final Integer mediaType;
    public final CharSequence subtitle;
    public final CharSequence station;
    public final CharSequence genre;
    public final CharSequence title;
    public final CharSequence artist;
    public final Integer trackType;
    public final Integer folderType;
    public final Boolean isPlayable;

    static {
        MediaMetadataBuilder mediaMetadataBuilder = new MediaMetadataBuilder();
        EMPTY = new MediaMetadata(mediaMetadataBuilder);
        JsonUtils.fieldKeys(0, 1, 2, 3, 4);
        JsonUtils.fieldKeys(5, 6, 8, 9, 10);
        JsonUtils.fieldKeys(11, 12, 13, 14, 15);
        JsonUtils.fieldKeys(16, 17, 18, 19, 20);
        JsonUtils.fieldKeys(21, 22, 23, 24, 25);
        JsonUtils.fieldKeys(26, 27, 28, 29, 30);
        Build2.fieldKey(31);
        Build2.fieldKey(32);
        Build2.fieldKey(33);
        Build2.fieldKey(1000);
    }

    /**
     * Reconciliation has three cases. If isPlayable is false, mediaType becomes -1 whatever it
     * was, and trackType is kept. If isPlayable is true and mediaType is null or -1, mediaType is
     * derived from trackType. If isPlayable is null but mediaType is set, isPlayable becomes
     * mediaType != -1; when the item is playable and has no trackType, trackType is derived from
     * mediaType. With isPlayable and mediaType both null nothing is changed.
     */
    public MediaMetadata(MediaMetadataBuilder mediaMetadataBuilder) {
        Boolean bValueOf;
        Boolean bool = mediaMetadataBuilder.isPlayable;
        Integer num = mediaMetadataBuilder.mediaType;
        Integer num2 = mediaMetadataBuilder.trackType;
        if (bool != null) {
            // A false isPlayable wins over any supplied mediaType.
            if (!bool.booleanValue()) {
                num = -1;
            } else if (num == null || num.intValue() == -1) {
                // The result defaults to 1 and keeps that value for trackType 1 to 19 and 31 to
                // 35. For example, trackType 23 gives mediaType 4, and trackType 20 or 40 gives 0.
                char c2 = 1;
                if (num2 != null) {
                    switch (num2.intValue()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                            break;
                        case 20:
                        default:
                            c2 = 0;
                            break;
                        case 21:
                            c2 = 2;
                            break;
                        case 22:
                            c2 = 3;
                            break;
                        case 23:
                            c2 = 4;
                            break;
                        case 24:
                            c2 = 5;
                            break;
                        case 25:
                            c2 = 6;
                            break;
                    }
                    // The char result is widened to int and boxed, so on this path mediaType ends
                    // in the range 0 to 6.
                    num = (int) c2;
                } else {
                    // A playable item with neither mediaType nor trackType gets mediaType 0.
                    num = 0;
                }
            }
        } else if (num != null) {
            // -1 is the one mediaType value treated as not playable.
            if (num.intValue() == -1) {
                bValueOf = false;
            } else {
                bValueOf = true;
            }
            bool = bValueOf;
            // Only a playable item with no trackType gets one; an explicit trackType is never
            // replaced. For example, mediaType 3 yields trackType 22, and mediaType 0 or 9 yields
            // 20.
            if (bValueOf && num2 == null) {
                num2 = switch (num) {
                    case 1 -> 0;
                    case 2 -> 21;
                    case 3 -> 22;
                    case 4 -> 23;
                    case 5 -> 24;
                    case 6 -> 25;
                    default -> 20;
                };
            }
        }
        // Fields other than mediaType, isPlayable and trackType are taken from the builder as they
        // are.
        this.title = mediaMetadataBuilder.title;
        this.artist = mediaMetadataBuilder.artist;
        this.albumTitle = mediaMetadataBuilder.albumTitle;
        this.albumArtist = mediaMetadataBuilder.albumArtist;
        this.subtitle = mediaMetadataBuilder.subtitle;
        this.artworkData = mediaMetadataBuilder.artworkData;
        this.trackNumber = mediaMetadataBuilder.trackNumber;
        this.totalTrackNumber = mediaMetadataBuilder.totalTrackNumber;
        this.folderType = mediaMetadataBuilder.folderType;
        this.mediaType = num;
        this.isPlayable = bool;
        this.recordingYear = mediaMetadataBuilder.recordingYear;
        this.recordingMonth = mediaMetadataBuilder.recordingMonth;
        this.releaseYear = mediaMetadataBuilder.releaseYear;
        this.releaseMonth = mediaMetadataBuilder.releaseMonth;
        this.releaseDay = mediaMetadataBuilder.releaseDay;
        this.discNumber = mediaMetadataBuilder.discNumber;
        this.recordingDay = mediaMetadataBuilder.recordingDay;
        this.writer = mediaMetadataBuilder.writer;
        this.composer = mediaMetadataBuilder.composer;
        this.conductor = mediaMetadataBuilder.conductor;
        this.genre = mediaMetadataBuilder.genre;
        this.station = mediaMetadataBuilder.station;
        this.trackType = num2;
    }

    /**
     * Copies the stored, already reconciled values, so rebuilding from the result yields the same
     * field values. A false isPlayable keeps mediaType -1, a true one always comes with a
     * mediaType other than null and -1, and a null one always comes with a null mediaType, so the
     * constructor changes nothing the second time.
     */
    public final MediaMetadataBuilder toBuilder() {
        MediaMetadataBuilder mediaMetadataBuilder = new MediaMetadataBuilder();
        mediaMetadataBuilder.title = this.title;
        mediaMetadataBuilder.artist = this.artist;
        mediaMetadataBuilder.albumTitle = this.albumTitle;
        mediaMetadataBuilder.albumArtist = this.albumArtist;
        mediaMetadataBuilder.subtitle = this.subtitle;
        mediaMetadataBuilder.artworkData = this.artworkData;
        mediaMetadataBuilder.trackNumber = this.trackNumber;
        mediaMetadataBuilder.totalTrackNumber = this.totalTrackNumber;
        mediaMetadataBuilder.folderType = this.folderType;
        mediaMetadataBuilder.mediaType = this.mediaType;
        mediaMetadataBuilder.isPlayable = this.isPlayable;
        mediaMetadataBuilder.recordingYear = this.recordingYear;
        mediaMetadataBuilder.recordingMonth = this.recordingMonth;
        mediaMetadataBuilder.releaseYear = this.releaseYear;
        mediaMetadataBuilder.releaseMonth = this.releaseMonth;
        mediaMetadataBuilder.releaseDay = this.releaseDay;
        mediaMetadataBuilder.discNumber = this.discNumber;
        mediaMetadataBuilder.recordingDay = this.recordingDay;
        mediaMetadataBuilder.writer = this.writer;
        mediaMetadataBuilder.composer = this.composer;
        mediaMetadataBuilder.conductor = this.conductor;
        mediaMetadataBuilder.genre = this.genre;
        mediaMetadataBuilder.station = this.station;
        mediaMetadataBuilder.trackType = this.trackType;
        return mediaMetadataBuilder;
    }

    /**
     * Matches only objects whose runtime class is exactly MediaMetadata. artworkData is compared
     * element by element with Arrays.equals, so two distinct arrays with the same bytes count as
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaMetadata.class != obj.getClass()) {
            return false;
        }
        MediaMetadata mediaMetadata = (MediaMetadata) obj;
        return Build2.areEqual(this.title, mediaMetadata.title) && Build2.areEqual(this.artist, mediaMetadata.artist) && Build2.areEqual(this.albumTitle, mediaMetadata.albumTitle) && Build2.areEqual(this.albumArtist, mediaMetadata.albumArtist) && Build2.areEqual(this.subtitle, mediaMetadata.subtitle) && Arrays.equals(this.artworkData, mediaMetadata.artworkData) && Build2.areEqual(this.trackNumber, mediaMetadata.trackNumber) && Build2.areEqual(this.totalTrackNumber, mediaMetadata.totalTrackNumber) && Build2.areEqual(this.folderType, mediaMetadata.folderType) && Build2.areEqual(this.mediaType, mediaMetadata.mediaType) && Build2.areEqual(this.isPlayable, mediaMetadata.isPlayable) && Build2.areEqual(this.recordingMonth, mediaMetadata.recordingMonth) && Build2.areEqual(this.releaseYear, mediaMetadata.releaseYear) && Build2.areEqual(this.releaseMonth, mediaMetadata.releaseMonth) && Build2.areEqual(this.releaseDay, mediaMetadata.releaseDay) && Build2.areEqual(this.discNumber, mediaMetadata.discNumber) && Build2.areEqual(this.recordingDay, mediaMetadata.recordingDay) && Build2.areEqual(this.writer, mediaMetadata.writer) && Build2.areEqual(this.composer, mediaMetadata.composer) && Build2.areEqual(this.conductor, mediaMetadata.conductor) && Build2.areEqual(this.genre, mediaMetadata.genre) && Build2.areEqual(this.station, mediaMetadata.station) && Build2.areEqual(this.trackType, mediaMetadata.trackType);
    }

    /**
     * artworkData enters as its Arrays.hashCode, a value based on the bytes, so byte-equal artwork
     * contributes the same hash.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.title, this.artist, this.albumTitle, this.albumArtist, null, null, this.subtitle, null, null, null, Arrays.hashCode(this.artworkData), this.trackNumber, null, this.totalTrackNumber, this.folderType, this.mediaType, this.isPlayable, null, this.recordingMonth, this.releaseYear, this.releaseMonth, this.releaseDay, this.discNumber, this.recordingDay, this.writer, this.composer, this.conductor, null, null, this.genre, null, this.station, this.trackType, true});
    }
}
