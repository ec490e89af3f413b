package app.ui;

import android.content.Context;

/**
 * Loads the default emoji font in the background (ActionTask kind 7); config is the context the
 * font provider is looked up with.
 */
public final class EmojiInitializer {
    public final Context config;

    public EmojiInitializer(Context context) {
        // The application context is kept, so no activity is held while the font loads.
        this.config = context.getApplicationContext();
    }
}
