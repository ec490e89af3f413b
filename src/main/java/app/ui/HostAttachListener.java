package app.ui;

public interface HostAttachListener {
    /**
     * Receives the activity this listener's host gets attached to.
     */
    void onHostAttached(BaseActivity baseActivity);
}
