package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable with three modes sharing one set of fields. The meaning of each field depends on mode,
 * and each runMode method casts the fields back to the types its constructor stored.
 */
public final class ContactInfoTask implements Runnable {

    // ── fields ────────────────────────────────────────────────────────────────

    public final int mode;

    /**
     * In modes 0 and 2, host is the activity and target is the third status view. In mode 1, host
     * is the ChatPanel and target is the PlaceItem.
     */
    public final Object host;
    public final Object target;
    public final TextView statusView;

    /**
     * In modes 0 and 2, state is the lookup response and extra is the list entry. In mode 1, state
     * is the TargetHolder and extra is the container.
     */
    public final Object state;
    public final Object extra;
    public final TextView primaryView;
    public final TextView secondaryView;

    // ── constructors ──────────────────────────────────────────────────────────

    /**
     * Constructor for the result-applying modes: mode 0 applies a contact lookup result in
     * {@link FavoritesActivity}, any mode other than 0 and 1 applies it in
     * {@link SmartNavigationSearchActivity}.
     *
     * @param host          the activity that shows the result
     * @param statusView    the "查看联系方式" / "收起" action label
     * @param actionTarget  the contact lookup response
     * @param upgradeText   the list entry whose contact is looked up
     * @param messageText   first view passed on to the activity's status binding
     * @param upgradeTarget second view passed on to the activity's status binding; its tag
     *                      is "loaded" once the contact is shown
     * @param dummy         third view passed on to the activity's status binding
     * @param mode          which activity the result is applied to
     */
    public ContactInfoTask(
            BaseActivity host,
            TextView statusView,
            Object actionTarget,
            Object upgradeText,
            TextView messageText,
            TextView upgradeTarget,
            TextView dummy,
            int mode
    ) {
        this.mode = mode;
        this.host = host;
        this.statusView = statusView;
        this.state = actionTarget;
        this.extra = upgradeText;
        this.primaryView = messageText;
        this.secondaryView = upgradeTarget;
        // The third status view goes into target, and runMode0 and runMode2 cast it back to
        // TextView as contactView.
        this.target = dummy;
    }

    /**
     * Mode-1 constructor: requests the contact info of {@code item} through
     * {@code chatPanel} and hands the response to a {@link ContactResultTask}.
     */
    public ContactInfoTask(
            LinearLayout container,
            TextView action,
            TextView detail,
            TextView contactUrl,
            NativeChatController chatPanel,
            PlaceItem item,
            TargetHolder tagKey
    ) {
        // Mode is fixed to 1 so run() always routes this instance to runMode1.
        this.mode = 1;
        this.host = chatPanel;
        this.target = item;
        this.statusView = action;
        this.primaryView = detail;
        this.secondaryView = contactUrl;
        this.state = tagKey;
        this.extra = container;
    }

    // ── Runnable ──────────────────────────────────────────────────────────────

    @Override
    public void run() {
        // The casts in each mode assume the constructor received the matching types, so a mode
        // that doesn't match them fails with ClassCastException.
        try {
            switch (mode) {
                case 0:
                    runMode0();
                    break;
                case 1:
                    runMode1();
                    break;
                default:
                    runMode2();
                    break;
            }
        } catch (Throwable thrown) {
            // Any Throwable, including the checked JSONException from runMode1, is rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // =========================================================================
    // Mode 0 — FavoritesActivity contact result
    // =========================================================================

    /**
     * Applies a contact lookup response to a favorite's views, unless the activity is
     * finishing or destroyed.
     */
    private void runMode0() {
        FavoritesActivity activity = (FavoritesActivity) this.host;
        JsonResult response = (JsonResult) this.state;
        PlaceItem entry = (PlaceItem) this.extra;
        TextView contactView = (TextView) this.target;
        int requestCode = FavoritesActivity.INITIAL_OFFSET;

        JSONObject body = response.json;
        // Views are touched only while the activity is alive. Otherwise the response is dropped
        // and statusView is not re-enabled.
        boolean isActive = !activity.isFinishing() && !activity.isDestroyed();

        if (isActive) {
            // Re-enable the action label.
            statusView.setEnabled(true);

            // A missing body gives empty contact info, which fails the blank check below and takes
            // the error branch.
            String contactInfo = body != null ? body.optString("contact_info") : null;
            if (contactInfo == null) contactInfo = "";

            int statusCode = response.statusCode;
            // Success needs all three: a 2xx status, "ok" true and a non-blank contact_info. For
            // example, 200 with ok=true but a blank contact_info is shown as an error.
            if (200 <= statusCode && statusCode < 300
                    && body != null && body.optBoolean("ok")
                    && !StringUtils.isBlank(contactInfo)) {

                // hasViewedContact is set before the label is chosen, so the label below is always
                // "收起" or "已查看".
                entry.hasViewedContact = true;
                activity.bindContactStatus(
                        primaryView, secondaryView, contactView,
                        ContactStatus.LOADED, contactInfo);

                // Label: "收起" once the contact is loaded, "已查看" if already viewed, "查看联系方式" otherwise.
                boolean viewed = entry.hasViewedContact;
                statusView.setText(
                        KotlinIntrinsics.equal(secondaryView.getTag(), (Object) "loaded")
                                ? "收起"
                                : viewed ? "已查看" : "查看联系方式");

            } else {
                // The server's message is preferred. A missing or blank one falls back to the
                // localized failure string.
                String optString = body != null ? body.optString("message") : null;
                if (optString == null) optString = "";
                if (StringUtils.isBlank(optString)) {
                    optString = activity.getString(R.string.chat_label_contact_failed);
                    KotlinIntrinsics.checkNotNullExpressionValue(optString, "getString(...)");
                }
                activity.bindContactStatus(
                        primaryView, secondaryView, contactView,
                        ContactStatus.ERROR, optString);
            }
        }
    }

    // =========================================================================
    // Mode 1 — ChatPanel contact request
    // =========================================================================

    /**
     * Posts the device fingerprint to {@code /api/places/{slug}/contact} and hands the
     * response to a {@link ContactResultTask} posted through the chat panel.
     */
    private void runMode1() throws JSONException {
        NativeChatController chatPanel = (NativeChatController) this.host;
        PlaceItem item = (PlaceItem) this.target;
        TargetHolder tagKey = (TargetHolder) this.state;
        LinearLayout container = (LinearLayout) this.extra;

        String slug = String.valueOf(item.id);

        String path = JsonUtils.joinPath(slug, "/api/places/", "/contact");
        JSONObject payload = new JSONObject().put("device_fingerprint",
                ConnectionHelper.deviceFingerprint(chatPanel.activity));
        KotlinIntrinsics.checkNotNullExpressionValue(payload, "put(...)");
        JsonResult response = chatPanel.postJson(path, payload);

        // This mode touches no views itself. View updates are left to the ContactResultTask posted
        // through chatPanel.postOnMain.
        chatPanel.postOnMain(new ContactResultTask(response, item, chatPanel,
                this.statusView, this.primaryView, this.secondaryView, tagKey, container));
    }

    // =========================================================================
    // Mode 2 — SmartNavigationSearchActivity contact result
    // =========================================================================

    /**
     * Applies a contact lookup response to a search result's views, unless the activity is
     * finishing or destroyed.
     */
    private void runMode2() {
        SmartNavigationSearchActivity activity = (SmartNavigationSearchActivity) this.host;
        JsonResult response = (JsonResult) this.state;
        PlaceCard entry = (PlaceCard) this.extra;
        TextView contactView = (TextView) this.target;
        int requestCode = SmartNavigationSearchActivity.INITIAL_VALUE;

        // Unlike mode 0, success here does not require a non-blank contact_info, so a blank value
        // is bound as READY.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            statusView.setEnabled(true);

            JSONObject body = response.json;
            String contactInfo = body != null ? body.optString("contact_info") : null;
            String shownInfo = contactInfo == null ? "" : contactInfo;

            int statusCode = response.statusCode;
            if (200 <= statusCode && statusCode < 300 && body != null && body.optBoolean("ok")) {
                entry.hasViewedContact = true;
                activity.applyStatus(
                        primaryView, secondaryView, contactView,
                        ContactStatus.LOADED, shownInfo);
            } else {
                String message = body != null ? body.optString("message") : null;
                if (message == null) message = "";
                if (StringUtils.isBlank(message)) {
                    message = activity.getString(R.string.chat_label_contact_failed);
                }
                activity.applyStatus(
                        primaryView, secondaryView, contactView,
                        ContactStatus.ERROR, message);
            }
            // The label is set in both branches and read after applyStatus, so any tag
            // change made there is reflected.
            statusView.setText(activity.getActionLabel(entry.hasViewedContact,
                    KotlinIntrinsics.equal(secondaryView.getTag(), (Object) "loaded")));
        }
    }

    // Rethrows checked exceptions from the modes unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions leave run()
        // undeclared. This method never returns normally.
        throw (T) thrown;
    }
}
