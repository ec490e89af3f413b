/*
 * A single View.OnClickListener serves many screens: the kind field picks one of twenty-three
 * numbered branches or the default, and each branch casts target and argument to the types that
 * branch expects. Most branches open a detail or profile screen with extras taken from a JSON
 * object or item, change a screen's selected filter and reload it, copy loaded contact text to the
 * clipboard, hand a chosen message back to the calling screen as a result, or flip an expanded
 * flag and redraw. Nothing is checked when the handler is built, so kind must match the objects
 * passed in, or the click fails with a ClassCastException.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import java.util.LinkedHashMap;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;
import net.garmerio.userapp.CommunityChatSearchActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.CommunityCityActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.InviteLeaderboardActivity;
import net.garmerio.userapp.MyPostsActivity;
import net.garmerio.userapp.PinnedMessagesActivity;
import net.garmerio.userapp.QuotaDetailActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;
import net.garmerio.userapp.UsageDetailActivity;
import net.garmerio.userapp.UserLevelActivity;
import net.garmerio.userapp.VideoPlayerActivity;

import org.json.JSONObject;

/** Shared click listener; {@link #kind} selects which screen's action runs. */
public final class ClickHandler3 implements View.OnClickListener {
    /**
     * Any value other than 0 to 22 reaches the default branch, which treats target as a
     * UserLevelActivity and argument as a String.
     */
    public final int kind;
    /**
     * The runtime types of target and argument depend entirely on kind; onClick casts them without
     * checks.
     */
    public final Object target;
    public final Object argument;

    /**
     * Parameter order is target, kind, argument, so the screen or data object comes first or last
     * depending on what the chosen branch reads from each field.
     */
    public ClickHandler3(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind to 5: the dialog goes into target and the listener into argument, which is the
     * layout that branch reads back.
     */
    public ClickHandler3(AlertDialog dialog, ChipClickHandler listener) {
        this.kind = 5;
        this.target = dialog;
        this.argument = (LambdaBase) listener;
    }

    /**
     * The activity is stored in argument and the message in target, the reverse of the parameter
     * order; branches 4, 10 and 18 read the message from target and the activity from argument.
     */
    public ClickHandler3(BaseActivity activity, JSONObject message, int kind) {
        this.kind = kind;
        this.argument = activity;
        this.target = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                JSONObject post = (JSONObject) this.target;
                CityChannelContentActivity activity = (CityChannelContentActivity) this.argument;
                // optInt falls back to 0 when "id" is missing or not numeric, so a post such as
                // {"title":"x"} gets 0 and the tap does nothing.
                int postId = post.optInt("id", 0);
                if (postId > 0) {
                    // Unlike kinds 7, 12 and 15, which call startActivity, this branch starts the
                    // detail screen through the activity's editLauncher.
                    ActivityResultLauncherHolder launcher = activity.editLauncher;
                    String title = post.optString("title");
                    Intent intent = new Intent(activity, CommunityPostDetailActivity.class)
                            .putExtra("extra_post_id", postId).putExtra("extra_post_title", title);
                    launcher.launch(intent);
                }
                return;
            }
            case 1: {
                String key = (String) this.target;
                CityChannelContentActivity activity = (CityChannelContentActivity) this.argument;
                // The key is trimmed before the comparison, so " news " and "news" match, and
                // tapping the tag that is already selected does no reload.
                String trimmedKey = KotlinStrings.trim(key).toString();
                if (!Checks.areEqual(activity.selectedTag, trimmedKey)) {
                    activity.selectedTag = trimmedKey;
                    // The old content is cleared before loadContent(true, true) runs, and both
                    // happen only when the tag really changes.
                    activity.clearContent();
                    activity.loadContent(true, true);
                }
                return;
            }
            case 2: {
                CommunityChatActivity activity = (CommunityChatActivity) this.target;
                View unreadView = (TextView) this.argument;
                // The unread counter is reset before the badge is hidden, so the count and the
                // badge agree.
                activity.unreadCount = 0;
                // 8 is View.GONE, so the badge also gives up its layout space.
                unreadView.setVisibility(8);
                activity.scrollToLatest();
                return;
            }
            case 3: {
                CommunityChatMemberSearchActivity activity = (CommunityChatMemberSearchActivity) this.target;
                String userId = (String) this.argument;
                String trimmedId = KotlinStrings.trim(userId).toString();
                // A blank id after trimming is ignored with no feedback, unlike kind 14, which
                // shows a toast.
                if (!StringUtils.isBlank(trimmedId)) {
                    // The values come from holders through getValue(); the city id is cast through
                    // Number, so any boxed numeric type gives the int extra.
                    int cityId = ((Number) activity.cityId.getValue()).intValue();
                    String cityName = (String) activity.cityName.getValue();
                    String channel = (String) activity.channel.getValue();
                    String title = (String) activity.title.getValue();
                    Intent intent = new Intent(activity, CommunityChatUserProfileActivity.class)
                            .putExtra("extra_city_id", cityId).putExtra("extra_city_name", cityName)
                            .putExtra("extra_channel", channel).putExtra("extra_title", title)
                            .putExtra("extra_target_user_id", trimmedId);
                    activity.startActivity(intent);
                }
                return;
            }
            case 4: {
                CommunityChatSearchActivity activity = (CommunityChatSearchActivity) this.argument;
                JSONObject message = (JSONObject) this.target;
                // -1 is Activity.RESULT_OK; the message travels as its JSON text, and the
                // receiving screen has to parse it back.
                activity.setResult(-1, new Intent().putExtra("result_message_json", message.toString()));
                activity.finish();
                return;
            }
            case 5: {
                AlertDialog dialog = (AlertDialog) this.target;
                LambdaBase action = (LambdaBase) this.argument;
                // The dialog is dismissed before onConfirm runs, so the confirm action starts with
                // the dialog already closed.
                dialog.dismiss();
                ((ChipClickHandler) action).onConfirm();
                return;
            }
            case 6: {
                String category = (String) this.target;
                CommunityCityActivity activity = (CommunityCityActivity) this.argument;
                String trimmedCategory = KotlinStrings.trim(category).toString();
                // Same trim-and-compare rule as kind 1; only a changed category updates the
                // subtitle and reloads the posts.
                if (!Checks.areEqual(activity.subtitle, trimmedCategory)) {
                    activity.subtitle = trimmedCategory;
                    activity.loadPosts();
                }
                return;
            }
            case 7: {
                JSONObject post = (JSONObject) this.target;
                Context context = (CommunityCityActivity) this.argument;
                // Same positive-id rule as kind 0, but here the detail screen is started with a
                // plain startActivity from the city screen's context.
                int postId = post.optInt("id", 0);
                if (postId > 0) {
                    String title = post.optString("title");
                    Intent intent = new Intent(context, CommunityPostDetailActivity.class)
                            .putExtra("extra_post_id", postId).putExtra("extra_post_title", title);
                    context.startActivity(intent);
                }
                return;
            }
            case 8: {
                CommunityComposePostActivity activity = (CommunityComposePostActivity) this.target;
                String tag = (String) this.argument;
                // The tag is stored as given, without trimming, and the chips are then redrawn to
                // show the new selection.
                activity.selectedTag = tag;
                activity.renderTagChips();
                return;
            }
            case 9: {
                AlertDialog dialog = (AlertDialog) this.target;
                // Same behaviour as kind 5, but this branch is reached through the general
                // constructor.
                dialog.dismiss();
                ((ChipClickHandler) this.argument).onConfirm();
                return;
            }
            case 10: {
                CommunityPostDetailActivity activity = (CommunityPostDetailActivity) this.argument;
                JSONObject reply = (JSONObject) this.target;
                // Replies without a positive id are skipped; for others a delete dialog opens with
                // fixed prompt text and a DeleteReplyAction built from the activity and the reply
                // id.
                int replyId = reply.optInt("id", 0);
                if (replyId > 0) {
                    activity.showDeleteDialog("\u786e\u8ba4\u5220\u9664\u8fd9\u6761\u56de\u590d\u5417\uff1f",
                            new DeleteReplyAction(activity, replyId, 0));
                }
                return;
            }
            case 11: {
                Context context = (FavoritesActivity) this.target;
                VideoItem item = (VideoItem) this.argument;
                // There is no id check here, so a video item with id 0 still opens the player.
                int videoId = item.id;
                String title = item.title;
                String fallbackUrl = item.fallbackUrl;
                Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("extra_video_id", videoId)
                        .putExtra("extra_title", title).putExtra("extra_fallback_url", fallbackUrl);
                context.startActivity(intent);
                return;
            }
            case 12: {
                PostItem item = (PostItem) this.target;
                Context context = (FavoritesActivity) this.argument;
                int postId = item.id;
                // Post items from favorites follow the same positive-id rule as JSON posts.
                if (postId > 0) {
                    String title = item.title;
                    Intent intent = new Intent(context, CommunityPostDetailActivity.class)
                            .putExtra("extra_post_id", postId).putExtra("extra_post_title", title);
                    context.startActivity(intent);
                }
                return;
            }
            case 13: {
                TextView contactView = (TextView) this.target;
                Context context = (FavoritesActivity) this.argument;
                CharSequence text = contactView.getText();
                // Null text becomes an empty string before trimming, which then fails the blank
                // check below.
                String raw = text != null ? text.toString() : null;
                String contact = KotlinStrings.trim(raw != null ? raw : "").toString();
                // Only copy once the contact info has actually been loaded into the view.
                if (Checks.areEqual(contactView.getTag(), "loaded") && !StringUtils.isBlank(contact)) {
                    // If the clipboard service is missing or of another type, nothing is copied,
                    // but the "copied" toast below still shows.
                    Object systemService = context.getSystemService("clipboard");
                    ClipboardManager manager = systemService instanceof ClipboardManager
                            ? (ClipboardManager) systemService : null;
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("contact_info", contact));
                    }
                    String message = context.getString(R.string.chat_copy_done);
                    // The 0 passed here matches Toast.LENGTH_SHORT.
                    ToastHelper.showToast(context, message, 0);
                }
                return;
            }
            case 14: {
                Context context = (InviteLeaderboardActivity) this.target;
                String userId = (String) this.argument;
                String trimmedId = KotlinStrings.trim(userId).toString();
                // A blank id shows a fixed toast text instead of opening the profile.
                if (StringUtils.isBlank(trimmedId)) {
                    ToastHelper.showToast(context, "\u7528\u6237\u8d44\u6599\u6682\u4e0d\u53ef\u7528", 0);
                } else {
                    Intent intent = new Intent(context, CommunityChatUserProfileActivity.class)
                            .putExtra("extra_target_user_id", trimmedId);
                    context.startActivity(intent);
                }
                return;
            }
            case 15: {
                JSONObject post = (JSONObject) this.target;
                Context context = (MyPostsActivity) this.argument;
                int postId = post.optInt("id", 0);
                if (postId > 0) {
                    String title = post.optString("title");
                    Intent intent = new Intent(context, CommunityPostDetailActivity.class)
                            .putExtra("extra_post_id", postId).putExtra("extra_post_title", title);
                    context.startActivity(intent);
                }
                return;
            }
            case 16: {
                TextView contactView = (TextView) this.target;
                NativeChatController controller = (NativeChatController) this.argument;
                // Same copy rule as kind 13, but the context comes from the controller and the
                // confirmation goes through controller.showToast.
                Context context = controller.context;
                CharSequence text = contactView.getText();
                String raw = text != null ? text.toString() : null;
                String contact = KotlinStrings.trim(raw != null ? raw : "").toString();
                if (Checks.areEqual(contactView.getTag(), "loaded") && !StringUtils.isBlank(contact)) {
                    Object systemService = context.getSystemService("clipboard");
                    ClipboardManager manager = systemService instanceof ClipboardManager
                            ? (ClipboardManager) systemService : null;
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("contact_info", contact));
                    }
                    String message = context.getString(R.string.chat_copy_done);
                    controller.showToast(message);
                }
                return;
            }
            case 17: {
                NativeChatController controller = (NativeChatController) this.target;
                SearchQuery query = (SearchQuery) this.argument;
                String text = query.text;
                String action = query.action;
                // Taps that arrive while the controller is loading are dropped, not queued.
                if (!controller.loading) {
                    // A plain question carries no action, or the "query" action.
                    if (Checks.areEqual(action, "") || Checks.areEqual(action, "query")) {
                        // An empty action or "query" counts as a plain question, so only the text
                        // is passed to ask.
                        NativeChatController.ask$default(controller, text, null, null, 6);
                    } else {
                        // Any other action string is passed along with the text.
                        NativeChatController.ask$default(controller, text, action, null, 4);
                    }
                }
                return;
            }
            case 18: {
                PinnedMessagesActivity activity = (PinnedMessagesActivity) this.argument;
                JSONObject message = (JSONObject) this.target;
                // pinsUpdated travels with the chosen message, so the caller hears of pin changes
                // even when the screen closes by picking a message.
                activity.setResult(-1,
                        new Intent().putExtra("result_pins_updated", activity.pinsUpdated)
                                .putExtra("result_message_json", message.toString()));
                activity.finish();
                return;
            }
            case 19: {
                QuotaDetailActivity activity = (QuotaDetailActivity) this.target;
                FilterOption option = (FilterOption) this.argument;
                LinkedHashMap map = activity.expandedState;
                String key = option.key;
                // A key with no entry counts as collapsed: the first tap stores true, the second
                // false, and so on.
                Boolean expanded = (Boolean) map.get(key);
                map.put(key, !(expanded == null ? Boolean.FALSE : expanded));
                // The list is redrawn after the map changes, so the new expanded state shows.
                activity.renderItems();
                return;
            }
            case 20: {
                DistrictItemAction handler = (DistrictItemAction) this.target;
                common.NavigationItem item = (common.NavigationItem) this.argument;
                // The click is passed straight to the handler's onItemClick with the stored
                // navigation item.
                handler.onItemClick(item);
                return;
            }
            case 21: {
                TextView contactView = (TextView) this.target;
                Context context = (SmartNavigationSearchActivity) this.argument;
                CharSequence text = contactView.getText();
                String raw = text != null ? text.toString() : null;
                String contact = KotlinStrings.trim(raw != null ? raw : "").toString();
                if (Checks.areEqual(contactView.getTag(), "loaded") && !StringUtils.isBlank(contact)) {
                    Object systemService = context.getSystemService("clipboard");
                    ClipboardManager manager = systemService instanceof ClipboardManager
                            ? (ClipboardManager) systemService : null;
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("contact_info", contact));
                    }
                    // Same copy rule as kind 13, but the confirmation uses Toast directly with a
                    // short duration.
                    Toast.makeText(context, context.getString(R.string.chat_copy_done), 0).show();
                }
                return;
            }
            case 22: {
                UsageDetailActivity activity = (UsageDetailActivity) this.target;
                FilterItem filter = (FilterItem) this.argument;
                LinkedHashMap map = activity.expandedStates;
                String key = filter.key;
                Boolean expanded = (Boolean) map.get(key);
                // Same toggle rule as kind 19; a missing key starts from false.
                map.put(key, !(expanded == null ? Boolean.FALSE : expanded));
                activity.renderSections();
                return;
            }
            default: {
                UserLevelActivity activity = (UserLevelActivity) this.target;
                String label = (String) this.argument;
                if (!Checks.areEqual(activity.selectedLevel, label)) {
                    activity.selectedLevel = label;
                    JSONObject levelData = activity.levelData;
                    // If levelData has not been set yet, only the selected level is stored and
                    // nothing is rebound.
                    if (levelData != null) {
                        activity.bindLevelData(levelData);
                    }
                }
                return;
            }
        }
    }
}
