package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import net.garmerio.userapp.R;

/**
 * Applies a contact lookup response to a place's contact panel in the main screen's chat, on the
 * UI thread (posted by ContactInfoTask mode 1), unless the activity is finishing or destroyed: the
 * contact or the error message is shown, and the toggle held in toggleHolder is enabled again with
 * its label.
 */
public final class ContactResultTask implements Runnable {
    public final JsonResult response;
    public final PlaceItem item;
    public final NativeChatController controller;
    public final TextView statusBadge;
    public final TextView contactText;
    public final TextView copyButton;
    public final TargetHolder toggleHolder;
    public final LinearLayout panel;

    public ContactResultTask(JsonResult response, PlaceItem item, NativeChatController controller, TextView statusBadge, TextView contactText, TextView copyButton, TargetHolder toggleHolder, LinearLayout panel) {
        this.response = response;
        this.item = item;
        this.controller = controller;
        this.statusBadge = statusBadge;
        this.contactText = contactText;
        this.copyButton = copyButton;
        this.toggleHolder = toggleHolder;
        this.panel = panel;
    }

    @Override
    public final void run() {
        NativeChatController controller = this.controller;
        // A finishing or destroyed screen's views are left untouched.
        if (controller.activity.isFinishing() || controller.activity.isDestroyed()) {
            return;
        }
        // The holder must hold a TextView. It is re-enabled on both success and failure.
        TextView toggle = (TextView) this.toggleHolder.value;
        toggle.setEnabled(true);
        JSONObject body = this.response.json;
        // A null body gives "", which is blank, so it falls to the error branch.
        String contactInfo = body != null ? body.optString("contact_info") : "";
        int statusCode = this.response.statusCode;
        // Success needs a 2xx status, "ok" true and a non-blank contact_info.
        if (200 <= statusCode && statusCode < 300 && body != null && body.optBoolean("ok") && !StringUtils.isBlank(contactInfo)) {
            // Only success sets the flag, and nothing here clears it again.
            this.item.hasViewedContact = true;
            controller.updateContactStatus(this.statusBadge, this.contactText, this.copyButton, ContactStatus.LOADED, contactInfo);
        } else {
            // Used when the response carries no message of its own.
            String message = this.response.messageOrDefault(controller.context.getString(R.string.chat_label_contact_failed));
            controller.updateContactStatus(this.statusBadge, this.contactText, this.copyButton, ContactStatus.ERROR, message);
        }
        // The panel counts as open while it is visible and shows a loaded contact.
        boolean expanded = this.panel.getVisibility() == View.VISIBLE && KotlinIntrinsics.areEqual(this.contactText.getTag(), "loaded");
        // The label is computed after updateContactStatus, so expanded reads the tag as that call
        // left it.
        toggle.setText(controller.contactLabel(this.item.hasViewedContact, expanded));
    }
}
