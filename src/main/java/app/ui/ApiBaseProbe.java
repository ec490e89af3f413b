package app.ui;

/** One API base that answered its runtime-config probe, and how long it took. */
public final class ApiBaseProbe {
    public final String baseUrl;
    /**
     * Milliseconds until the probe answered; a lower value means a faster base.
     */
    public final long elapsedMs;

    public ApiBaseProbe(String baseUrl, long elapsedMs) {
        this.baseUrl = baseUrl;
        this.elapsedMs = elapsedMs;
    }
}
