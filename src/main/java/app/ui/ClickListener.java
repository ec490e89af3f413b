package app.ui;

import android.content.Intent;
import android.view.View;

import net.garmerio.userapp.CommunityCityActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.VideoPlayerActivity;

/**
 * One click listener for several screens' buttons, chosen by kind; the target is cast per kind.
 * 5 closes the video player. On the city posts screen (whose kinds overlap the others') 0 is back
 * and 1 opens the post composer for that city.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The screen type is checked before the kind because the kind numbers overlap between
        // screens.
        if (this.target instanceof CommunityCityActivity) {
            CommunityCityActivity activity = (CommunityCityActivity) this.target;
            if (this.kind == 0) {
                activity.finish();
            } else {
                activity.startActivity(new Intent(activity, CommunityComposePostActivity.class)
                        .putExtra("extra_city_id", activity.getCityId())
                        .putExtra("extra_city_name", activity.title));
            }
            return;
        }
        switch (this.kind) {
            case 5:
                ((VideoPlayerActivity) this.target).finish();
                return;
            // Other targets with kinds other than 5 do nothing.
            default:
                return;
        }
    }
}
