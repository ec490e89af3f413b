package app.ui;

/**
 * The reply to a bind or switch request on the "me" page: whether it succeeded, the server's
 * message ("" when none) and the profile it returned, if any.
 */
public final class ActionResult {
    public final boolean success;
    public final String message;
    /**
     * Null when the reply carried no profile, so check before reading it.
     */
    public final MePayload me;

    public ActionResult(boolean success, String message, MePayload me) {
        this.success = success;
        this.message = message;
        this.me = me;
    }
}
