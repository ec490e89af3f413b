package app.ui;

/**
 * The body a NamedThreadFactory thread runs: it runs the given runnable.
 */
public final class ThreadRunnableWrapper implements Runnable {
    public final NamedThreadFactory factory;
    public final int kind;
    public final Runnable runnable;

    public ThreadRunnableWrapper(NamedThreadFactory factory, int kind, Runnable runnable) {
        this.factory = factory;
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Runs on the thread that calls run(); anything runnable throws propagates out of it.
        this.runnable.run();
    }
}
