/*
 * A concrete BaseRequest with a no-argument constructor and a copying constructor.
 */
package app.ui;

public final class DerivedRequest extends BaseRequest {
    public DerivedRequest() {
    }

    public DerivedRequest(BaseRequest other) {
        super(other);
    }
}
