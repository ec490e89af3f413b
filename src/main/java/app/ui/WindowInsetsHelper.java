/*
 * Static one-line wrappers around platform constructors and WindowInsets.Builder setters. The
 * setters change the passed builder in place and return nothing, so the WindowInsets has to be
 * built from that same builder afterwards.
 */
package app.ui;

import android.graphics.Insets;
import android.media.MediaCodecInfo;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {

	/**
	 * Empty body with no side effects.
	 */
	public static void doNothing() {
	}

	public static WindowInsets.Builder createInsetsBuilder(WindowInsets origin) {
		return new WindowInsets.Builder(origin);
	}

	public static WindowInsets.Builder createInsetsBuilder() {
		return new WindowInsets.Builder();
	}

	public static SurfaceControl.Transaction createSurfaceTransaction() {
		return new SurfaceControl.Transaction();
	}

	public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
		return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
	}

	public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPerformancePoint() {
		// Fixed default of 1280 by 720 pixels at 60 frames per second, the same as
		// createPerformancePoint(1280, 720, 60).
		return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
	}

	/**
	 * Each setter forwards exactly one inset type, and a null builder throws NullPointerException.
	 */
	public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setStableInsets(insets);
	}

	public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemWindowInsets(insets);
	}

	public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemGestureInsets(insets);
	}

	public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setTappableElementInsets(insets);
	}

	public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setMandatorySystemGestureInsets(insets);
	}
}
