/*
 * Seek map for fixed-size blocks, where each block's time follows from its index and each byte
 * offset is linear in the index. The constructor derives the block count and total duration once,
 * and getSeekPoints converts a time to a block index and back to give one or two seek points.
 */
package app.ui;

import androidx.media3.extractor.SeekPoint;

import java.math.RoundingMode;

public final class ConstantBitrateSeekMap implements TimedBase {
    public final long dataStartPosition;
    public final long durationUs;
    public final AudioFormatInfo format;
    public final long frameCount;
    public final int bitrate;

    public ConstantBitrateSeekMap(AudioFormatInfo format, int bitrate, long dataStartPosition, long dataEndPosition) {
        this.format = format;
        this.bitrate = bitrate;
        this.dataStartPosition = dataStartPosition;
        // Integer division drops a trailing partial block; for example 10000 bytes with blockSize
        // 4096 gives 2 blocks.
        long frameCount = (dataEndPosition - dataStartPosition) / format.blockSize;
        this.frameCount = frameCount;
        this.durationUs = frameToTimeUs(frameCount);
    }

    /**
     * Computes frameIndex * bitrate * 1000000 / sampleRate, rounded down; for example frame 10
     * with bitrate 1152 at 44100 gives 11520000000 / 44100 = 261224 us.
     */
    public final long frameToTimeUs(long frameIndex) {
        return Build2.scaleLargeValue(frameIndex * this.bitrate, 1000000L, this.format.sampleRate, RoundingMode.FLOOR);
    }

    @Override 
    public final long getDurationUsValue() {
        return this.durationUs;
    }

    @Override 
    public final boolean isSeekable() {
        return true;
    }

    @Override 
    public final EndpointPair getSeekPoints(long timeUs) {
        AudioFormatInfo format = this.format;
        long sampleRate = format.sampleRate;
        int bitrate = this.bitrate;
        long divisor = bitrate * 1000000L;
        // Inverse of frameToTimeUs, truncated; with sampleRate 44100, bitrate 1152 and timeUs
        // 300000 this is 13230000000 / 1152000000 = 11.
        long frameIndex = (sampleRate * timeUs) / divisor;
        long lastFrame = this.frameCount - 1;
        long clampedFrame = Build2.constrain(frameIndex, 0L, lastFrame);
        long seekTimeUs = frameToTimeUs(clampedFrame);
        SeekPoint first = new SeekPoint(seekTimeUs, (format.blockSize * clampedFrame) + this.dataStartPosition);
        // A second point is added only when the request falls strictly between two blocks; in the
        // example, frame 11 maps to 287346 us, which is before 300000, so frame 12 at 313469 us
        // becomes the second point. At the last block, or on an exact hit, both points are the
        // same.
        if (seekTimeUs < timeUs && clampedFrame != lastFrame) {
            long nextFrame = clampedFrame + 1;
            return new EndpointPair(first, new SeekPoint(frameToTimeUs(nextFrame), (format.blockSize * nextFrame) + this.dataStartPosition));
        }
        return new EndpointPair(first, first);
    }
}
