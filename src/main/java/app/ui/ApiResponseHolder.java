package app.ui;

/**
 * Wraps a single response. The field is final and fixed at construction.
 */
public final class ApiResponseHolder {

    public final ApiResponseData response;

    public ApiResponseHolder(ApiResponseData response) {
        this.response = response;
    }
}
