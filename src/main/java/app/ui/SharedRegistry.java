/*
 * Holds a Glide LoadPath from Object to Object with one decode path and a UnitTranscoder, shared
 * by all instances. Each instance also has its own ArrayMap and an AtomicReference slot.
 */
package app.ui;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class SharedRegistry {
    /**
     * It is built once when the class loads.
     */
    public static final LoadPath DEFAULT_SPEC = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new UnitTranscoder(), null)), null);
    public final ArrayMap cache = new ArrayMap();

    public final AtomicReference pending = new AtomicReference<>();
}
