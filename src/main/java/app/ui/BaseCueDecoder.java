package app.ui;

import java.util.ArrayDeque;

/**
 * Cue decoder (media3 SimpleDecoder) that takes released output buffers back for reuse.
 */
public class BaseCueDecoder {
    public final ArrayDeque availableOutputs = new ArrayDeque();

    public void releaseOutput(OffsetSource output) {
        synchronized (this) {
            // Cleared before it is queued, so a reused buffer carries no old cues.
            output.clear();
            availableOutputs.add(output);
        }
    }
}
