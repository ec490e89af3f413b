/*
 * Moves codec input work onto a HandlerThread. Each write or config call first rethrows any stored
 * error, then fills a pooled CodecInputParams or passes a Bundle, and posts it to a
 * CodecInputHandler as a numbered message: 1 from writeSilence, 2 from writeData, 3 for flush, 4
 * for setConfig. The handler exists only after start, so start must run before any write or config
 * call. flush drops queued messages, posts the flush message and blocks until the condition opens;
 * shutdown flushes and then quits the thread.
 */
package app.ui;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.HandlerThread;

import androidx.media3.common.util.ConditionVariable;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Queues {@link MediaCodec} input operations on a dedicated {@link HandlerThread} that is
 * started when {@link #start} is called.
 */
public final class AsyncMediaCodecWrapper implements TelemetrySink {

    public final MediaCodec codec;
    public final HandlerThread thread;
    /**
     * Holds at most one exception; reset rethrows and clears it, so a stored failure surfaces on
     * the caller's next write or config call.
     */
    public final AtomicReference<RuntimeException> pendingError;
    /**
     * Closed by flush before message 3 is sent; flush then waits until the condition is open
     * again.
     */
    public final ConditionVariable condition;
    /**
     * Null until start creates it on the thread's looper.
     */
    public CodecInputHandler handler;
    public boolean started;

    public AsyncMediaCodecWrapper(MediaCodec mediaCodec, HandlerThread handlerThread) {
        ConditionVariable blockingCondition = new ConditionVariable();
        this.codec = mediaCodec;
        this.thread = handlerThread;
        this.condition = blockingCondition;
        this.pendingError = new AtomicReference<>();
    }

    @Override
    public void reset() {
        // getAndSet clears the slot in the same step, so each stored exception is thrown only
        // once.
        RuntimeException andSet = this.pendingError.getAndSet(null);
        if (andSet != null) {
            throw andSet;
        }
    }

    @Override
    public void setConfig(Bundle bundle) {
        reset();
        CodecInputHandler handler = this.handler;
        int sdkInt = Build2.sdkInt;
        handler.obtainMessage(4, bundle).sendToTarget();
    }

    @Override
    public void writeData(
            int index, androidx.media3.decoder.CryptoInfo cryptoData, long presentationTimeUs, int flags) {
        reset();
        // Reuses a pooled instance when one is available; every field the handler reads is
        // overwritten below.
        CodecInputParams params = obtainParams();
        params.index = index;
        // Data writes always start at offset 0, whereas writeSilence passes its offset through.
        params.offset = 0;
        params.presentationTimeUs = presentationTimeUs;
        params.flags = flags;
        // The CryptoInfo inside params is reused, so the copies below write into its existing
        // arrays when those are large enough.
        MediaCodec.CryptoInfo codecCryptoInfo = params.cryptoInfo;
        codecCryptoInfo.numSubSamples = cryptoData.numSubSamples;
        codecCryptoInfo.numBytesOfClearData = copy(cryptoData.numBytesOfClearData, codecCryptoInfo.numBytesOfClearData);
        codecCryptoInfo.numBytesOfEncryptedData = copy(cryptoData.numBytesOfEncryptedData, codecCryptoInfo.numBytesOfEncryptedData);
        // If both the source key and the existing key are null, copy returns null and
        // requireNonNull throws; the same holds for iv.
        codecCryptoInfo.key = Objects.requireNonNull(copy(cryptoData.key, codecCryptoInfo.key));
        codecCryptoInfo.iv = Objects.requireNonNull(copy(cryptoData.iv, codecCryptoInfo.iv));
        codecCryptoInfo.mode = cryptoData.mode;
        // Encryption patterns are set only on API 24 and above.
        if (Build2.sdkInt >= 24) {
            codecCryptoInfo.setPattern(
                    new MediaCodec.CryptoInfo.Pattern(cryptoData.encryptedBlocks, cryptoData.clearBlocks));
        }
        this.handler.obtainMessage(2, params).sendToTarget();
    }

    @Override
    public void writeSilence(
            int index, int offset, long presentationTimeUs, int flags) {
        reset();
        CodecInputParams params = obtainParams();
        params.index = index;
        params.offset = offset;
        params.presentationTimeUs = presentationTimeUs;
        params.flags = flags;
        CodecInputHandler handler = this.handler;
        int sdkInt = Build2.sdkInt;
        handler.obtainMessage(1, params).sendToTarget();
    }

    // Copies source into destination when it fits, otherwise into a new array; a null source keeps destination.
    private static int[] copy(int[] source, int[] destination) {
        return source == null ? destination : destination != null && destination.length >= source.length ? copy(source, destination, source.length) : Arrays.copyOf(source, source.length);
    }

    private static byte[] copy(byte[] source, byte[] destination) {
        return source == null ? destination : destination != null && destination.length >= source.length ? copy(source, destination, source.length) : Arrays.copyOf(source, source.length);
    }

    /**
     * Copies exactly source.length elements; any extra slots in a longer destination keep their
     * old values.
     */
    private static int[] copy(int[] source, int[] destination,
    int length) {
        System.arraycopy(source, 0, destination, 0, length);
        return destination;
    }

    private static byte[] copy(byte[] source, byte[] destination,
    int length) {
        System.arraycopy(source, 0, destination, 0, length);
        return destination;
    }

    /**
     * One pool shared by every instance; all access is synchronized on the deque itself.
     */
    public static final ArrayDeque messagePool = new ArrayDeque<>();

    public static CodecInputParams obtainParams() {
        synchronized (messagePool) {
            if (!messagePool.isEmpty()) {
                return (CodecInputParams) messagePool.removeFirst();
            }
            return new CodecInputParams();
        }
    }

    public static final Object lock = new Object();

    @Override
    public void start() {
        // start can be called more than once; later calls do nothing once started is true.
        if (!started) {
            HandlerThread handlerThread = this.thread;
            handlerThread.start();



            // Created after handlerThread.start(), since getLooper needs the thread running to
            // return its looper.
            handler = new CodecInputHandler(this, handlerThread.getLooper());

            started = true;
        }
    }

    @Override
    public void flush() {
        // Before start there is no handler, so flush does nothing.
        if (started) {
            try {
                CodecInputHandler handler = this.handler;
                handler.getClass();
                // Discards every message still queued, so pending writes posted before the flush
                // are not handled.
                handler.removeCallbacksAndMessages(null);
                ConditionVariable condition = this.condition;
                // Closing before sending message 3 keeps the wait below from passing on an earlier
                // open state.
                condition.close();
                CodecInputHandler flushHandler = this.handler;
                flushHandler.getClass();
                flushHandler.obtainMessage(3).sendToTarget();
                // Wait until the handler thread has processed the flush message.
                synchronized (condition) {
                    while (!condition.isOpen()) {
                        condition.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing, so callers up the stack can still
                // see the interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void shutdown() {
        if (started) {
            // Flushing first blocks until queued work is settled before the thread's looper is
            // quit.
            flush();
            thread.quit();
        }
        started = false;
    }
}
