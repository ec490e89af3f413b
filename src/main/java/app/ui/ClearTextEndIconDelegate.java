/*
 * Shows and hides a clear-text end icon for an input field. It animates the icon in with a scale
 * from 0.8 to 1 plus a fade from 0 to 1, and out with a fade from 1 to 0. initAnimators builds
 * both animations and must run before onInit or onEditTextFocusChanged, because
 * animateIconVisibility dereferences the animator fields. setEditText records the field and sets
 * the icon's visibility from shouldShowEndIcon, which needs non-empty text and focus on either the
 * field or the base class's focusView. The same FocusChangeHandler instance is returned from both
 * focus-listener getters.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import net.garmerio.userapp.R;

public final class ClearTextEndIconDelegate extends TextInputEndIconDelegate {
    /**
     * Set by setEditText and null until then; while it is null, shouldShowEndIcon returns false
     * and postUpdateFocus schedules nothing.
     */
    public EditText editText;
    /**
     * Plays the scale-in and the fade-in together; it is created in initAnimators.
     */
    public AnimatorSet animatorSet;
    /**
     * The fade-out animator, created in initAnimators and cancelled whenever the show set starts.
     */
    public ValueAnimator animator;
    public final EndIconClickListener iconClickListener
            = new EndIconClickListener(this, 2);
    public final FocusChangeHandler focusChangeListener
            = new FocusChangeHandler(this, 0);
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;

    public ClearTextEndIconDelegate(EndIconLayout endIconLayout) {
        super(endIconLayout);
        // showDuration times both fades and hideDuration times the scale-in; both read
        // motionDurationShort3, with 100 and 150 as the last argument.
        this.showDuration = DrawableHelper.resolveInt(endIconLayout.getContext(), R.attr.motionDurationShort3, 100);
        this.hideDuration = DrawableHelper.resolveInt(endIconLayout.getContext(), R.attr.motionDurationShort3, 150);
        this.linearInterpolator = DrawableHelper.resolveInterpolator(endIconLayout.getContext(), R.attr.motionEasingLinearInterpolator, AnimationEasing.LINEAR);
        this.emphasizedInterpolator = DrawableHelper.resolveInterpolator(endIconLayout.getContext(), R.attr.motionEasingEmphasizedInterpolator, AnimationEasing.EMPHASIZED);
    }

    @Override
    public final void onInit() {
        // The initial animation is skipped when the layout already has an edit text; otherwise the
        // icon is animated to whatever shouldShowEndIcon reports.
        if (this.endLayout.editText != null) {
            return;
        }
        animateIconVisibility(shouldShowEndIcon());
    }

    @Override
    public final int getIconContentDescriptionRes() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconDrawableRes() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getOnFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.iconClickListener;
    }

    @Override
    public final View.OnFocusChangeListener getEndIconFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        this.inputLayout.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onEditTextFocusChanged(boolean focused) {
        // Focus changes are ignored until the layout has an edit text; after that, gaining focus
        // shows the icon and losing it fades the icon out.
        if (this.endLayout.editText == null) {
            return;
        }
        animateIconVisibility(focused);
    }

    @Override
    public final void initAnimators() {
        ValueAnimator scaleInAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
        scaleInAnimator.setInterpolator(this.emphasizedInterpolator);
        scaleInAnimator.setDuration(this.hideDuration);
        scaleInAnimator.addUpdateListener(new ValueUpdateListener(this, 1));
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(this.linearInterpolator);
        fadeInAnimator.setDuration(this.showDuration);
        fadeInAnimator.addUpdateListener(new ValueUpdateListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.animatorSet = animatorSet;
        // Both animators start at the same moment, so the icon grows from 80% size while it fades
        // in.
        animatorSet.playTogether(scaleInAnimator, fadeInAnimator);
        this.animatorSet.addListener(new AnimatorStateListener(this, 0));
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(this.linearInterpolator);
        fadeOutAnimator.setDuration(this.showDuration);
        fadeOutAnimator.addUpdateListener(new ValueUpdateListener(this, 0));
        this.animator = fadeOutAnimator;
        fadeOutAnimator.addListener(new AnimatorStateListener(this, 1));
    }

    @Override
    public final void postUpdateFocus() {
        View view = this.editText;
        if (view != null) {
            // Posting defers the runnable until the edit text's message queue runs it, after the
            // current call has returned.
            view.post(new ActivityTaskRunnable(this, 5));
        }
    }

    public final void animateIconVisibility(boolean show) {
        // jumpToEnd is true when the checked state already equals the target. For example,
        // show=true with the icon checked starts the animation and ends it at once, leaving the
        // final values with no visible motion.
        boolean jumpToEnd = this.endLayout.isEndIconChecked() == show;
        // A show request while the show set is already running does nothing, so repeated focus
        // events do not restart it.
        if (show && !this.animatorSet.isRunning()) {
            this.animator.cancel();
            this.animatorSet.start();
            if (jumpToEnd) {
                this.animatorSet.end();
            }
        } else if (!show) {
            // The opposite animation is cancelled first, so the two never drive the icon's values
            // at the same time.
            this.animatorSet.cancel();
            this.animator.start();
            if (jumpToEnd) {
                this.animator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        // Example: a focused field holding "" gives false, and typing one character makes it true.
        return this.editText != null && (this.editText.hasFocus() || this.focusView.hasFocus()) && this.editText.getText().length() > 0;
    }
}
