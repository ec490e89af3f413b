package app.ui;

import java.util.logging.Logger;

/**
 * The logger that socket-timeout failures are written to.
 */
public final class AppLogger {
    /**
     * Named "okio.Okio", so logging settings for that name also cover these messages.
     */
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
