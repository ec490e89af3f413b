package app.ui;

/**
 * Base of DerivedRequest: a request that can be made fresh or from another one.
 */
public class BaseRequest {
    public BaseRequest() {
    }

    /**
     * Takes nothing from other; this base class holds no state.
     */
    public BaseRequest(BaseRequest other) {
    }
}
