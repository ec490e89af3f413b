package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.garmerio.userapp.CommunityComposePostActivity;

/**
 * Keeps a compose counter in step with its field: kind 0 is the title ("n/50"), any other kind
 * the body ("n/500").
 */
public final class ComposeTextWatcher implements TextWatcher {
    public final CommunityComposePostActivity activity;
    public final int kind;

    public ComposeTextWatcher(CommunityComposePostActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
        CommunityComposePostActivity activity = this.activity;
        ActivityBinding views = activity.binding;
        // The binding must be set before any text change reaches this watcher, or this throws.
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A null Editable counts as length 0.
        int length = text != null ? text.length() : 0;
        // Any kind other than 0 updates the body counter. The "/50" and "/500" are display text
        // only; this watcher never limits the length.
        switch (this.kind) {
            case 0:
                views.communityComposeTitleCountText.setText(length + "/50");
                // The underline turns from default to outline once the title is no longer blank.
                activity.updateTitleStyle();
                return;
            default:
                views.communityComposeCountText.setText(length + "/500");
                return;
        }
    }
}
