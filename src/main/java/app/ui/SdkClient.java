package app.ui;

/**
 * Dispatches a request, with the callback for its outcome, to a target.
 */
public interface SdkClient {
    void dispatch(Object target, SdkRequest request, SdkCallback callback);
}
