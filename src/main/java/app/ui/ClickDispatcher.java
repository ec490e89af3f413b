/*
 * Routes one View.OnClickListener implementation to many click actions across the app's screens.
 * The integer type picks a switch branch, and the three captured objects are cast to whatever that
 * branch needs. A listener built for a given type must therefore be constructed with arguments of
 * exactly those types, in that order. Most branches dismiss dialogs and call into an activity,
 * open an image gallery, or disable the tapped view and hand work to a background executor. Any
 * exception thrown inside a branch reaches the click caller unchanged.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.CommunityCityActivity;
import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationActivity;
import net.garmerio.userapp.SmartNavigationSearchActivity;

import org.json.JSONObject;

/** Click listener whose behaviour is selected by {@code type}; the three objects are its captured arguments. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Branch selector for onClick: values 0 to 12 pick a dedicated case, and any other value falls
     * through to the default smart navigation search branch.
     */
    public final int type;

    /**
     * The runtime type of each captured argument depends on type; a mismatch surfaces as a
     * ClassCastException when the listener fires, not at construction.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public ClickDispatcher(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            int type = this.type;
            // Reused as the empty default: the second argument to sendText in case 2, the argument
            // of the chat info task in case 3, the fallback nickname in case 9 and the default
            // names in case 12.
            String empty = "";
            Object third = this.third;
            Object second = this.second;
            Object first = this.first;
            switch (type) {
                case 0: {
                    // Case 0 selects a city in the channel rail: it looks up the tapped row's
                    // entry by its adapter position and re-renders the channel panel.
                    CityViewHolder row = (CityViewHolder) first;
                    CityChannelAdapter channelRailAdapter = (CityChannelAdapter) second;
                    CityChannelsActivity cityChannelsActivity = (CityChannelsActivity) third;
                    // getOrNull returns null when the holder's binding position is out of range
                    // (for example RecyclerView's NO_POSITION, -1, while the row is being
                    // removed), so a tap on a stale row does nothing.
                    JSONObject entry = (JSONObject) kotlin.collections.CollectionsKt.getOrNull(channelRailAdapter.cities, row.getBindingAdapterPosition());
                    if (entry != null) {
                        int noFlag = CityChannelsActivity.NO_FLAG;
                        cityChannelsActivity.selectedCityId = entry.optInt("city_id", 0);
                        // When findSelectedCity returns null, the tapped entry itself is rendered,
                        // so the panel always gets a city object.
                        JSONObject city = cityChannelsActivity.findSelectedCity();
                        if (city == null) {
                            city = entry;
                        }
                        CityChannelAdapter serverRailAdapter = cityChannelsActivity.serverRailAdapter;
                        // Kotlin lateinit check: the helper throws, and the following throw null
                        // only tells the Java compiler that the branch ends there. The same
                        // pattern guards every lateinit read below.
                        if (serverRailAdapter == null) {
                            KotlinSupport.throwUninitializedPropertyAccessException("serverRailAdapter");
                            throw null;
                        }
                        ArrayList cityList = cityChannelsActivity.cityList;
                        // The rail is re-bound with the new selection before the panel renders,
                        // and the panel uses the cached unread values held by the activity.
                        serverRailAdapter.setCities(cityChannelsActivity.selectedCityId, cityList);
                        cityChannelsActivity.renderChannelPanel(city, cityChannelsActivity.cachedUnreadFirst, cityChannelsActivity.cachedUnreadSecond);
                        cityChannelsActivity.syncReadReceipts();
                    }
                    return;
                }
                case 1: {
                    AlertDialog appDialog = (AlertDialog) first;
                    CityChatRoomsActivity cityChatRoomsActivity = (CityChatRoomsActivity) second;
                    JSONObject room = (JSONObject) third;
                    // The dialog is closed first, then the chosen room is opened.
                    appDialog.dismiss();
                    cityChatRoomsActivity.openRoom(room);
                    return;
                }
                case 2: {
                    CommunityChatActivity communityChatActivity = (CommunityChatActivity) first;
                    LinearLayout linearLayout = (LinearLayout) second;
                    String messageText = (String) third;
                    List list = CommunityChatActivity.emojiReactionList;
                    ViewGroup viewGroup = communityChatActivity.messagesContainer;
                    if (viewGroup == null) {
                        KotlinSupport.throwUninitializedPropertyAccessException("messagesContainer");
                        throw null;
                    }
                    // The tapped row is removed from the message list first, so it disappears even
                    // when one of the checks below stops the resend.
                    viewGroup.removeView(linearLayout);
                    // Two guards run in order: without send permission the composer state is
                    // refreshed, and with a positive mute time the toast shows the remaining time.
                    // A mute of exactly 0 seconds lets the send go ahead.
                    if (!communityChatActivity.canSend) {
                        ToastHelper.showToast(communityChatActivity, "请先加入聊天室后再发言", 0);
                        communityChatActivity.updateComposerState();
                        return;
                    } else {
                        long muteSeconds = communityChatActivity.muteRemainingSeconds;
                        if (muteSeconds > 0) {
                            ToastHelper.showToast(communityChatActivity, "你已被禁言，还剩 " + CommunityChatActivity.formatDuration(muteSeconds), 0);
                            communityChatActivity.updateInputState();
                            return;
                        }
                        // On a false result from sendText, the text is passed to showSendFailure
                        // and the send state is refreshed.
                        if (!communityChatActivity.sendText(messageText, empty, true)) {
                            communityChatActivity.showSendFailure(messageText);
                            communityChatActivity.refreshSendState();
                        }
                        return;
                    }
                }
                case 3: {
                    AlertDialog appDialog = (AlertDialog) first;
                    AlertDialog parentDialog = (AlertDialog) second;
                    CommunityChatInfoActivity communityChatInfoActivity = (CommunityChatInfoActivity) third;
                    int defaultCode = CommunityChatInfoActivity.defaultCode;
                    // Both the confirmation dialog and the dialog beneath it are closed before the
                    // update task is queued on the background executor with an empty string
                    // argument.
                    appDialog.dismiss();
                    parentDialog.dismiss();
                    communityChatInfoActivity.backgroundExecutor.execute(new ChatInfoUpdateTask2(empty, communityChatInfoActivity, 0));
                    return;
                }
                case 4: {
                    AlertDialog appDialog = (AlertDialog) first;
                    CommunityChatUserProfileActivity communityChatUserProfileActivity = (CommunityChatUserProfileActivity) second;
                    DateFilterOption dateFilterOption = (DateFilterOption) third;
                    int defaultCode = CommunityChatUserProfileActivity.DEFAULT_CODE;
                    appDialog.dismiss();
                    // The option's second component holds the mute length in minutes. Zero or
                    // negative values send nothing, though the dialog is still dismissed.
                    int minutes = ((Number) dateFilterOption.second).intValue();
                    if (minutes > 0) {
                        JSONObject object = new JSONObject();
                        object.put("duration_minutes", minutes);
                        object.put("reason", "聊天室管理员禁言");
                        int cityId = communityChatUserProfileActivity.getCurrentCityId();
                        String channel = communityChatUserProfileActivity.getCurrentChannel();
                        String userName = communityChatUserProfileActivity.getUserName();
                        // The request path is assembled from the community prefix, city id,
                        // channel and user name, then the mute suffix. The two trailing strings
                        // are the messages for failure and success.
                        communityChatUserProfileActivity.requestAsync(JsonUtils.appendPath(JsonUtils.buildPath("/api/realtime/community/", cityId, "/", channel, "/users/"), userName, "/mute"), object, "禁言失败", "已禁言");
                    }
                    return;
                }
                case 5: {
                    CommunityCityActivity communityCityActivity = (CommunityCityActivity) first;
                    ArrayList images = (ArrayList) second;
                    String imageUrl = (String) third;
                    int initialPage = CommunityCityActivity.INITIAL_PAGE;
                    // When the image list is empty, the tapped URL alone is shown, so the gallery
                    // still gets one image. Cases 7 and 8 use the same fallback.
                    ChatUi.showImageGallery(communityCityActivity, images.isEmpty() ? KotlinSupport.singleList(imageUrl) : images, 0);
                    return;
                }
                case 6: {
                    TextView textView = (TextView) first;
                    CommunityCityPickerActivity communityCityPickerActivity = (CommunityCityPickerActivity) second;
                    JSONObject city = (JSONObject) third;
                    LinkedHashSet linkedHashSet = CommunityCityPickerActivity.PRESET_CITIES;
                    KotlinSupport.checkNotNullParameter(city, "$city");
                    // Disabled while the toggle is applied. Only a city with a positive id, tapped
                    // while no save is in progress, is toggled and re-enabled.
                    textView.setEnabled(false);
                    int cityId = city.optInt("city_id", 0);
                    if (cityId > 0 && !communityCityPickerActivity.saving) {
                        boolean optBoolean = city.optBoolean("is_following");
                        boolean z = !optBoolean;
                        // The city object is updated in place: its follow flag is inverted and
                        // stored before the count changes.
                        city.put("is_following", z);
                        // followingCount moves by -1 on unfollow and +1 on follow, clamped at 0.
                        // For example, a count of 0 after an unfollow would become -1 and is reset
                        // to 0.
                        communityCityPickerActivity.followingCount = (optBoolean ? -1 : 1) + communityCityPickerActivity.followingCount;
                        if (communityCityPickerActivity.followingCount < 0) {
                            communityCityPickerActivity.followingCount = 0;
                        }
                        JSONObject cityData = communityCityPickerActivity.cachedResponse;
                        // presetApplied becomes true when the followed ids parsed from the cached
                        // response's cities array differ from originalFollowing. With no cached
                        // response, null is passed to parseFollowedIds.
                        communityCityPickerActivity.presetApplied = !CommunityCityPickerActivity.parseFollowedIds(cityData != null ? cityData.optJSONArray("cities") : null).equals(communityCityPickerActivity.originalFollowing);
                        TextView statusView = communityCityPickerActivity.statusView;
                        if (statusView == null) {
                            KotlinSupport.throwUninitializedPropertyAccessException("statusView");
                            throw null;
                        }
                        // 8 is View.GONE: any previous status message is hidden and cleared before
                        // the controls and chip style are refreshed.
                        statusView.setVisibility(8);
                        TextView statusView2 = communityCityPickerActivity.statusView;
                        if (statusView2 == null) {
                            KotlinSupport.throwUninitializedPropertyAccessException("statusView");
                            throw null;
                        }
                        statusView2.setText("");
                        communityCityPickerActivity.refreshControls();
                        communityCityPickerActivity.styleChip(textView, z);
                        textView.setEnabled(true);
                    }
                    return;
                }
                case 7: {
                    CommunityComposePostActivity communityComposePostActivity = (CommunityComposePostActivity) first;
                    List images = (ArrayList) second;
                    String imageUrl = (String) third;
                    int defaultFlag = CommunityComposePostActivity.DEFAULT_FLAG;
                    ChatUi.showImageGallery(communityComposePostActivity, images.isEmpty() ? KotlinSupport.singleList(imageUrl) : images, 0);
                    return;
                }
                case 8: {
                    CommunityPostDetailActivity communityPostDetailActivity = (CommunityPostDetailActivity) first;
                    ArrayList images = (ArrayList) second;
                    String imageUrl = (String) third;
                    int defaultLimit = CommunityPostDetailActivity.DEFAULT_VALUE;
                    ChatUi.showImageGallery(communityPostDetailActivity, images.isEmpty() ? KotlinSupport.singleList(imageUrl) : images, 0);
                    return;
                }
                case 9: {
                    EditText editText = (EditText) first;
                    MainActivity mainActivity = (MainActivity) second;
                    AlertDialog appDialog = (AlertDialog) third;
                    int requestNone = MainActivity.REQUEST_NONE;
                    Editable text = editText.getText();
                    // A null Editable becomes the empty string, which then fails the length check.
                    // Surrounding spaces are trimmed first, so "  Al  " counts as 2 characters and
                    // passes, while "A" does not.
                    String trimmed = text != null ? KotlinStrings.trim(text.toString()).toString() : null;
                    String nickname = trimmed != null ? trimmed : empty;
                    // Only lengths 2 to 12 inclusive are accepted. On failure the dialog is not
                    // dismissed, so the entered text stays available for correction.
                    if (nickname.length() < 2 || nickname.length() > 12) {
                        String string = mainActivity.getString(R.string.me_nickname_invalid);
                        KotlinSupport.checkNotNullExpressionValue(string, "getString(...)");
                        ToastHelper.showToast(mainActivity, string, 0);
                        return;
                    } else {
                        appDialog.dismiss();
                        MainBinding binding = mainActivity.binding;
                        if (binding == null) {
                            KotlinSupport.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((TextView) binding.statusText).setVisibility(0);
                        MainBinding binding2 = mainActivity.binding;
                        if (binding2 == null) {
                            KotlinSupport.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((TextView) binding2.statusText).setText(mainActivity.getString(R.string.me_saving));
                        // The trimmed nickname is handed, with the activity, to a task on the
                        // background executor.
                        mainActivity.backgroundExecutor.execute(new ApiRequestTask(2, nickname, mainActivity));
                        return;
                    }
                }
                case 10: {
                    NativeChatController nativeChatController = (NativeChatController) first;
                    VideoItem videoItem = (VideoItem) second;
                    TextView textView = (TextView) third;
                    // A non-positive video id shows the generic chat error and leaves the view
                    // enabled. Otherwise the view is disabled before the task is queued, and since
                    // a disabled view receives no clicks, repeated taps do not queue it again.
                    if (videoItem.id <= 0) {
                        String string = nativeChatController.context.getString(R.string.chat_error_generic);
                        KotlinSupport.checkNotNullExpressionValue(string, "getString(...)");
                        nativeChatController.showError(string);
                    } else {
                        textView.setEnabled(false);
                        nativeChatController.executor.execute(new ActionTask(nativeChatController, videoItem, textView, 13));
                    }
                    return;
                }
                case 11: {
                    NativeChatController nativeChatController = (NativeChatController) first;
                    PlaceItem placeItem = (PlaceItem) second;
                    TextView textView = (TextView) third;
                    // Unlike case 10, there is no id check: the view is disabled and the task is
                    // queued with the value 14.
                    textView.setEnabled(false);
                    nativeChatController.executor.execute(new ActionTask(nativeChatController, placeItem, textView, 14));
                    return;
                }
                case 12: {
                    SmartNavigationActivity smartNavigationActivity = (SmartNavigationActivity) first;
                    JSONObject item = (JSONObject) second;
                    JSONObject district = (JSONObject) third;
                    int searchRequest = SmartNavigationActivity.DEFAULT_VALUE;
                    KotlinSupport.checkNotNullParameter(smartNavigationActivity, "this$0");
                    KotlinSupport.checkNotNullParameter(item, "$item");
                    KotlinSupport.checkNotNullParameter(district, "$district");
                    // A blank item_type is replaced with "category" for the item's type, but the
                    // id choice reads the raw field. Only an exact "sub_demand" takes
                    // sub_demand_id, so
                    // {"item_type":"sub_demand","sub_demand_id":7,"category_id":3} yields 7, and a
                    // blank type yields category_id.
                    String itemType = item.optString("item_type");
                    if (StringUtils.isBlank(itemType)) {
                        itemType = "category";
                    }
                    // Missing numeric fields default to 0 and missing names to the empty string.
                    // The district id and name are passed alongside the navigation item.
                    smartNavigationActivity.startSearchOrShowQuotaDialog(new common.NavigationItem(KotlinSupport.areEqual(item.optString("item_type"), "sub_demand") ? item.optInt("sub_demand_id", 0) : item.optInt("category_id", 0), item.optInt("count", 0), item.optInt("parent_category_id", 0), itemType, item.optString("name", empty)), district.optInt("district_id", 0), district.optString("district_name", empty));
                    return;
                }
                // Handles every type other than 0 to 12, so an unexpected type is treated as a
                // search-screen listener and cast accordingly.
                default: {
                    SmartNavigationSearchActivity smartNavigationSearchActivity = (SmartNavigationSearchActivity) first;
                    PlaceCard placeCard = (PlaceCard) second;
                    TextView textView = (TextView) third;
                    int initialValue = SmartNavigationSearchActivity.INITIAL_VALUE;
                    textView.setEnabled(false);
                    smartNavigationSearchActivity.executor.execute(new ActionTask(smartNavigationSearchActivity, placeCard, textView, 16));
                    return;
                }
            }
        } catch (Throwable throwable) {
            // The catch exists only to carry checked exceptions through onClick's signature; the
            // original throwable reaches the caller unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as those from JSONObject.put) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
