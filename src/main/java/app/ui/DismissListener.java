/*
 * Dismisses an AlertDialog when a view is clicked, serving as one listener for dialogs across
 * several activities. Every branch of onClick ends by calling dismiss on the stored dialog. caseId
 * only decides which activity's static field is read first and whether Kotlin's null check on the
 * dialog runs before dismissing. Cases 12 to 14 and the default branch run that check. Cases 0 to
 * 11 call dismiss directly, so a null dialog fails there with a NullPointerException.
 */
package app.ui;

import android.view.View;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.SmartNavigationActivity;

public final class DismissListener implements View.OnClickListener {
    /**
     * Any int is accepted; negative values and values above 14 fall through to the default branch.
     */
    public final int caseId;
    public final AlertDialog dialog;

    /**
     * The dialog is fixed at construction and held for the listener's whole lifetime.
     */
    public DismissListener(AlertDialog appDialog, int caseId) {
        this.caseId = caseId;
        this.dialog = appDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int caseId = this.caseId;
        AlertDialog appDialog = this.dialog;
        switch (caseId) {
            case 0: {
                int code = CityChannelsActivity.NO_FLAG;
                appDialog.dismiss();
                return;
            }
            case 1: {
                int code = CityChatRoomsActivity.UNSET;
                appDialog.dismiss();
                return;
            }
            case 2: {
                int code = CityChatRoomsActivity.UNSET;
                appDialog.dismiss();
                return;
            }
            case 3: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 4: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 5: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 6: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 7: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 8: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 9: {
                int code = CommunityChatInfoActivity.defaultCode;
                appDialog.dismiss();
                return;
            }
            case 10: {
                int code = CommunityChatUserProfileActivity.DEFAULT_CODE;
                appDialog.dismiss();
                return;
            }
            case 11: {
                int code = CommunityChatUserProfileActivity.DEFAULT_CODE;
                appDialog.dismiss();
                return;
            }
            case 12: {
                int code = MainActivity.REQUEST_NONE;
                // If the dialog is null, this check fails before dismiss is reached and names the
                // value "$dialog" in its error.
                Intrinsics.checkNotNullParameter(appDialog, "$dialog");
                appDialog.dismiss();
                return;
            }
            case 13: {
                int code = MainActivity.REQUEST_NONE;
                Intrinsics.checkNotNullParameter(appDialog, "$dialog");
                appDialog.dismiss();
                return;
            }
            case 14: {
                int code = SmartNavigationActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(appDialog, "$dialog");
                appDialog.dismiss();
                return;
            }
            default:
                // Every caseId not matched above behaves like cases 12 to 14: null check first,
                // then dismiss.
                Intrinsics.checkNotNullParameter(appDialog, "$dialog");
                appDialog.dismiss();
                return;
        }
    }
}
