package app.ui;

/**
 * A thread made by NamedThreadFactory, which names it after it is built.
 */
public final class NamedThread extends Thread {
    public NamedThread(Runnable runnable) {
        // The factory names the thread after construction, so until then it has the default Thread
        // name.
        super(runnable);
    }
}
