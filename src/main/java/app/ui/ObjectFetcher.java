/*
 * Glide data fetcher that delivers its model synchronously inside loadData. Kind 0 reads a File
 * into a ByteBuffer, and any other kind passes the model through unchanged. getDataClass has to
 * report the type that loadData actually hands to the callback.
 */
package app.ui;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Kind 0 reads the File it holds into a ByteBuffer; any other kind hands over the model itself.
 */
public final class ObjectFetcher implements DataFetcher {
    public final Object model;
    public final int kind;

    public ObjectFetcher(Object model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public final void loadData(Priority priority, DataCallback callback) {
        if (this.kind == 0) {
            try {
                // For kind 0 the model must be a File, or the cast throws a ClassCastException. A
                // read failure goes to onLoadFailed instead of being thrown.
                callback.onDataReady(ByteBufferUtil.fromFile((File) this.model));
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
            return;
        }
        callback.onDataReady(this.model);
    }

    /**
     * The fetcher keeps no state between calls beyond model and kind, so there is nothing to
     * release.
     */
    @Override
    public final void cleanup() {
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final Class getDataClass() {
        // This matches loadData: ByteBuffer for kind 0, otherwise the model's own runtime class.
        return this.kind == 0 ? ByteBuffer.class : this.model.getClass();
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
