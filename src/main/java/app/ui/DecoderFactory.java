package app.ui;

/**
 * Marks a factory of metadata decoders; its createDecoder and supportsFormat take the format.
 */
public interface DecoderFactory {
}
