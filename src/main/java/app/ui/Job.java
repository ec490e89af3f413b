/*
 * A typed job that can be started, enqueued with priority and callback, or cancelled.
 */
package app.ui;

public interface Job {
    Class getType();

    void start();

    void enqueue(com.bumptech.glide.Priority request, Callback callback);

    void cancel();

    int getPriority();
}
