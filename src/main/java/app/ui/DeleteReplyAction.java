package app.ui;

import net.garmerio.userapp.CommunityPostDetailActivity;

/**
 * The confirmed action of the post detail's delete dialog: kind 0 deletes the reply with the given
 * id, kind 1 deletes the post itself.
 */
public final class DeleteReplyAction extends LambdaBase implements ChipClickHandler {
    public final CommunityPostDetailActivity activity;
    public final int id;
    public final int kind;

    public DeleteReplyAction(CommunityPostDetailActivity activity, int id, int kind) {
        super(0);
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        CommunityPostDetailActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Runs on the executor; id names the reply, and the task's kind 0 is the reply
                // deletion.
                activity.executor.execute(new CommunityPostActionTask(activity, this.id, 0));
                break;
            default: {
                CommunityPostDetailBinding binding = activity.binding;
                // An unset binding raises Kotlin's lateinit error; the throw null after it only
                // ends this path for the compiler.
                if (binding == null) {
                    KotlinIntrinsics.throwUninitialized("binding");
                    throw null;
                }
                // PostDetailUpdater kind 4 enables the button again when the request returns.
                binding.deleteButton.setEnabled(false);
                // Every kind other than 0 takes this branch, and id is not used in it.
                activity.executor.execute(new PostDeleteTask(activity, 1));
                break;
            }
        }
        return UnitValue.INSTANCE;
    }
}
