package app.ui;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Builds a Glide model loader (see ResolverFactory).
 */
public interface ModelLoaderFactory {
    /**
     * Called with the registry's MultiModelLoaderFactory, through which the built loader can reach
     * other registered loaders.
     */
    ModelLoader build(MultiModelLoaderFactory multiFactory);
}
