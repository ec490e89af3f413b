/*
 * Static pass-throughs to ViewConfiguration's fling velocity limits, scaled for a given input
 * device id, motion axis and input source, with no logic of their own.
 */
package app.ui;

import android.view.ViewConfiguration;

public abstract class FlingVelocityHelper {
	public static int maxFlingVelocity(ViewConfiguration configuration, int inputDeviceId, int axis, int source) {
		return configuration.getScaledMaximumFlingVelocity(inputDeviceId, axis, source);
	}

	public static int minFlingVelocity(ViewConfiguration configuration, int inputDeviceId, int axis, int source) {
		return configuration.getScaledMinimumFlingVelocity(inputDeviceId, axis, source);
	}
}
