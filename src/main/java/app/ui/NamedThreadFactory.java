/*
 * Creates Glide worker threads named "glide-" + prefix + "-thread-" + n, where n comes from an
 * AtomicInteger that starts at 0. For example, the prefix "source" gives "glide-source-thread-0"
 * and then "glide-source-thread-1", and concurrent calls never get the same number. Each task is
 * wrapped in a ThreadRunnableWrapper tied to this factory before it is given to a NamedThread. The
 * daemon flag and the ChatUi.KIND_6 value are only stored as fields; newThread does not apply them
 * itself.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final ThreadOwner owner;
    public final String namePrefix;
    public final ChatUi threadPriority;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(ThreadOwner owner, String str, boolean z) {
        ChatUi chatUi = ChatUi.KIND_6;
        this.threadCount = new AtomicInteger();
        this.owner = owner;
        this.namePrefix = str;
        this.threadPriority = chatUi;
        this.daemon = z;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        ThreadRunnableWrapper threadRunnableWrapper = new ThreadRunnableWrapper(this, 7, runnable);
        this.owner.getClass();
        NamedThread namedThread = new NamedThread(threadRunnableWrapper);
        namedThread.setName("glide-" + this.namePrefix + "-thread-" + this.threadCount.getAndIncrement());
        return namedThread;
    }
}
