package app.ui;

/** The headers that identify a media request: the page it plays for, the device and its cookie. */
public final class RequestContext {
    public final String referer;
    public final String fingerprint;
    public final String cookie;

    /**
     * No argument is checked, so a null header value is stored as given.
     */
    public RequestContext(String referer, String fingerprint, String cookie) {
        this.referer = referer;
        this.fingerprint = fingerprint;
        this.cookie = cookie;
    }
}
