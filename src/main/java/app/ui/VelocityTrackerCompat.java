/*
 * Provides static pass-throughs to VelocityTracker: axis velocity, axis velocity for one pointer
 * id, and whether an axis is supported.
 */
package app.ui;

import android.view.VelocityTracker;

public abstract class VelocityTrackerCompat {

  public static float getAxisVelocity(VelocityTracker tracker, int axis) {
    return tracker.getAxisVelocity(axis);
  }

  public static float getAxisVelocity(VelocityTracker tracker, int axis, int pointerId) {
    return tracker.getAxisVelocity(axis, pointerId);
  }

  public static boolean isAxisSupported(VelocityTracker tracker, int axis) {
    return tracker.isAxisSupported(axis);
  }
}
