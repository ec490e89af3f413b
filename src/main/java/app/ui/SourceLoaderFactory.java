/*
 * Glide model loader whose type picks its behavior: type 0, also the shared defaultInstance,
 * accepts any model and wraps it in LoadData keyed by the model with an ObjectFetcher in mode 1;
 * type 1 takes File models with mode 0; any other type handles nothing and builds no load data.
 */
package app.ui;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public final class SourceLoaderFactory implements ModelLoader {
    public final int type;
    public static final SourceLoaderFactory defaultInstance;

    static {
        defaultInstance = new SourceLoaderFactory(0);
    }

    public SourceLoaderFactory(int type) {
        this.type = type;
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.type) {
            case 0: {
                return true;
            }
            case 1: {
                // A non-File model makes this cast throw a ClassCastException instead of returning
                // false.
                File file = (File) model;
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, com.bumptech.glide.load.Options options) {
        switch (this.type) {
            case 0: {
                return new LoadData(new ObjectKey(model), new ObjectFetcher(model, 1));
            }
            case 1: {
                File file = (File) model;
                return new LoadData(new ObjectKey(file), new ObjectFetcher(file, 0));
            }
            default: {
                return null;
            }
        }
    }
}
