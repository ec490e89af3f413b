/*
 * Holds media metadata fields during construction. Numbers and flags are boxed, so null marks
 * "unset" apart from 0 or false.
 */
package app.ui;

/**
 * Mutable fields of a MediaMetadata under construction (media3 MediaMetadata.Builder); null means
 * unset.
 */
public final class MediaMetadataBuilder {
    public CharSequence title;
    public CharSequence artist;
    public CharSequence albumTitle;
    public CharSequence albumArtist;
    public CharSequence subtitle;
    /**
     * Raw encoded artwork bytes.
     */
    public byte[] artworkData;
    public Integer trackNumber;
    public Integer totalTrackNumber;
    public Integer folderType;
    public Integer mediaType;
    public Boolean isPlayable;
    public Integer recordingYear;
    public Integer recordingMonth;
    public Integer recordingDay;
    public Integer releaseYear;
    public Integer releaseMonth;
    public Integer releaseDay;
    public Integer discNumber;
    public CharSequence writer;
    public CharSequence composer;
    public CharSequence conductor;
    public CharSequence genre;
    public CharSequence station;
    public Integer trackType;
}
