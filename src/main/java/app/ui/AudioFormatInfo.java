package app.ui;

/**
 * Format of a WAV stream's audio (media3 WavFormat): channels, sample rate, bits per sample and
 * block size.
 */
public final class AudioFormatInfo {
    public final int channelCount;
    public final int sampleRate;
    public final int bitsPerSample;
    /**
     * Bytes per sample frame across all channels, e.g. 2 channels of 16 bits give 4.
     */
    public final int blockSize;

    public AudioFormatInfo(int channelCount, int sampleRate, int bitsPerSample, int blockSize) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.blockSize = blockSize;
    }
}
