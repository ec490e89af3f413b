/*
 * Routes editor actions from several screens' text fields to the matching submit method, chosen by
 * kind. Each case acts only on its expected IME action id and returns true to consume it. Any
 * other action returns false, which leaves the platform's default handling in place.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatSearchActivity;
import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.QuotaRechargeActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * 0 is city channel search, 1 chat send, 2 chat search, 3 native chat ask, 4 quota generation,
     * and 5 or any other value quota recharge.
     */
    public final int kind;
    /**
     * The activity or controller whose method is called; its class must match kind, or the cast
     * throws.
     */
    public final Object target;

    public EditorActionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0:
                int i = CityChannelContentActivity.defaultIndex;
                // 3 is EditorInfo.IME_ACTION_SEARCH.
                if (actionId != 3) {
                    return false;
                }
                ((CityChannelContentActivity) this.target).submitSearch();
                return true;
            case 1:
                List list = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter((CommunityChatActivity) this.target, "this$0");
                // 4 is EditorInfo.IME_ACTION_SEND.
                if (actionId != 4) {
                    return false;
                }
                ((CommunityChatActivity) this.target).sendMessage();
                return true;
            case 2:
                int i2 = CommunityChatSearchActivity.DEFAULT_STATE;
                if (actionId != 3) {
                    return false;
                }
                ((CommunityChatSearchActivity) this.target).performSearch();
                return true;
            case 3:
                // Besides the send action, a hardware Enter press (key code 66 with action 0,
                // ACTION_DOWN) also asks. The key-up of the same press returns false, so it does
                // not ask a second time.
                if (actionId != 4 && (event == null || event.getKeyCode() != 66 || event.getAction() != 0)) {
                    return false;
                }
                NativeChatController.ask$default((NativeChatController) this.target, null, null, null, 7);
                return true;
            case 4:
                int i3 = QuotaGenerationActivity.DEFAULT_VALUE;
                // 6 is EditorInfo.IME_ACTION_DONE.
                if (actionId != 6) {
                    return false;
                }
                ((QuotaGenerationActivity) this.target).onGenerateClick();
                return true;
            default:
                int i4 = QuotaRechargeActivity.DEFAULT_QUOTA;
                if (actionId != 6) {
                    return false;
                }
                ((QuotaRechargeActivity) this.target).submitRedeem();
                return true;
        }
    }
}
