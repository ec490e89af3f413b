/*
 * Immutable wrapper holding one MediaCodecRenderer reference, assigned once by the constructor and
 * read directly.
 */
package app.ui;

public final class ApiResponseHolder {

    public final androidx.media3.exoplayer.mediacodec.MediaCodecRenderer response;

    public ApiResponseHolder(androidx.media3.exoplayer.mediacodec.MediaCodecRenderer response) {
        this.response = response;
    }
}
