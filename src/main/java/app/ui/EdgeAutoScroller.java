/*
 * Scrolls a ListView automatically while a press or drag sits near one of its edges. On each down
 * or move event it turns the pointer's depth into each edge zone into a signed velocity per axis
 * (index 0 is x, 1 is y) and stores both in scrollState. If the list can still move vertically, it
 * starts ScrollRunnable, after the tap timeout on the first start of a gesture and immediately
 * afterwards. Up and cancel go to advanceScroll to record the ramp-down. Nothing happens unless
 * enabled is true, and onTouch returns false on every path, so the list still receives all events.
 */
package app.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.util.WeakHashMap;

public final class EdgeAutoScroller implements View.OnTouchListener {
  public static final int tapTimeout = ViewConfiguration.getTapTimeout();
  public final AccelerateInterpolator interpolator;
  public final android.widget.ListView listView;
  public final float[] maxScrollDistanceRatio;
  public final float[] maxScrollDistance;
  public final float[] accelerationFactor;
  public final int edgeMode;
  public final float[] maxVelocity;
  public final float[] minVelocity;
  public final int delayMillis;
  public final ScrollState scrollState;
  public final android.widget.ListView scrollableView;
  public ScrollRunnable scrollRunnable;
  public boolean pressed;
  public boolean enabled;
  public boolean animating;
  public boolean scrolling;
  public boolean runnablePosted;

  public EdgeAutoScroller(android.widget.ListView listView) {
    super();
    this.interpolator = new AccelerateInterpolator();
    ScrollState state = new ScrollState();
    state.startTime = Long.MIN_VALUE;
    state.stopTime = -1L;
    state.deltaTime = 0L;
    this.scrollState = state;
    this.maxScrollDistanceRatio = new float[]{0f, 0f};
    this.maxScrollDistance = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    this.accelerationFactor = new float[]{0f, 0f};
    this.minVelocity = new float[]{0f, 0f};
    this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    this.listView = listView;
    // Velocities are in pixels per millisecond, scaled by screen density. At density 2, max =
    // round(1575 * 2) / 1000 = 3.15 and min = round(315 * 2) / 1000 = 0.63.
    float density = Resources.getSystem().getDisplayMetrics().density;
    float value = (int) (1575f * density + 0.5f) / 1000f;
    maxVelocity[0] = value;
    maxVelocity[1] = value;
    value = (int) (315f * density + 0.5f) / 1000f;
    minVelocity[0] = value;
    minVelocity[1] = value;
    edgeMode = 1;
    maxScrollDistance[0] = Float.MAX_VALUE;
    maxScrollDistance[1] = Float.MAX_VALUE;
    // The edge zone is 20% of the view size on each axis, and maxScrollDistance is left at
    // Float.MAX_VALUE, so that cap never limits it.
    maxScrollDistanceRatio[0] = 0.2f;
    maxScrollDistanceRatio[1] = 0.2f;
    accelerationFactor[0] = 1e-3f;
    accelerationFactor[1] = 1e-3f;
    // The first start in a gesture waits one tap timeout, so a quick tap near an edge does not
    // scroll.
    delayMillis = tapTimeout;
    scrollState.rampUpDuration = 500;
    scrollState.rampDownDuration = 500;
    scrollableView = listView;
  }

  public static float clamp(float n, float min, float max) {
    if (n > max) {
      return max;
    }
    if (n < min) {
      return min;
    }
    return n;
  }

  /**
   * Returns a signed velocity: negative near the start edge and positive near the end edge.
   * Example: size 1000 gives a 200 px zone. At position 50, the near edge gives 1 - 50/200 = 0.75
   * and the far edge (950) gives 0, so the difference is -0.75. The accelerate interpolator
   * squares 0.75 to 0.5625, giving speed -0.5625. The limit is 1e-3 * 1000 = 1, so the magnitude
   * is 0.5625, which the density-2 minimum raises to 0.63. The result is -0.63.
   */
  public final float computeScrollVelocity(int direction, float relativePos, float size, float viewSize) {
    float clampedMaxDistance = clamp(maxScrollDistanceRatio[direction] * size, 0f, maxScrollDistance[direction]);
    float edgeValue = computeEdgeValue(relativePos, clampedMaxDistance);
    float scrollDirection = computeEdgeValue(size - relativePos, clampedMaxDistance) - edgeValue;
    float speed;
    if (scrollDirection < 0f) {
      speed = -interpolator.getInterpolation(-scrollDirection);
      speed = clamp(speed, -1f, 1f);
    } else if (scrollDirection > 0f) {
      speed = interpolator.getInterpolation(scrollDirection);
      speed = clamp(speed, -1f, 1f);
    } else {
      speed = 0f;
    }

    // Outside both edge zones the two edge values cancel and no minimum velocity is applied, so
    // the pointer in the middle never scrolls.
    if (speed == 0f) {
      return 0f;
    }
    float accelerationValue = accelerationFactor[direction];
    float minVal = minVelocity[direction];
    float maxVal = maxVelocity[direction];
    float limit = accelerationValue * viewSize;
    return speed > 0f
        ? clamp(speed * limit, minVal, maxVal)
        : -clamp(-speed * limit, minVal, maxVal);
  }

  // Strength of the edge effect for a position measured from an edge: 1 at the edge, 0 outside the edge zone.
  public final float computeEdgeValue(float relativePos, float maxDistance) {
    // A zero-size zone would divide by zero below, so it counts as no effect.
    if (maxDistance == 0f) {
      return 0f;
    }
    switch (edgeMode) {
      case 0:
      case 1:
        if (relativePos < maxDistance) {
          if (relativePos >= 0f) {
            return 1f - relativePos / maxDistance;
          }
          // A negative position means the pointer has left the view. In mode 1 that keeps full
          // strength only while a scroll is already running, so dragging past the edge keeps
          // scrolling but does not start it.
          if (scrolling && edgeMode == 1) {
            return 1f;
          }
        }
        break;
      case 2:
        if (relativePos < 0f) {
          // Mode 2 grows linearly beyond the edge: 50 px outside a 200 px zone gives 0.25.
          return relativePos / -maxDistance;
        }
        break;
    }
    return 0f;
  }

  public final void advanceScroll() {
    // While animating is set, the runnable has been started but not yet cleared that flag, so only
    // scrolling is reset and no ramp-down is recorded.
    if (animating) {
      scrolling = false;
      return;
    }
    long currentTime = AnimationUtils.currentAnimationTimeMillis();
    ScrollState state = scrollState;
    // The ramp-down length is the time since the scroll started, clamped to [0, rampDownDuration].
    // It started 200 ms ago gives 200, and 800 ms gives 500.
    int timeSinceStart = (int) (currentTime - state.startTime);
    int maxDuration = state.rampDownDuration;
    if (timeSinceStart > maxDuration) {
      timeSinceStart = maxDuration;
    } else if (timeSinceStart < 0) {
      timeSinceStart = 0;
    }
    state.effectiveRampDown = timeSinceStart;
    // Stores the value computeVelocity gives at this moment as the value to ramp down from, timed
    // from now.
    state.stopValue = state.computeVelocity(currentTime);
    state.stopTime = currentTime;
  }

  // Whether the list still has content in the direction of the current vertical velocity.
  public final boolean canScrollInDirection() {
    boolean canScroll = false;
    ScrollState state = scrollState;
    float dy = state.targetVelocityY;
    // Only the sign of the vertical velocity matters. When it is 0, 0/0 is NaN, which casts to 0,
    // so a zero velocity never allows scrolling.
    int direction = (int) (dy / Math.abs(dy));
    Math.abs(state.targetVelocityX);
    if (direction != 0) {
      android.widget.ListView view = scrollableView;
      int itemCount = view.getCount();
      // An empty adapter can never scroll.
      if (itemCount != 0) {
        int children = view.getChildCount();
        int firstPos = view.getFirstVisiblePosition();
        if (direction > 0) {
          int lastPos = firstPos + children;
          // Downward is possible if items exist past the last visible one, or if the last child's
          // bottom extends past the list's height.
          if (lastPos < itemCount || view.getChildAt(children - 1).getBottom() > view.getHeight()) {
            canScroll = true;
          }
        } else if (direction < 0 && (firstPos > 0 || view.getChildAt(0).getTop() < 0)) {
          canScroll = true;
        }
      }
    }
    return canScroll;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (enabled) {
      int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          pressed = true;
          // A new gesture clears runnablePosted, so its first scroll start waits the tap delay
          // again.
          runnablePosted = false;
          break;
        case MotionEvent.ACTION_UP:
          advanceScroll();
          return false;
        case MotionEvent.ACTION_MOVE:
          break;
        case MotionEvent.ACTION_CANCEL:
          advanceScroll();
          return false;
        default:
          return false;
      }
      float x = event.getX();
      float velocityX = computeScrollVelocity(0, x, view.getWidth(), listView.getWidth());
      float velocityY = computeScrollVelocity(1, event.getY(), view.getHeight(), listView.getHeight());
      ScrollState state = scrollState;
      state.targetVelocityX = velocityX;
      state.targetVelocityY = velocityY;
      // A scroll is started only once per run. While scrolling is true, later moves just update
      // the target velocities that the runnable reads from scrollState.
      if (!scrolling && canScrollInDirection()) {
        if (scrollRunnable == null) {
          // The runnable is created once and reused for every later start.
          scrollRunnable = new ScrollRunnable(this, 2);
        }
        scrolling = true;
        animating = true;
        int delay = delayMillis;
        // After the first start in a gesture, or with no delay configured, it runs immediately
        // instead of being posted for the next animation frame after the delay.
        if (runnablePosted || delay <= 0) {
          scrollRunnable.run();
        } else {
          WeakHashMap tags = ViewCompat2.viewMap;
          listView.postOnAnimationDelayed(scrollRunnable, delay);
        }
        runnablePosted = true;
        return false;
      }
    }
    return false;
  }
}
