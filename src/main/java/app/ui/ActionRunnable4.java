/*
 * Runnable that calls one notification on a VideoSurfaceListener, chosen by an action code fixed
 * at construction. Code 1 calls onVideoDisabled, any code other than 0 and 1 calls onVideoEnabled,
 * and code 0 only touches the target.
 */
package app.ui;

public final class ActionRunnable4 implements Runnable {
    public final VideoSurfaceListener target;
    public final int action;

    public ActionRunnable4(EventDispatcher host, VideoSurfaceListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // only checks the target for null
                this.target.getClass();
                return;
            case 1:
                this.target.onVideoDisabled();
                return;
            default:
                this.target.onVideoEnabled();
                return;
        }
    }

    /**
     * Always stores action 0, so run ends after the null check on target; the event argument is
     * not stored.
     */
    public ActionRunnable4(EventDispatcher host, VideoSurfaceListener target, ListenerEvent event) {
        this.action = 0;
        this.target = target;
    }
}
