package app.ui;

import android.view.animation.AnimationUtils;

/**
 * The auto-scroll speed over time: it ramps up from start, and after a stop ramps down; each
 * computeScrollDelta turns the speed since the last call into a distance.
 */
public final class ScrollState {
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocityX;
    public float targetVelocityY;
    public long startTime;
    public long deltaTime;
    public long stopTime;
    public float stopValue;
    public int effectiveRampDown;
    public int deltaX;
    public int deltaY;

    public final void start() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        this.startTime = now;
        // -1 means no stop yet; isFinished and computeVelocity both test for it.
        this.stopTime = -1L;
        this.deltaTime = now;
        // 0.5 is the ramp-up's peak, so the ramp-down starts at 1 - 0.5 = 0.5 and rises to 1.
        this.stopValue = 0.5f;
        this.deltaX = 0;
        this.deltaY = 0;
    }

    public final boolean isFinished() {
        // Finished only after a stop plus its whole ramp-down; a stopTime of 0 or -1 never
        // finishes.
        return this.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > this.stopTime + this.effectiveRampDown;
    }

    /**
     * 0 before start, up to 0.5 during the ramp-up, then from the value at the stop up to 1 during
     * the ramp-down.
     */
    public final float computeVelocity(long currentTime) {
        if (currentTime < this.startTime) {
            return 0.0f;
        }
        if (this.stopTime < 0 || currentTime < this.stopTime) {
            // Example: rampUpDuration 500, 250 ms after start gives 0.5 × 0.5 = 0.25.
            return EdgeAutoScroller.clamp((currentTime - this.startTime) / (float) this.rampUpDuration, 0.0f, 1.0f) * 0.5f;
        }
        float stopValue = this.stopValue;
        return (1.0f - stopValue) + stopValue * EdgeAutoScroller.clamp((currentTime - this.stopTime) / (float) this.effectiveRampDown, 0.0f, 1.0f);
    }

    public final void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = computeVelocity(now);
        // Rises from 0 to 1 at the middle of the curve and falls back to 0 at its end.
        float scale = (-4.0f * value * value) + (4.0f * value);
        long elapsed = now - this.deltaTime;
        // Moved to now so the next call measures only the time since this one.
        this.deltaTime = now;
        // The cast truncates: 16 ms × 0.75 × 0.1 is 1.2, so a step of 1; slow speeds or short
        // frames can give 0.
        this.deltaX = (int) (elapsed * scale * this.targetVelocityX);
        this.deltaY = (int) (elapsed * scale * this.targetVelocityY);
    }
}
