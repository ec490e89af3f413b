package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Executor;

/**
 * Loads the emoji font named by a font request and hands its metadata to the callback: load
 * stores the callback and runs ActivityTaskRunnable kind 19 on the executor (or on a new thread
 * when none is set), which fetches the font, builds the metadata and calls cleanUp.
 */
public final class EmojiFontLoader implements EmojiCompat.MetadataRepoLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback callback;
    public Executor executor;

    public EmojiFontLoader(Context context, FontRequest request) {
        // The application context is kept, so the background load holds no activity.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
        // Uses the same lock as cleanUp, so storing the callback and clearing it never overlap.
        synchronized (this.lock) {
            this.callback = loaderCallback;
            Runnable task = new ActivityTaskRunnable(this, 19);
            if (this.executor != null) {
                this.executor.execute(task);
            } else {
                // Without an executor, every load starts a thread of its own.
                new Thread(task, "emojiCompat").start();
            }
        }
    }

    /** The first font the provider returns for the request. */
    public final FontsContractCompat.FontInfo fetchFont() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(this.context, null, this.request);
        // Any status other than STATUS_OK fails the load, with that code in the message.
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first font is used; any others are ignored.
        return fonts[0];
    }

    /** Drops the callback and the executor once a load has finished. */
    public final void cleanUp() {
        synchronized (this.lock) {
            // The executor is cleared too, so a later load starts a new thread unless one is set
            // again.
            this.callback = null;
            this.executor = null;
        }
    }
}
