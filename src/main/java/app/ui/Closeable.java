/*
 * Declares a resource that can be closed, possibly throwing IOException, or cancelled.
 */
package app.ui;

import java.io.IOException;

public interface Closeable {
    void close() throws IOException;

    void cancel();
}
