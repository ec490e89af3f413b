package app.ui;

import java.util.ArrayDeque;

/**
 * Cue decoder whose output buffers go back to its free pool when released.
 */
public class CueDecoder {
    /**
     * Raw ArrayDeque, so element types are not checked when buffers are added or taken.
     */
    public final ArrayDeque freeOutputs = new ArrayDeque();
}
