package app.ui;

import com.bumptech.glide.request.target.Target;

/**
 * The Glide target a frame of an animated image is loaded into (see MessageDispatcher).
 */
public interface DelayedFrameTarget extends Target {
}
