package app.ui;

/**
 * Input read by the extractors (media3 ExtractorInput): reads and peeks whole byte ranges.
 */
public interface ExtractorInput {
    void peekFully(byte[] target, int offset, int length);

    void readFully(byte[] target, int offset, int length);

    /**
     * Returns false only when allowEndOfInput is set and the input ends before any byte is read.
     */
    boolean tryReadFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
