package app.ui;

/** One runtime-config request: its status (0 when it failed), its body, and the error text when it failed. */
public final class FetchResponse {
    public final int statusCode;
    public final String body;
    public final String errorMessage;

    public FetchResponse(int statusCode, String body, String errorMessage) {
        this.statusCode = statusCode;
        this.body = body;
        this.errorMessage = errorMessage;
    }
}
