package app.ui;

import java.util.HashMap;

/**
 * The loaders by the uri each one loads from.
 */
public final class UploaderRegistry {
    /**
     * One entry per uri key; putting the same uri again replaces the earlier loader.
     */
    public final HashMap uploaders = new HashMap();
}
