/*
 * Abstract base holding a tag map and an insertion-ordered set of closeables, with a static
 * closeQuietly helper and an empty onCleared for subclasses to override.
 */
package app.ui;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class ResourceHolder {
    public final HashMap mBagOfTags = new HashMap();
    public final LinkedHashSet mCloseables = new LinkedHashSet();

    public static void closeQuietly(Object obj) {
        // Objects that are not Closeable, null included, are ignored; an IOException from close
        // comes back wrapped in a RuntimeException.
        if (obj instanceof Closeable) {
            try {
                ((Closeable) obj).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void onCleared() {
    }
}
