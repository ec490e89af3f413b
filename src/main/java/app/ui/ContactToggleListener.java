/*
 * Handles clicks for several contact and filter views; caseId picks the branch, and the seven
 * Object fields hold different types in each branch. Branches 1, 2 and the default toggle a
 * contact panel. A visible panel whose tag view reads "loaded" is hidden and its toggle label is
 * reset. Any other state shows the panel, sets a loading status, disables the toggle and submits a
 * background task to the owner's executor. Branch 0 records the chosen option text and refreshes
 * the join options, and branch 3 runs a chip handler before reapplying the filter selection.
 * Because field roles depend on the constructor used, the casts in onClick must match that
 * constructor.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import kotlin.jvm.internal.Intrinsics;

import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;

public final class ContactToggleListener implements View.OnClickListener {
    /**
     * Values 0, 2 and 3 are fixed by their constructors, while the generic constructor passes any
     * value through; anything other than 0 to 3 takes the default branch.
     */
    public final int caseId;
    /**
     * Its role depends on caseId: in branch 2 it is the contact panel, but in branch 1 and the
     * default branch it is the TextView whose tag is checked for "loaded".
     */
    public final Object layout;
    public final Object label;
    public final Object view;
    public final Object data;
    public final Object extra;
    public final Object text;
    public final Object host;


    /**
     * Sets caseId 2. layout is the panel and label carries the tag, view holds the toggle
     * TextView, data is the chat controller and extra is the place.
     */
    public ContactToggleListener(LinearLayout layout, TextView label, TextView text, TextView host, NativeChatController data, PlaceItem extra, TargetHolder view) {
        this.caseId = 2;
        this.layout = layout;
        this.label = label;
        this.view = view;
        this.data = data;
        this.extra = extra;
        this.text = text;
        this.host = host;
    }


    /**
     * Sets caseId 0. view is the holder that receives text on click, and the four other holders
     * are passed on to updateJoinOptions.
     */
    public ContactToggleListener(TargetHolder view, String text, CommunityChatInfoActivity host, TargetHolder layout, TargetHolder label, TargetHolder data, TargetHolder extra) {
        this.caseId = 0;
        this.view = view;
        this.text = text;
        this.host = host;
        this.layout = layout;
        this.label = label;
        this.data = data;
        this.extra = extra;
    }

    /**
     * caseId comes from the caller. Branch 1 expects data to be PlaceItem and extra to be
     * FavoritesActivity. The default branch expects data to be SmartNavigationSearchActivity and
     * extra to be PlaceCard.
     */
    public ContactToggleListener(LinearLayout view, TextView layout, TextView label, Object data, Object extra, TextView text, TextView host, int caseId) {
        this.caseId = caseId;
        this.view = view;
        this.layout = layout;
        this.label = label;
        this.data = data;
        this.extra = extra;
        this.text = text;
        this.host = host;
    }

    /**
     * Sets caseId 3. label is the chip handler run before the filter is reapplied, and text is the
     * selected set.
     */
    public ContactToggleListener(ChipClickHandler label, ArrayList data, ArrayList extra, TargetHolder view, LinkedHashSet text, TargetHolder layout, NativeChatController host) {
        this.caseId = 3;
        this.label = (LambdaBase) label;
        this.data = data;
        this.extra = extra;
        this.view = view;
        this.text = text;
        this.layout = layout;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0: {
                int code = CommunityChatInfoActivity.defaultCode;
                TargetHolder selectedRef = (TargetHolder) this.view;
                // The clicked option's text is written into the shared holder before
                // updateJoinOptions reads it.
                selectedRef.value = this.text;
                CommunityChatInfoActivity communityChatInfoActivity = (CommunityChatInfoActivity) this.host;
                TargetHolder layoutRef = (TargetHolder) this.layout;
                TargetHolder labelRef = (TargetHolder) this.label;
                TargetHolder dataRef = (TargetHolder) this.data;
                TargetHolder extraRef = (TargetHolder) this.extra;
                CommunityChatInfoActivity.updateJoinOptions(communityChatInfoActivity, layoutRef, selectedRef, labelRef, dataRef, extraRef);
                return;
            }
            case 1: {
                int code = FavoritesActivity.INITIAL_OFFSET;
                LinearLayout linearLayout = (LinearLayout) this.view;
                // Visibility 0 is VISIBLE and 8 is GONE. The panel collapses only when it is
                // visible and its tag view says "loaded"; any other tag, including null, takes the
                // load path again even when the panel is already visible.
                if (linearLayout.getVisibility() == 0 && Intrinsics.areEqual(((TextView) this.layout).getTag(), "loaded")) {
                    linearLayout.setVisibility(8);
                    // Which collapsed label is shown depends on whether the contact was already
                    // viewed.
                    String labelText = ((PlaceItem) this.data).hasViewedContact ? "已查看" : "查看联系方式";
                    TextView textView = (TextView) this.label;
                    textView.setText(labelText);
                    return;
                }
                linearLayout.setVisibility(0);
                ((TextView) this.label).setText("收起");
                FavoritesActivity activity = (FavoritesActivity) this.extra;
                String loading = activity.getString(R.string.chat_label_contact_loading);
                Intrinsics.checkNotNullExpressionValue(loading, "getString(...)");
                // The loading status is set before the task is queued, so it is in place by the
                // time the task starts.
                activity.bindContactStatus((TextView) this.text, (TextView) this.layout, (TextView) this.host, ContactStatus.LOADING, loading);
                ((TextView) this.label).setEnabled(false);
                activity.executor.execute(new ActivityTaskRunnable2(activity, (PlaceItem) this.data, (TextView) this.label, (TextView) this.text, (TextView) this.layout, (TextView) this.host, 1));
                return;
            }
            case 2: {
                LinearLayout linearLayout = (LinearLayout) this.layout;
                if (linearLayout.getVisibility() == 0 && Intrinsics.areEqual(((TextView) this.label).getTag(), "loaded")) {
                    linearLayout.setVisibility(8);
                    ((TextView) ((TargetHolder) this.view).value).setText(((NativeChatController) this.data).contactLabel(((PlaceItem) this.extra).hasViewedContact, false));
                    return;
                }
                linearLayout.setVisibility(0);
                TextView toggleView = (TextView) ((TargetHolder) this.view).value;
                final NativeChatController chatPanel = (NativeChatController) this.data;
                toggleView.setText(chatPanel.contactLabel(((PlaceItem) this.extra).hasViewedContact, true));
                String loading = chatPanel.activity.getString(R.string.chat_label_contact_loading);
                Intrinsics.checkNotNullExpressionValue(loading, "getString(...)");
                chatPanel.updateContactStatus((TextView) this.text, (TextView) this.label, (TextView) this.host, ContactStatus.LOADING, loading);
                ((TextView) ((TargetHolder) this.view).value).setEnabled(false);
                chatPanel.executor.execute(new ContactInfoTask(linearLayout, (TextView) this.text, (TextView) this.label, (TextView) this.host, chatPanel, (PlaceItem) this.extra, (TargetHolder) this.view));
                return;
            }
            case 3: {
                ArrayList markedViews = (ArrayList) this.data;
                ArrayList selectionViews = (ArrayList) this.extra;
                TargetHolder selectionButton = (TargetHolder) this.view;
                LinkedHashSet selected = (LinkedHashSet) this.text;
                TargetHolder allButton = (TargetHolder) this.layout;
                NativeChatController chatPanel = (NativeChatController) this.host;
                ((ChipClickHandler) this.label).run();
                NativeChatController.applyFilterSelection(markedViews, selectionViews, selectionButton, selected, allButton, chatPanel);
                return;
            }
            default: {
                int code = SmartNavigationSearchActivity.INITIAL_VALUE;
                LinearLayout linearLayout = (LinearLayout) this.view;
                if (linearLayout.getVisibility() == 0 && Intrinsics.areEqual(((TextView) this.layout).getTag(), "loaded")) {
                    linearLayout.setVisibility(8);
                    ((TextView) this.label).setText(((SmartNavigationSearchActivity) this.data).getActionLabel(((PlaceCard) this.extra).hasViewedContact, false));
                    return;
                }
                linearLayout.setVisibility(0);
                ((TextView) this.label).setText(((SmartNavigationSearchActivity) this.data).getActionLabel(((PlaceCard) this.extra).hasViewedContact, true));
                SmartNavigationSearchActivity activity = (SmartNavigationSearchActivity) this.data;
                String loading = activity.getString(R.string.chat_label_contact_loading);
                Intrinsics.checkNotNullExpressionValue(loading, "getString(...)");
                activity.applyStatus((TextView) this.text, (TextView) this.layout, (TextView) this.host, ContactStatus.LOADING, loading);
                ((TextView) this.label).setEnabled(false);
                // Selector 2 passes a PlaceCard, whereas branch 1 passes a PlaceItem with selector
                // 1.
                activity.executor.execute(new ActivityTaskRunnable2(activity, (PlaceCard) this.extra, (TextView) this.label, (TextView) this.text, (TextView) this.layout, (TextView) this.host, 2));
                return;
            }
        }
    }
}
