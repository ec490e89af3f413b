/*
 * Wraps an EmojiCompat metadata loader callback so the executor used for loading is shut down once
 * the load ends. This happens whether the load succeeded or failed.
 */
package app.ui;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes the emoji metadata, or the failure, on to callback, then shuts down the executor the load
 * ran on.
 */
public final class LoadCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * The finally block still shuts the executor down if the wrapped callback throws; shutdown
     * lets queued tasks finish but accepts no new ones.
     */
    @Override
    public final void onLoaded(MetadataRepo metadataRepo) {
        try {
            this.callback.onLoaded(metadataRepo);
        } finally {
            this.executor.shutdown();
        }
    }

    /**
     * Same shutdown rule as onLoaded, applied on the failure path.
     */
    @Override
    public final void onFailed(Throwable throwable) {
        try {
            this.callback.onFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
