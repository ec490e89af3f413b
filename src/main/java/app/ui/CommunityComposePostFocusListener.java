/*
 * Reacts to focus changes on the post-composing screen. Action 0 restyles the title, and any other
 * action refreshes the content card. Neither call looks at hasFocus, so each runs both when the
 * view gains focus and when it loses it.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.CommunityComposePostActivity;

public final class CommunityComposePostFocusListener implements View.OnFocusChangeListener {
  public final int action;
  public final CommunityComposePostActivity activity;

  public CommunityComposePostFocusListener(CommunityComposePostActivity activity, int action) {
    super();
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    CommunityComposePostActivity activity = this.activity;
    switch (action) {
      case 0: {
        int defaultFlag = CommunityComposePostActivity.DEFAULT_FLAG;
        activity.updateTitleStyle();
        return;
      }
      default: {
        int defaultFlag = CommunityComposePostActivity.DEFAULT_FLAG;
        activity.updateContentCard();
        return;
      }
    }
  }
}
