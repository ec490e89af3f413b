/*
 * Exposes a values map through getValues and a shared default Glide LazyHeaders built from a fresh
 * builder.
 */
package app.ui;

import java.util.Map;

public interface ConfigSource {
    Map getValues();

    com.bumptech.glide.load.model.LazyHeaders DEFAULT_CONFIG = new com.bumptech.glide.load.model.LazyHeaders.Builder().build();
}
