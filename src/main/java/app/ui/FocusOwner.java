package app.ui;

/**
 * Handles audio focus changes (media3 AudioFocusManager) on its own thread.
 */
public interface FocusOwner {
    /**
     * Called on the owner's thread with the change value a FocusEvent carries.
     */
    void handleAudioFocusChange(int focusChange);
}
