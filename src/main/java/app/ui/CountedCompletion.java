package app.ui;

/**
 * Completes once remaining has been counted down to zero (ActivityTaskRunnable kind 12).
 */
public final class CountedCompletion {
    /**
     * Nothing here synchronizes the count; whatever decrements it must keep decrements from
     * racing.
     */
    public int remaining;
    public final Completion completion;

    public CountedCompletion(int remaining, Completion completion) {
        this.remaining = remaining;
        this.completion = completion;
    }

    /** Run once when the count reaches zero. */
    public interface Completion {
        void complete();
    }
}
