/*
 * Feeds raw PCM bytes from an extractor input into a track output, committing whole frames only.
 * The constructor checks the header's block size, sizes a buffer of about a tenth of a second, and
 * builds the output Format. startChunk hands a ConstantBitrateSeekMap to the extractor output and
 * that format to the track. resetTo sets the base time and clears the counters. appendSamples then
 * reads into the buffer and commits every complete frame as one sample, stamped from the frames
 * written so far.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;

import java.math.RoundingMode;

public final class PcmTrackWriter implements SampleOutputWriter {
    public long baseTimeUs;

    public int pendingBytes;
    public long sampleCount;
    public final int bufferSize;
    public final ExtractorSink output;
    public final TrackSink trackOutput;
    public final AudioFormatInfo format;
    public final Format outputFormat;

    public PcmTrackWriter(
            ExtractorSink extractorOutput,
            TrackSink trackOutput,
            AudioFormatInfo format,
            String containerMimeType,
            int encoding) throws ParserException {
        this.output = extractorOutput;
        this.trackOutput = trackOutput;
        this.format = format;
        int channels = format.channelCount;
        int sampleRate = format.sampleRate;
        int bytesPerFrame = format.bitsPerSample * channels / 8;
        int blockSize = format.blockSize;
        // Only blocks of exactly one frame are accepted. For example, 16-bit stereo needs a block
        // size of 4, and any other value throws a malformed-container ParserException.
        if (blockSize != bytesPerFrame) {
            throw ParserException.createForMalformedContainer("Expected block size: " + bytesPerFrame + "; got: " + blockSize, null);
        }
        int bytesPerSecond = sampleRate * bytesPerFrame;
        int bitrate = bytesPerSecond * 8;
        // The buffer holds about 100 ms of audio but never less than one frame. At 44100 Hz,
        // 16-bit stereo gives 176400 bytes per second and a buffer of 17640.
        int max = Math.max(bytesPerFrame, bytesPerSecond / 10);
        this.bufferSize = max;
        Format.Builder builder = new Format.Builder();
        builder.setSampleMimeType(MimeTypes.normalizeMimeType(containerMimeType));
        builder.setAverageBitrate(bitrate);
        builder.setPeakBitrate(bitrate);
        builder.setMaxInputSize(max);
        builder.setChannelCount(channels);
        builder.setSampleRate(sampleRate);
        builder.setPcmEncoding(encoding);
        this.outputFormat = builder.build();
    }

    @Override
    public final boolean appendSamples(ExtractorInput extractorInput, long sampleCountTarget) {
        // sampleCountTarget is spent as a byte budget, since each read subtracts the bytes read.
        // The loop stops when the buffer is full or the budget is gone, and a result of -1 zeroes
        // the budget.
        while (sampleCountTarget > 0) {
            int pending = this.pendingBytes;
            int capacity = this.bufferSize;
            if (pending >= capacity) {
                break;
            }
            int toRead = (int) Math.min(capacity - pending, sampleCountTarget);
            int bytesRead = this.trackOutput.sampleData(extractorInput, toRead, true);
            if (bytesRead == -1) {
                sampleCountTarget = 0;
            } else {
                this.pendingBytes += bytesRead;
                sampleCountTarget -= bytesRead;
            }
        }
        AudioFormatInfo header = this.format;
        int blockSize = header.blockSize;
        // Only whole blocks are committed and leftover bytes stay pending. For example, 17641
        // pending bytes with block size 4 commit 4410 blocks (17640 bytes) and keep 1.
        int blockCount = this.pendingBytes / blockSize;
        if (blockCount > 0) {
            long base = this.baseTimeUs;
            long samples = this.sampleCount;
            long rate = header.sampleRate;
            int level = Build2.SDK_INT;
            // The timestamp is the base time plus the frames written, scaled by 1000000 over the
            // sample rate and rounded down. For example, 44100 frames at 44100 Hz add 1000000 us.
            long timeUs = base + Build2.scaleLargeValue(samples, 1000000L, rate, RoundingMode.FLOOR);
            int bytes = blockCount * blockSize;
            int remaining = this.pendingBytes - bytes;
            this.trackOutput.sampleMetadata(timeUs, 1, bytes, remaining, null);
            // sampleCount counts frames, not bytes, which is the unit the timestamp above expects.
            this.sampleCount += blockCount;
            this.pendingBytes = remaining;
        }
        // It returns true once the budget is spent or input ended, and false when the buffer
        // filled first.
        return sampleCountTarget <= 0;
    }

    @Override
    public final void startChunk(int exclusiveStartSampleIndex, long firstSampleTimestampUs) {
        ConstantBitrateSeekMap seekMap = new ConstantBitrateSeekMap(this.format, 1, exclusiveStartSampleIndex, firstSampleTimestampUs);
        ExtractorSink extractorOutput = this.output;
        extractorOutput.seekMap(seekMap);
        this.trackOutput.format(this.outputFormat);
    }

    @Override
    public final void resetTo(long timeUs) {
        // This drops any partial block and restarts frame counting, so the next committed sample
        // is stamped exactly timeUs.
        this.baseTimeUs = timeUs;
        this.pendingBytes = 0;
        this.sampleCount = 0L;
    }
}
