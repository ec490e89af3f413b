package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import net.garmerio.userapp.CommunityChatUserProfileActivity;

/**
 * The author name in a post's meta line: a tap opens that user's profile. kind names the screen
 * (0 city channel, 1 post detail, 2 favorites, 3 my posts); every screen opens it the same way.
 */
public final class SpanClickListener extends ClickableSpan {
    public final Activity activity;
    public final String userId;
    public final int kind;

    public SpanClickListener(Activity activity, String userId, int kind) {
        this.activity = activity;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void onClick(View widget) {
        // The profile screen learns whose profile to show only through extra_target_user_id. kind
        // is not read here.
        Intent intent = new Intent(this.activity, CommunityChatUserProfileActivity.class)
                .putExtra("extra_target_user_id", this.userId);
        // Started from the activity itself, so the profile opens on top of it.
        this.activity.startActivity(intent);
    }
}
