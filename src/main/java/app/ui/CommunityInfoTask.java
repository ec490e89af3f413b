/*
 * When count is positive, submits a ChatInfoRunnable to the activity's background executor and
 * returns the unit value. Mode 0 passes false as the runnable's flag, and any other mode passes
 * true.
 */
package app.ui;

import net.garmerio.userapp.CommunityChatInfoActivity;

public final class CommunityInfoTask extends LambdaBase implements ChipClickHandler {
    public final int mode;
    public final CommunityChatInfoActivity activity;
    public final int count;

    public CommunityInfoTask(CommunityChatInfoActivity activity, int count, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // A zero or negative count submits nothing, and the field read has no effect.
                if (count <= 0) {
                    int max_pinned = CommunityChatInfoActivity.defaultCode;
                } else {
                    activity.backgroundExecutor.execute(new ChatInfoRunnable(false, activity, count));
                }
                // The unit value is returned on both paths, so callers get no sign of whether work
                // was queued.
                return UnitValue.INSTANCE;
            }
            default: {
                if (count <= 0) {
                    int max_pinned = CommunityChatInfoActivity.defaultCode;
                } else {
                    activity.backgroundExecutor.execute(new ChatInfoRunnable(true, activity, count));
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
