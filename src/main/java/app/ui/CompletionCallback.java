/*
 * Declares onComplete, a callback that takes no arguments and returns nothing.
 */
package app.ui;

public interface CompletionCallback {
    void onComplete();
}
