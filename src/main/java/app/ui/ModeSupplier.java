package app.ui;

import kotlin.Unit;
import net.garmerio.userapp.AccountActionActivity;
import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.QuotaRechargeActivity;
import net.garmerio.userapp.UserLevelActivity;

/**
 * A no-argument action or lazy value of one screen, picked by mode; target is that screen. Mode 6
 * is the back button of the quota recharge screen. Mode 0 is the account screen's mode, read once
 * from the "extra_mode" extra ("recover" recovers an account, anything else binds a contact); mode
 * 8 closes the user level screen.
 */
public final class ModeSupplier extends LambdaBase implements ChipClickHandler {
    public final Object target;
    public final int mode;

    public ModeSupplier(Object target, int mode) {
        super(0);
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // "recover".equals handles a missing extra, which gives BIND.
                return "recover".equals(((AccountActionActivity) this.target).getIntent().getStringExtra("extra_mode")) ? AccountMode.RECOVER : AccountMode.BIND;
            case 2:
                // The post id of the post detail screen, 0 when the extra is absent.
                return Integer.valueOf(((CommunityPostDetailActivity) this.target).getIntent().getIntExtra("extra_post_id", 0));
            // Closes the screen. The Unit returned carries no value.
            case 6:
                ((QuotaRechargeActivity) this.target).finish();
                return Unit.INSTANCE;
            case 8:
                ((UserLevelActivity) this.target).finish();
                return Unit.INSTANCE;
            // Modes not listed above do nothing.
            default:
                return Unit.INSTANCE;
        }
    }
}
