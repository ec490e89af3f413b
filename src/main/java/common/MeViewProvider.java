package common;

import android.widget.EditText;
import android.widget.TextView;

import app.ui.ChipClickHandler;
import app.ui.LambdaBase;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

/**
 * Looks up one view of MainActivity's "me" section: the ids that follow those of app.ui.MeViewLookup
 * in alphabetical order, from the switch section to the version and video-play values. index picks
 * the view id.
 */
public final class MeViewProvider extends LambdaBase implements ChipClickHandler {
    public final MainActivity activity;
    public final int index;

    public MeViewProvider(MainActivity activity, int index) {
        super(0);
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Each cast fixes the view's type. If the layout changes a view's class, the
                // matching case throws ClassCastException.
                return (EditText) this.activity.findViewById(R.id.meSwitchContactInput);
            case 1:
                return (TextView) this.activity.findViewById(R.id.meSwitchEmailBtn);
            case 2:
                return (TextView) this.activity.findViewById(R.id.meSwitchMessage);
            case 3:
                return (TextView) this.activity.findViewById(R.id.meSwitchPhoneBtn);
            case 4:
                // Cases 4 and 7 return a plain View because they make no claim about a subclass.
                // findViewById gives null when the id is not in the current layout.
                return this.activity.findViewById(R.id.meSwitchSection);
            case 5:
                return (TextView) this.activity.findViewById(R.id.meSwitchSubmitBtn);
            case 6:
                return (TextView) this.activity.findViewById(R.id.meTotalQuotaValue);
            case 7:
                return this.activity.findViewById(R.id.meUsageDetailBtn);
            case 8:
                return (TextView) this.activity.findViewById(R.id.meUsedQuotaValue);
            case 9:
                return (TextView) this.activity.findViewById(R.id.meVersionValue);
            // Every other index falls through to meVideoPlayCountValue.
            default:
                return (TextView) this.activity.findViewById(R.id.meVideoPlayCountValue);
        }
    }
}
