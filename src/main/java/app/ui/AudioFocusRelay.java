/*
 * Relays each audio focus change from AudioManager by posting a FocusEvent, carrying the change
 * code and this relay, to the stored Handler.
 */
package app.ui;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusRelay implements AudioManager.OnAudioFocusChangeListener {

    public final FocusOwner owner;
    public final Handler handler;

    public AudioFocusRelay(FocusOwner o, Handler h) {
        owner = o;
        handler = h;
    }

    @Override
    public final void onAudioFocusChange(int change) {
        handler.post(new FocusEvent(change, 0, this));
    }
}
