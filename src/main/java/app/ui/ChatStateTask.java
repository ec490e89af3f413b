package app.ui;

/**
 * Moves the main screen's chat between its waiting states on the UI thread: state 0 ends the
 * wait (no search follows the understanding step), state 1 shows that the search has started.
 */
public final class ChatStateTask implements Runnable {
    public final NativeChatController controller;
    public final int state;

    public ChatStateTask(NativeChatController controller, int state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public final void run() {
        // Any state other than 0 shows the pending text, not only state 1.
        if (this.state == 0) {
            this.controller.setLoading(false);
        } else {
            // A fixed literal rather than a string resource.
            this.controller.showPending("正在搜索...");
        }
    }
}
