/*
 * Base callbacks whose defaults report inactive and decline every result array by returning false.
 */
package app.ui;

public abstract class NoOpCallbacks {
    public boolean isActive() {
        return false;
    }

    public boolean onResults(int[] values) {
        return false;
    }
}
