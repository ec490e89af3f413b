/*
 * Abstract subclass of the media3 decoder output buffer that adds no members of its own.
 */
package app.ui;

public abstract class AbstractRenderer extends androidx.media3.decoder.DecoderOutputBuffer {
}
