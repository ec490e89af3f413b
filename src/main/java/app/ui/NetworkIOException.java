/*
 * Checked IOException subtype that adds no fields, constructors or methods.
 */
package app.ui;

import java.io.IOException;

public final class NetworkIOException extends IOException {
}
