/*
 * Routes click events from many screens through one listener class. The kind picks a branch, and
 * target is cast to the type that branch expects before a call is made on it. Most branches
 * forward to an action object's invoke or to an activity method such as finish, performSearch or
 * submitRedeem. A few do the work inline: clearing a search box, toggling password masking,
 * rewriting player track-selection parameters or starting overflow animations. Callers must pair
 * each kind with a target of the matching type, since a mismatch fails with ClassCastException
 * only when the view is clicked.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;
import net.garmerio.userapp.CommunityChatSearchActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.HelpActivity;
import net.garmerio.userapp.InviteLeaderboardActivity;
import net.garmerio.userapp.MyPostsActivity;
import net.garmerio.userapp.PinnedMessagesActivity;
import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.QuotaRechargeActivity;
import net.garmerio.userapp.R;

public final class ClickHandler4 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have explicit cases, and any other value,
     * including a negative one, falls to the default branch.
     */
    public final int kind;
    /**
     * Held as Object and cast per kind, so its runtime type must match what the chosen branch
     * casts to.
     */
    public final Object target;

    public ClickHandler4(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Kinds 0 and 1 hand the click to an action object built for the city channel
                // content screen. The clicked view itself is not passed on.
                ActivityCallback channelContentAction = (ActivityCallback) this.target;
                int defaultIndex = CityChannelContentActivity.defaultIndex;
                channelContentAction.invoke();
                return;
            }
            case 1: {
                DateFilterAction dateFilterAction = (DateFilterAction) this.target;
                int defaultIndex = CityChannelContentActivity.defaultIndex;
                dateFilterAction.invoke();
                return;
            }
            case 2: {
                SearchInputHolder searchInputHolder = (SearchInputHolder) this.target;
                EditText editText = searchInputHolder.input;
                // With no input attached, nothing happens and refresh is skipped as well.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // getText is guarded separately because it may return null. refresh still
                        // runs whenever an input exists, even if there was no text to clear.
                        text.clear();
                    }
                    searchInputHolder.refresh();
                    return;
                }
                return;
            }
            case 3: {
                // Kinds 3, 4 and 5 run identical code. What happens depends on how the
                // CommunityChatActions target was built, not on the kind value.
                CommunityChatActions communityChatActions = (CommunityChatActions) this.target;
                List list = CommunityChatActivity.emojiReactionList;
                communityChatActions.invoke();
                return;
            }
            case 4: {
                CommunityChatActions communityChatActions = (CommunityChatActions) this.target;
                List list = CommunityChatActivity.emojiReactionList;
                communityChatActions.invoke();
                return;
            }
            case 5: {
                CommunityChatActions communityChatActions = (CommunityChatActions) this.target;
                List list = CommunityChatActivity.emojiReactionList;
                communityChatActions.invoke();
                return;
            }
            case 6: {
                // Kinds 6, 7 and 8 are identical in the same way. The CommunityChatInfoAction
                // target alone decides the effect.
                CommunityChatInfoAction infoAction = (CommunityChatInfoAction) this.target;
                int defaultCode = CommunityChatInfoActivity.defaultCode;
                infoAction.invoke();
                return;
            }
            case 7: {
                CommunityChatInfoAction infoAction = (CommunityChatInfoAction) this.target;
                int defaultCode = CommunityChatInfoActivity.defaultCode;
                infoAction.invoke();
                return;
            }
            case 8: {
                CommunityChatInfoAction infoAction = (CommunityChatInfoAction) this.target;
                int defaultCode = CommunityChatInfoActivity.defaultCode;
                infoAction.invoke();
                return;
            }
            case 9: {
                // Kinds 9, 15, 16 and 19 only close their screen with finish.
                CommunityChatMemberSearchActivity communityChatMemberSearchActivity = (CommunityChatMemberSearchActivity) this.target;
                int defaultRoleRank = CommunityChatMemberSearchActivity.DEFAULT_ROLE_RANK;
                communityChatMemberSearchActivity.finish();
                return;
            }
            case 10: {
                CommunityChatSearchActivity communityChatSearchActivity = (CommunityChatSearchActivity) this.target;
                int defaultState = CommunityChatSearchActivity.DEFAULT_STATE;
                communityChatSearchActivity.performSearch();
                return;
            }
            case 11: {
                ChatSearchAction chatSearchAction = (ChatSearchAction) this.target;
                int defaultState = CommunityChatSearchActivity.DEFAULT_STATE;
                chatSearchAction.invoke();
                return;
            }
            case 12: {
                CommunityChatUserProfileActivity communityChatUserProfileActivity = (CommunityChatUserProfileActivity) this.target;
                int defaultCode = CommunityChatUserProfileActivity.DEFAULT_CODE;
                // The flag is flipped before refreshJoinedRooms, so the refresh sees the new
                // expanded or collapsed state.
                communityChatUserProfileActivity.roomListExpanded = !communityChatUserProfileActivity.roomListExpanded;
                communityChatUserProfileActivity.refreshJoinedRooms();
                return;
            }
            case 13: {
                UserProfileActions profileActionHandler = (UserProfileActions) this.target;
                int defaultCode = CommunityChatUserProfileActivity.DEFAULT_CODE;
                profileActionHandler.invoke();
                return;
            }
            case 14:
                ((RetryHandler) this.target).retry();
                return;
            case 15: {
                FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                int initialOffset = FavoritesActivity.INITIAL_OFFSET;
                favoritesActivity.finish();
                return;
            }
            case 16: {
                HelpActivity helpActivity = (HelpActivity) this.target;
                int defaultValue = HelpActivity.DEFAULT_VALUE;
                helpActivity.finish();
                return;
            }
            case 17: {
                ModeSupplier modeSupplier = (ModeSupplier) this.target;
                int defaultValue = InviteLeaderboardActivity.DEFAULT_VALUE;
                modeSupplier.invoke();
                return;
            }
            case 18:
                ((ErrorHandler) this.target).handle();
                throw null;
            case 19: {
                MyPostsActivity myPostsActivity = (MyPostsActivity) this.target;
                int initialOffset = MyPostsActivity.INITIAL_OFFSET;
                myPostsActivity.finish();
                return;
            }
            case 20: {
                PasswordToggle passwordToggle = (PasswordToggle) this.target;
                TextView textView = passwordToggle.textView;
                if (textView != null) {
                    // Saved before the transformation changes, because swapping the transformation
                    // method can move the cursor. A value of -1 means no selection, and the cursor
                    // is then not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentView = passwordToggle.textView;
                    // Text that is currently masked is shown plainly by removing the
                    // transformation. Anything else, including plain text, gets password masking.
                    if (currentView == null || !(currentView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.textView.setSelection(selectionEnd);
                    }
                    passwordToggle.refresh();
                    return;
                }
                return;
            }
            case 21: {
                PinActionHandler pinActionHandler = (PinActionHandler) this.target;
                int defaultValue = PinnedMessagesActivity.DEFAULT_VALUE;
                pinActionHandler.invoke();
                return;
            }
            case 22: {
                DateFilterAction dateFilterAction = (DateFilterAction) this.target;
                int defaultValue = PinnedMessagesActivity.DEFAULT_VALUE;
                dateFilterAction.invoke();
                return;
            }
            case 23:
                PlayerControlPanel.dismissMenu((PlayerControlPanel) this.target);
                return;
            case 24: {
                // Kinds 24 and 26 reach the control panel through the holder's controller rather
                // than holding the panel directly.
                PlayerControlPanel controls = ((TrackSelectionHolder) this.target).controller;
                PlayerHolder playerHolder = controls.player;
                // Track parameters are touched only when a player exists and reports support for
                // command 29. Otherwise the click does nothing and the dialog stays open.
                if (playerHolder != null && ((PlayerCapabilities) playerHolder).supportsCommand(29)) {
                    TrackSelectionSettings parameters = ((PlayerSession) controls.player).getParameters();
                    PlayerHolder currentPlayer = controls.player;
                    TrackSelectionParametersBuilder builder = new TrackSelectionParametersBuilder(parameters);
                    builder.setOption(1);
                    builder.setValue(1);
                    ((PlayerSession) currentPlayer).setParameters(new TrackSelectionSettings(builder));
                    // Label slot 1 is set to the auto-selection string so the menu text matches
                    // the new setting before the dialog closes.
                    controls.names.labels[1] = controls.getResources().getString(R.string.exo_track_selection_auto);
                    controls.dialog.dismiss();
                    return;
                }
                return;
            }
            case 25: {
                ItemHolder itemHolder = (ItemHolder) this.target;
                PlayerControlPanel controls = itemHolder.owner;
                int position = itemHolder.position();
                View anchor = controls.anchorView;
                // Row 0 applies the default item, row 1 applies the override option, and any other
                // row only closes the dialog.
                if (position == 0) {
                    // Calling getClass() on anchor throws NullPointerException here if anchorView
                    // is null, before applyOption is reached.
                    anchor.getClass();
                    controls.applyOption(controls.defaultItem, anchor);
                    return;
                } else if (position == 1) {
                    anchor.getClass();
                    controls.applyOption(controls.overrideOption, anchor);
                    return;
                } else {
                    controls.dialog.dismiss();
                    return;
                }
            }
            case 26: {
                PlayerControlPanel controls = ((TrackSelectionHolder) this.target).controller;
                PlayerHolder playerHolder = controls.player;
                if (playerHolder != null && ((PlayerCapabilities) playerHolder).supportsCommand(29)) {
                    TrackSelectionSettings parameters = ((PlayerSession) controls.player).getParameters();
                    PlayerHolder currentPlayer = controls.player;
                    TrackSelectionParametersBuilder builder = new TrackSelectionParametersBuilder(parameters);
                    // Follows the same guarded copy, adjust and write-back flow as kind 24, but
                    // uses option 3 and text selection flags -3, and changes no label.
                    builder.setOption(3);
                    builder.textSelectionFlags = -3;
                    ((PlayerSession) currentPlayer).setParameters(new TrackSelectionSettings(builder));
                    controls.dialog.dismiss();
                    return;
                }
                return;
            }
            case 27: {
                OverflowAnimator overflowAnimator = (OverflowAnimator) this.target;
                // Hide timers are reset on every click in this branch, even when the view id
                // matches neither overflow button.
                overflowAnimator.resetHideTimers();
                // The clicked view's id picks the animator, so one listener instance can serve
                // both the show and the hide overflow buttons.
                if (view.getId() == R.id.exo_overflow_show) {
                    overflowAnimator.showAnimator.start();
                    return;
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    overflowAnimator.hideAnimator.start();
                    return;
                } else {
                    return;
                }
            }
            case 28: {
                QuotaMenuAction quotaMenuAction = (QuotaMenuAction) this.target;
                int defaultValue = QuotaGenerationActivity.DEFAULT_VALUE;
                quotaMenuAction.invoke();
                return;
            }
            default: {
                // Any unmatched kind lands here, casts the target to the quota recharge screen and
                // submits the redeem.
                QuotaRechargeActivity quotaRechargeActivity = (QuotaRechargeActivity) this.target;
                int defaultValue = QuotaRechargeActivity.DEFAULT_QUOTA;
                quotaRechargeActivity.submitRedeem();
                return;
            }
        }
    }
}
