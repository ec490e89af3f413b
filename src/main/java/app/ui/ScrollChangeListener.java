/*
 * Forwards a view's vertical scroll offset to one of four activity types, chosen by the kind given
 * at construction; only scrollY is passed on.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.MyPostsActivity;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final int kind;
    public final BaseActivity host;

    public ScrollChangeListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.host = baseActivity;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int kind = this.kind;
        BaseActivity baseActivity = this.host;
        // Kind 0 calls maybeLoadMore only while the channel key is "leaks". Kind 1 calls
        // onListScrolled, kind 2 calls maybeLoadMore on favorites, and any other kind calls
        // checkLoadMore on my posts. The host must be the activity type its kind casts to, or
        // onScrollChange throws ClassCastException.
        switch (kind) {
            case 0: {
                CityChannelContentActivity activity = (CityChannelContentActivity) baseActivity;
                int unset = CityChannelContentActivity.defaultIndex;
                if (KotlinIntrinsics.areEqual(activity.getChannelKey(), "leaks")) {
                    activity.maybeLoadMore(scrollY);
                }
                return;
            }
            case 1: {
                CityChatRoomsActivity activity = (CityChatRoomsActivity) baseActivity;
                int unset = CityChatRoomsActivity.UNSET;
                activity.onListScrolled(scrollY);
                return;
            }
            case 2: {
                FavoritesActivity activity = (FavoritesActivity) baseActivity;
                int unset = FavoritesActivity.INITIAL_OFFSET;
                activity.maybeLoadMore(scrollY);
                return;
            }
            default: {
                MyPostsActivity activity = (MyPostsActivity) baseActivity;
                int unset = MyPostsActivity.INITIAL_OFFSET;
                activity.checkLoadMore(scrollY);
                return;
            }
        }
    }
}
