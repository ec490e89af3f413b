/*
 * Styles two option views so that exactly one looks chosen, based on the shared holder's current
 * value. refresh() reads the holder and calls style() once per option with opposite flags.
 * onSelected() repeats that whenever the listener is notified, so the look follows whatever value
 * the holder has at that moment.
 */
package app.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.R;

/**
 * Draws the create-room dialog's two join-mode options so that the one held in the shared holder
 * ("direct" or "approval") shows as chosen.
 */
public final class JoinModeSelector implements RoomListener {
    public final CityChatRoomsActivity activity;
    public final TextView directOption;
    /**
     * Read again on every refresh rather than cached, so a value stored there shows after the next
     * onSelected call.
     */
    public final TargetHolder joinMode;
    public final TextView reviewOption;

    public JoinModeSelector(CityChatRoomsActivity activity, TextView directOption, TargetHolder joinMode, TextView reviewOption) {
        this.activity = activity;
        this.directOption = directOption;
        this.joinMode = joinMode;
        this.reviewOption = reviewOption;
    }

    public final void refresh() {
        // Any value other than "approval" shows direct as chosen, matching the dialog's default.
        boolean approval = "approval".equals(this.joinMode.value);
        style(this.directOption, !approval);
        style(this.reviewOption, approval);
    }

    private void style(TextView option, boolean selected) {
        CityChatRoomsActivity activity = this.activity;
        int fill = ColorCompat.getColor(activity, selected ? R.color.yule_accent : R.color.yule_bg_card_alt);
        int stroke = ColorCompat.getColor(activity, selected ? R.color.yule_accent : R.color.yule_stroke_card);
        // A fresh drawable per call keeps the two options from sharing one mutable background.
        GradientDrawable background = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, which the corner radius then rounds.
        background.setShape(0);
        background.setCornerRadius(activity.dp(12));
        background.setColor(fill);
        background.setStroke(activity.dp(1), stroke);
        option.setBackground(background);
        option.setTextColor(ColorCompat.getColor(activity, selected ? R.color.yule_text_on_accent : R.color.yule_text_primary));
        option.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * A notification restyles both options, so an option that has just been deselected also loses
     * its accent.
     */
    @Override
    public final void onSelected() {
        refresh();
    }
}
