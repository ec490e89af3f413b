package app.ui;

import android.os.Bundle;

/**
 * Something whose whole state can be saved into one bundle.
 */
public interface LifecycleDispatcher {
    /**
     * Returns one bundle holding all the state; null is not ruled out here.
     */
    Bundle saveAllState();
}
