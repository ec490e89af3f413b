/*
 * Mutable record tied to a Fragment: a current and a pending LifecycleState, a code, index and
 * count fields, and a detached flag. Both argument constructors start both states at RESUMED; the
 * no-argument one leaves every field at its default, so both states are null.
 */
package app.ui;

public final class ActivityState {
    public LifecycleState state;
    public LifecycleState pendingState;
    public int code;
    public int startIndex;
    public int endIndex;
    public int requestCode;
    public int retryCount;
    public androidx.fragment.app.Fragment owner;
    public boolean isDetached;

    public ActivityState(int i, androidx.fragment.app.Fragment lifecycleOwner) {
        this.state = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
        this.code = i;
        this.owner = lifecycleOwner;
        this.isDetached = false;
    }

    /**
     * variant is ignored; calling this overload is what sets isDetached to true.
     */
    public ActivityState(int i, androidx.fragment.app.Fragment host, int variant) {
        this.state = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
        this.code = i;
        this.owner = host;
        this.isDetached = true;
    }

    public ActivityState() {
    }
}
