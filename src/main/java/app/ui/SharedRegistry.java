package app.ui;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class SharedRegistry {
    /**
     * Fallback spec whose only step maps Object to Object.
     */
    public static final TypedPath DEFAULT_SPEC = new TypedPath(Object.class, Object.class, Object.class, Collections.singletonList(new TypedPathStep(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new SharedCallback(15), null)), null);
    public final CacheMap cache = new CacheMap();

    /**
     * Holds at most one value, swapped atomically across threads.
     */
    public final AtomicReference pending = new AtomicReference<>();
}
