package app.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import common.MyPostsBinding;
import net.garmerio.userapp.MyPostsActivity;

/**
 * Work the my-posts screen posts to run after layout. kind 0 centres the title over the whole
 * header by balancing the back button's width with an equal end margin; kind 1 checks whether the
 * list already reaches its end, so a short first page loads the next one without a scroll.
 */
public final class MyPostsRunnable implements Runnable {
    public final MyPostsActivity activity;
    public final int kind;

    public MyPostsRunnable(MyPostsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MyPostsActivity activity = this.activity;
        MyPostsBinding binding = activity.binding;
        // Posted work can run after the screen closed or the binding was dropped, and then it does
        // nothing.
        if (activity.isFinishing() || activity.isDestroyed() || binding == null) {
            return;
        }
        switch (this.kind) {
            case 0: {
                ViewGroup.LayoutParams params = binding.titleText.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) params;
                    // The back button's width is only known after layout, which is why this work
                    // is posted. An equal end margin centres the title over the header: a 48px
                    // button gives a 48px margin.
                    titleParams.setMarginEnd(binding.backButton.getWidth());
                    binding.titleText.setLayoutParams(titleParams);
                }
                return;
            }
            default:
                // Given the current offset, checkLoadMore can tell whether the list end is already
                // in view.
                activity.checkLoadMore(binding.scrollView.getScrollY());
                return;
        }
    }
}
