/*
 * Creates threads that all carry the same given name. Kind 0 sets priority 10, which is
 * Thread.MAX_PRIORITY; every other kind leaves the default priority.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final int kind;
    public final String name;

    public NamedThreadFactory2(String str, int i) {
        this.kind = i;
        this.name = str;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, this.name);
                thread.setPriority(10);
                return thread;
            default:
                return new Thread(runnable, this.name);
        }
    }
}
