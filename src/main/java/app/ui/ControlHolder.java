package app.ui;

import android.window.SurfaceSyncGroup;

/**
 * Syncs a player's surface view with its window's next frame (API 34): registry is the sync group
 * ActionTask kind 15 creates.
 */
public final class ControlHolder {
    /**
     * Null until the sync group is created.
     */
    public SurfaceSyncGroup registry;
}
