package app.ui;

/**
 * One audio focus change, posted to the focus owner's thread; kind 0 hands it to the relay's
 * owner.
 */
public final class FocusEvent implements Runnable {
    public final int change;
    public final int kind;
    public final Object target;

    public FocusEvent(int change, int kind, Object target) {
        this.change = change;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind takes the default branch, so target must be an AudioFocusRelay or the cast
        // throws.
        switch (this.kind) {
            default:
                ((AudioFocusRelay) this.target).owner.handleAudioFocusChange(this.change);
                return;
        }
    }
}
