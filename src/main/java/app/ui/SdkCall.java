package app.ui;

/**
 * A pending library call: the target the client dispatches the request to.
 */
public final class SdkCall {
    public final Object target;

    public SdkCall(Object target) {
        this.target = target;
    }
}
