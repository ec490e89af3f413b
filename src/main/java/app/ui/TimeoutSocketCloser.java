/*
 * Closes a socket whose operation timed out, logging close failures instead of propagating them,
 * and converts IOExceptions into SocketTimeoutException.
 */
package app.ui;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class TimeoutSocketCloser extends BaseTask {

    public final Socket socket;

    public TimeoutSocketCloser(Socket s) {
        socket = s;
    }

    @Override
    public final void closeTimedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            AppLogger.logger.log(Level.WARNING, "Failed to close timed out socket "+socket, e);
        } catch (AssertionError e) {
            // Only tolerated assertion errors are logged; any other is rethrown
            if (IoUtils.isFatal(e)) AppLogger.logger.log(Level.WARNING, "Failed to close timed out socket "+socket, e);
            else throw e;
        }
    }

    public final IOException wrapTimeout(IOException io) {
        // Always returns a new exception with message "timeout"; the given exception becomes its
        // cause only when non-null.
        SocketTimeoutException s = new SocketTimeoutException("timeout");
        if (io != null) s.initCause(io);
        return s;
    }

}
