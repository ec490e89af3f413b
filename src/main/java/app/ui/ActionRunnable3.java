/*
 * Runs one small task chosen by the integer kind, with target and payload cast to whatever types
 * that kind needs. run() switches on kind: short cases are written inline, and longer ones call
 * the private methods above it. Many kinds come in pairs. A background kind makes a blocking
 * request and then posts a follow-up runnable with the result to the UI thread, as with 0 then 2,
 * 12 then 13, and 27 then 28. UI-side kinds such as 2, 13, 14 and 15 return without touching views
 * once the activity is finishing or destroyed. Any throwable is rethrown unchanged through
 * sneakyThrow.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.offline.DownloadRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.garmerio.userapp.AccountActionActivity;
import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;
import net.garmerio.userapp.CommunityChatSearchActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.CommunityCityActivity;
import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.HelpActivity;
import net.garmerio.userapp.InviteLeaderboardActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is plain data: the three final fields fix which branch run() takes and what it
 * works on. An instance can therefore be built on one thread and posted to another thread or
 * handler unchanged.
 */
public final class ActionRunnable3 implements Runnable {
    /**
     * Selects the case in run(). Values 0 to 28 have their own branches. Any other value falls
     * into the default branch, which reads target as an ItemSource and payload as a Consumer. A
     * kind paired with the wrong target or payload type fails with ClassCastException when run()
     * casts them.
     */
    public final int kind;
    /**
     * Object the task acts on, usually an activity or controller, with its type set by kind. In
     * kind 23 the roles are swapped: target holds the JsonResult and payload holds the
     * HelpActivity.
     */
    public final Object target;
    /**
     * Data the task consumes, such as a JsonResult from a finished request, a query string, a Uri
     * or a nested Runnable. It may be null only where the branch handles null, as kind 1 does for
     * a missing contact binding.
     */
    public final Object payload;

    /**
     * General constructor. The argument order is target, kind, payload, which differs from the
     * field order. The two shorter constructors at the end fix kind to 12 and to 6.
     */
    public ActionRunnable3(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 15, run on the UI thread with the city-page response. A 403 shows a toast and closes
     * the page, and any other failure shows the message in the status text. On success it stores
     * the title, selected tag and tag list on the activity, rebuilds the tag chip row, and then
     * rebuilds the post list as one card per post. Each card can have a badge line, a place
     * preview and a meta line. Every access to activity.binding rechecks for null and goes to
     * Checks.throwUninitialized if it has not been set.
     */
    private final void renderCityPosts() {
        CommunityCityActivity activity = (CommunityCityActivity) this.target;
        JsonResult result = (JsonResult) this.payload;
        int initialPage = CommunityCityActivity.INITIAL_PAGE;
        // Views may already be torn down when the response arrives, so a finishing or destroyed
        // activity gets no work done at all.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!result.isSuccess()) {
                String message = result.messageOrDefault("加载帖子失败，请稍后再试");
                // Status 403 is handled apart from other failures. Instead of leaving the error on
                // the page, the message is shown as a toast and the activity finishes.
                if (result.statusCode == 403) {
                    ToastHelper.showToast(activity, message, 0);
                    activity.finish();
                    return;
                }
                CommunityCityBinding cityBinding = activity.binding;
                if (cityBinding == null) {
                    Checks.throwUninitialized("binding");
                    throw null;
                }
                ((TextView) cityBinding.statusText).setText(message);
                CommunityCityBinding cityBinding2 = activity.binding;
                if (cityBinding2 == null) {
                    Checks.throwUninitialized("binding");
                    throw null;
                }
                ((TextView) cityBinding2.statusText).setVisibility(0);
                return;
            }
            // A successful result may still carry no JSON. An empty object makes every later optX
            // call return its default (empty string, zero, null array) instead of failing.
            JSONObject json = result.json;
            if (json == null) {
                json = new JSONObject();
            }
            JSONObject city = json.optJSONObject("city");
            if (city == null) {
                city = new JSONObject();
            }
            String cityName = city.optString("name");
            // The city name from the response wins; when it is empty, the title comes from
            // activity.titleProvider.
            activity.title = StringUtils.isNullOrEmpty(cityName) ? (String) activity.titleProvider.get() : cityName;
            // selected_tag is kept in activity.subtitle and tag_options in activity.posts. Both
            // drive chip selection below, so they must be assigned before the chip row is rebuilt.
            // optString gives an empty string for a missing key, so subtitle is empty when no tag
            // is selected.
            String selectedTag = json.optString("selected_tag");
            activity.subtitle = selectedTag == null ? "" : selectedTag;
            JSONArray tagOptions = json.optJSONArray("tag_options");
            activity.posts = tagOptions == null ? new JSONArray() : tagOptions;
            CommunityCityBinding cityBinding3 = activity.binding;
            if (cityBinding3 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            TextView titleView = (TextView) cityBinding3.titleText;
            String title = activity.title;
            // The heading uses the title just computed and falls back to a fixed forum label when
            // neither the response nor titleProvider gave text.
            titleView.setText(StringUtils.isNullOrEmpty(title) ? "城市讨论区" : title);
            CommunityCityBinding cityBinding4 = activity.binding;
            if (cityBinding4 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((TextView) cityBinding4.statsText)
                    .setText(CommunityCityActivity.formatStats(city.optInt("follow_count", 0), city.optInt("place_count", 0)));
            CommunityCityBinding cityBinding5 = activity.binding;
            if (cityBinding5 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((LinearLayout) cityBinding5.chipRow).removeAllViews();
            // The chip row is rebuilt from scratch. The catch-all chip comes first, with an empty
            // key, and is selected only when no tag is selected; then one chip follows per tag.
            // For example, with subtitle "food" and tags food and bars, only the food chip is
            // marked selected.
            activity.addChip("全部", "", StringUtils.isNullOrEmpty(activity.subtitle));
            int tagCount = activity.posts.length();
            for (int tagIndex = 0; tagIndex < tagCount; tagIndex++) {
                JSONObject tag = activity.posts.optJSONObject(tagIndex);
                if (tag != null) {
                    String key = tag.optString("key");
                    String label = tag.optString("label");
                    // A tag without a label is shown by its key, so the chip always has text. The
                    // key is what addChip compares for selection; the label is what it displays.
                    if (StringUtils.isNullOrEmpty(label)) {
                        label = key;
                    }
                    Checks.checkNotNull(label);
                    Checks.checkNotNull(key);
                    activity.addChip(label, key, Checks.areEqual(activity.subtitle, key));
                }
            }
            // The post list is separate from tag_options, and a missing posts array renders as an
            // empty list.
            JSONArray posts = json.optJSONArray("posts");
            if (posts == null) {
                posts = new JSONArray();
            }
            CommunityCityBinding cityBinding6 = activity.binding;
            if (cityBinding6 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((LinearLayout) cityBinding6.postsContainer).removeAllViews();
            CommunityCityBinding cityBinding7 = activity.binding;
            if (cityBinding7 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((TextView) cityBinding7.statusText).setVisibility(8);
            CommunityCityBinding cityBinding8 = activity.binding;
            if (cityBinding8 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((TextView) cityBinding8.emptyView).setVisibility(posts.length() == 0 ? 0 : 8);
            int postCount = posts.length();
            for (int postIndex = 0; postIndex < postCount; postIndex++) {
                JSONObject post = posts.optJSONObject(postIndex);
                if (post != null) {
                    // Each card is a vertical LinearLayout with 14 dp side and 12 dp vertical
                    // padding. It is clickable, and ClickHandler3 receives the post object when
                    // the card is tapped.
                    LinearLayout card = new LinearLayout(activity);
                    card.setOrientation(1);
                    card.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_section_card_background));
                    card.setPadding(activity.dpToPx(14), activity.dpToPx(12), activity.dpToPx(14), activity.dpToPx(12));
                    card.setClickable(true);
                    card.setFocusable(true);
                    card.setOnClickListener(new ClickHandler3(post, 7, activity));
                    // The badge line collects at most two parts: a pinned marker when is_pinned is
                    // true, and tag_label when it is non-empty. With both present the result reads
                    // "<pinned> · <tag>". With neither, no badge view is added.
                    StringList badges = new StringList();
                    if (post.optBoolean("is_pinned")) {
                        badges.add("置顶");
                    }
                    String tagLabel = JsonUtils.optString(post, "tag_label", "optString(...)");
                    if (StringUtils.isNullOrEmpty(tagLabel)) {
                        tagLabel = null;
                    }
                    if (tagLabel != null) {
                        badges.add(tagLabel);
                    }
                    String badgeLine = CollectionUtils.joinToString$default(Checks.toList(badges), " · ", null, 62);
                    if (!StringUtils.isNullOrEmpty(badgeLine)) {
                        TextView badgeView = new TextView(activity);
                        badgeView.setText(badgeLine);
                        badgeView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                        badgeView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted_alt));
                        card.addView(badgeView);
                    }
                    TextView titleText = new TextView(activity);
                    titleText.setText(post.optString("title"));
                    titleText.setTextAppearance(R.style.YuleCommunityTextTitle);
                    // The title gets 8 dp of top padding only when a badge line sits above it, so
                    // a card without badges starts flush with its padding.
                    if (!StringUtils.isNullOrEmpty(badgeLine)) {
                        titleText.setPadding(0, activity.dpToPx(8), 0, 0);
                    }
                    card.addView(titleText);
                    TextView contentText = new TextView(activity);
                    contentText.setText(post.optString("content"));
                    contentText.setTextAppearance(R.style.YuleCommunityTextBody);
                    contentText.setPadding(0, activity.dpToPx(8), 0, 0);
                    contentText.setMaxLines(4);
                    card.addView(contentText);
                    // place_preview adds a nested card inside the post card; posts without it skip
                    // the whole block.
                    JSONObject place = post.optJSONObject("place_preview");
                    if (place != null) {
                        LinearLayout placeCard = new LinearLayout(activity);
                        placeCard.setOrientation(1);
                        placeCard.setBackground(DrawableHelper.getDrawable(activity, R.drawable.me_section_background));
                        placeCard.setPadding(activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12));
                        String rawCover = place.optString("cover");
                        Checks.checkNotNullExpressionValue(rawCover, "optString(...)");
                        String coverUrl = activity.resolveUrl(rawCover);
                        // coverUrls lists every distinct, non-empty resolved image URL. The covers
                        // array comes first, in order, then the single cover field if it is not
                        // already present. For example, covers [a, b, a] with cover c give [a, b,
                        // c], and no covers with cover a give [a]. The list size decides the
                        // multi-image chip, and the list goes to the click handler.
                        ArrayList coverUrls = new ArrayList<>();
                        JSONArray covers = place.optJSONArray("covers");
                        if (covers != null) {
                            int coverCount = covers.length();
                            for (int coverIndex = 0; coverIndex < coverCount; coverIndex++) {
                                String rawItem = covers.optString(coverIndex);
                                Checks.checkNotNullExpressionValue(rawItem, "optString(...)");
                                String itemUrl = activity.resolveUrl(rawItem);
                                if (!StringUtils.isNullOrEmpty(itemUrl) && !coverUrls.contains(itemUrl)) {
                                    coverUrls.add(itemUrl);
                                }
                            }
                        }
                        String rawFallback = place.optString("cover");
                        Checks.checkNotNullExpressionValue(rawFallback, "optString(...)");
                        String fallbackUrl = activity.resolveUrl(rawFallback);
                        if (!StringUtils.isNullOrEmpty(fallbackUrl) && !coverUrls.contains(fallbackUrl)) {
                            coverUrls.add(fallbackUrl);
                        }
                        // The cover frame is built only when the single cover field resolves to a
                        // non-empty URL. A place with only a covers array gets no image frame, and
                        // its name then gets no top padding.
                        if (!StringUtils.isNullOrEmpty(coverUrl)) {
                            FrameLayout coverFrame = new FrameLayout(activity);
                            coverFrame.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_cover_background));
                            ImageView coverView = new ImageView(activity);
                            coverView.setLayoutParams(new FrameLayout.LayoutParams(-1, activity.dpToPx(124)));
                            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // An empty resolved URL clears any pending Glide request on the view
                            // and removes its drawable. Otherwise Glide loads a GlideUrl whose
                            // headers ConnectionHelper.fillHeaders fills for this URL.
                            // DiskCacheStrategy.DATA stores the downloaded source bytes on disk.
                            String imageUrl = activity.resolveUrl(coverUrl);
                            if (StringUtils.isNullOrEmpty(imageUrl)) {
                                RequestManager requests = Glide.with(coverView);
                                requests.getClass();
                                requests.clear(coverView);
                                coverView.setImageDrawable(null);
                            } else {
                                RequestManager requests = Glide.with(coverView);
                                LazyHeaders.Builder requestInfo = new LazyHeaders.Builder();
                                ConnectionHelper.fillHeaders(activity, requestInfo, imageUrl);
                                ((RequestBuilder) ((RequestBuilder) requests.load(new GlideUrl(imageUrl, requestInfo.build()))
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(coverView);
                            }
                            coverFrame.addView(coverView);
                            // The count chip appears only when there are two or more distinct
                            // images. It is placed in a corner of the frame with 10 dp margins and
                            // shows the total through the chat_label_multi_image format string.
                            if (coverUrls.size() > 1) {
                                TextView countChip = new TextView(activity);
                                countChip.setBackground(DrawableHelper.getDrawable(activity, R.drawable.me_action_chip_background));
                                countChip.setText(activity.getString(R.string.chat_label_multi_image, Integer.valueOf(coverUrls.size())));
                                countChip.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                                countChip.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_on_accent));
                                countChip.setPadding(activity.dpToPx(10), activity.dpToPx(6), activity.dpToPx(10), activity.dpToPx(6));
                                FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(-2, -2, 8388693);
                                chipParams.bottomMargin = activity.dpToPx(10);
                                chipParams.setMarginEnd(activity.dpToPx(10));
                                countChip.setLayoutParams(chipParams);
                                coverFrame.addView(countChip);
                            }
                            // The whole frame is the tap target, and ClickDispatcher receives both
                            // the full URL list and the cover URL.
                            coverFrame.setOnClickListener(new ClickDispatcher(activity, coverUrls, coverUrl, 5));
                            placeCard.addView(coverFrame);
                        }
                        TextView placeName = new TextView(activity);
                        placeName.setText(place.optString("name"));
                        placeName.setTextAppearance(R.style.YuleCommunityTextSectionTitle);
                        placeName.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary_soft));
                        // The name's top padding depends on whether a cover frame was drawn above
                        // it: 12 dp with a cover, none without.
                        placeName.setPadding(0, activity.dpToPx(StringUtils.isNullOrEmpty(coverUrl) ? 0 : 12), 0, 0);
                        placeCard.addView(placeName);
                        StringList placeParts = new StringList();
                        String district = JsonUtils.optString(place, "district", "optString(...)");
                        if (StringUtils.isNullOrEmpty(district)) {
                            district = null;
                        }
                        if (district != null) {
                            placeParts.add(district);
                        }
                        String category = JsonUtils.optString(place, "category", "optString(...)");
                        if (StringUtils.isNullOrEmpty(category)) {
                            category = null;
                        }
                        if (category != null) {
                            placeParts.add(category);
                        }
                        // An avg_price of zero or below is left out rather than shown. For
                        // example, district X, no category and avg_price 88 give "X · ¥88". With
                        // all three missing the joined string is empty and no meta view is added.
                        int avgPriceValue = place.optInt("avg_price", 0);
                        Number avgPrice = avgPriceValue;
                        if (avgPriceValue <= 0) {
                            avgPrice = null;
                        }
                        if (avgPrice != null) {
                            placeParts.add("¥" + avgPrice.intValue());
                        }
                        String placeMeta = CollectionUtils.joinToString$default(Checks.toList(placeParts), " · ", null, 62);
                        if (!StringUtils.isNullOrEmpty(placeMeta)) {
                            TextView placeMetaView = new TextView(activity);
                            placeMetaView.setText(placeMeta);
                            placeMetaView.setTextAppearance(R.style.YuleTextMeta);
                            placeMetaView.setPadding(0, activity.dpToPx(8), 0, 0);
                            placeCard.addView(placeMetaView);
                        }
                        String shortDesc = JsonUtils.optString(place, "short_desc", "optString(...)");
                        if (StringUtils.isNullOrEmpty(shortDesc)) {
                            shortDesc = null;
                        }
                        if (shortDesc != null) {
                            TextView shortDescView = new TextView(activity);
                            shortDescView.setText(shortDesc);
                            shortDescView.setTextAppearance(R.style.YuleCommunityTextSecondary);
                            shortDescView.setPadding(0, activity.dpToPx(8), 0, 0);
                            shortDescView.setMaxLines(2);
                            placeCard.addView(shortDescView);
                        }
                        LinearLayout.LayoutParams placeParams = new LinearLayout.LayoutParams(-1, -2);
                        placeParams.topMargin = activity.dpToPx(12);
                        card.addView(placeCard, placeParams);
                    }
                    // The footer joins the author, a shortened timestamp and a reply label, then
                    // drops empty parts. The timestamp has T replaced by a space and Z removed,
                    // and keeps 16 characters, so "YYYY-MM-DDTHH:MM:SSZ" becomes "YYYY-MM-DD
                    // HH:MM". The literal text "null" counts as no time. A reply_count above zero
                    // becomes "<n>条回复"; otherwise a fixed no-replies label is used, so that part
                    // is never empty.
                    int replyCount = post.optInt("reply_count", 0);
                    String author = post.optString("author");
                    String createdAt = JsonUtils.optString(post, "created_at", "optString(...)");
                    Iterable metaParts = CollectionsUtil.listOf(new String[]{author,
                            !StringUtils.isNullOrEmpty(createdAt) && !createdAt.equalsIgnoreCase("null")
                            ? KotlinStrings.take(StringUtils.replace(StringUtils.replace(createdAt, "T", " "), "Z", ""), 16) : "",
                            replyCount > 0 ? replyCount + "条回复" : "暂无回复"});
                    ArrayList visibleParts = new ArrayList<>();
                    for (Object part : metaParts) {
                        String text = (String) part;
                        Checks.checkNotNull(text);
                        if (!StringUtils.isNullOrEmpty(text)) {
                            visibleParts.add(part);
                        }
                    }
                    String meta = CollectionUtils.joinToString$default(visibleParts, " · ", null, 62);
                    TextView metaView = new TextView(activity);
                    metaView.setText(meta);
                    metaView.setTextAppearance(R.style.YuleTextMeta);
                    metaView.setPadding(0, activity.dpToPx(10), 0, 0);
                    card.addView(metaView);
                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                    // The spacing is keyed to the index in the posts array, not to the rendered
                    // count. If earlier entries were not objects, the first visible card still
                    // gets the 10 dp gap.
                    if (postIndex > 0) {
                        cardParams.topMargin = activity.dpToPx(10);
                    }
                    CommunityCityBinding cityBinding9 = activity.binding;
                    if (cityBinding9 == null) {
                        Checks.throwUninitialized("binding");
                        throw null;
                    }
                    ((LinearLayout) cityBinding9.postsContainer).addView(card, cardParams);
                }
            }
        }
    }

    /**
     * Kind 16, the UI-thread handler for the city-list request. fetching is cleared before the
     * lifecycle check, so a page that has closed does not stay marked as fetching. A failure is
     * shown only when no cached response exists; with a cache, the list already shown stays as it
     * is. A success is ignored once presetApplied is set. Otherwise it is saved through cityStore,
     * kept as cachedResponse and rendered.
     */
    private final void onCitiesLoaded() {
        CommunityCityPickerActivity activity = (CommunityCityPickerActivity) this.target;
        JsonResult result = (JsonResult) this.payload;
        LinkedHashSet presetCities = CommunityCityPickerActivity.PRESET_CITIES;
        Checks.checkNotNullParameter(activity, "this$0");
        Checks.checkNotNullParameter(result, "$result");
        JSONObject json = result.json;
        activity.fetching = false;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Three conditions all count as failure: a failed request, a missing body, or a body whose
        // ok flag is absent or false.
        if (!result.isSuccess() || json == null || !json.optBoolean("ok")) {
            if (activity.cachedResponse != null) {
                return;
            }
            ViewGroup viewGroup = activity.citiesContainer;
            if (viewGroup == null) {
                Checks.throwUninitialized("citiesContainer");
                throw null;
            }
            viewGroup.removeAllViews();
            TextView textView = activity.statusView;
            if (textView == null) {
                Checks.throwUninitialized("statusView");
                throw null;
            }
            String string = activity.getString(R.string.community_load_failed);
            Checks.checkNotNullExpressionValue(string, "getString(...)");
            textView.setText(result.messageOrDefault(string));
            View view = activity.statusView;
            if (view == null) {
                Checks.throwUninitialized("statusView");
                throw null;
            }
            view.setVisibility(0);
            // With nothing loaded, followingCount is reset to zero before refreshControls runs.
            activity.followingCount = 0;
            activity.refreshControls();
            return;
        }
        // Once presetApplied is set, a response that arrives later is dropped entirely: it is not
        // saved to cityStore, not kept as cachedResponse and not rendered.
        if (activity.presetApplied) {
            return;
        }
        ConnectionPool cityStore = activity.cityStore;
        if (cityStore == null) {
            Checks.throwUninitialized("cityStore");
            throw null;
        }
        // The cache is persisted and cachedResponse is set before rendering. A later failed
        // refresh then finds a non-null cachedResponse and leaves this list alone.
        cityStore.saveCityCache(json);
        activity.cachedResponse = json;
        activity.renderCities(json);
    }

    /**
     * Kind 17, the result of publishing a post. On failure, publishing is reset,
     * updatePublishState runs, and the message goes into the compose status text. On success, a
     * toast shows the server message or a default text, the result code is set to -1
     * (Activity.RESULT_OK), and the page closes.
     */
    private final void onPostPublished() {
        CommunityComposePostActivity activity = (CommunityComposePostActivity) this.target;
        JsonResult result = (JsonResult) this.payload;
        int defaultFlag = CommunityComposePostActivity.DEFAULT_FLAG;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!result.isSuccess()) {
                activity.publishing = false;
                activity.updatePublishState();
                ActivityBinding binding = activity.binding;
                if (binding != null) {
                    binding.communityComposeStatus.setText(result.messageOrDefault("发布失败，请稍后再试"));
                    return;
                } else {
                    Checks.throwUninitialized("binding");
                    throw null;
                }
            }
            ToastHelper.showToast(activity, result.messageOrDefault("发布成功"), 0);
            activity.setResult(-1);
            activity.finish();
        }
    }

    /**
     * Kind 18, used off the UI thread. postJson blocks on a request whose URL is built from
     * activity.getLazyValue() and the replies path pieces, with the payload string as the content
     * field. The finished result then reaches the UI thread through PostDetailUpdater.
     */
    private final void sendReply() throws JSONException {
        CommunityPostDetailActivity activity = (CommunityPostDetailActivity) this.target;
        String content = (String) this.payload;
        int requestCode = CommunityPostDetailActivity.DEFAULT_VALUE;
        JsonResult result = CloseUtils.postJson(activity,
                JsonUtils.concat(activity.getLazyValue(), "/api/community/posts/", "/replies"),
                new JSONObject().put("content", content));
        activity.runOnUiThread(new PostDetailUpdater(activity, result, 3));
    }

    /**
     * Kind 20 forwards chatUi to the owner's handler, wrapped in a ChatAction. When the handler
     * has not been created yet, the work is dropped without error.
     */
    private final void postToHandler() {
        ChatUiHost chatUiHost = (ChatUiHost) this.target;
        ChatUi chatUi = (ChatUi) this.payload;
        HandlerHolder handlerHolder = ((ChatHost) chatUiHost.owner).handlerHolder;
        Handler handler = handlerHolder.handler;
        if (handler != null) {
            handler.post(new ChatAction(handlerHolder, chatUi, 2));
        }
    }

    /**
     * Kind 22. Timeline updates arrive in batches: pendingCount is reduced by each update's count,
     * and state is applied only when it reaches zero, so intermediate states are never applied.
     * For example, pendingCount 3 and an update count of 2 leave 1, and nothing is applied. The
     * next update with count 1 brings it to 0 and applies that update's state.
     */
    private final void applyTimelineUpdate() {
        TimelineController timelineController = (TimelineController) this.target;
        TimelineUpdate timelineUpdate = (TimelineUpdate) this.payload;
        int remaining = timelineController.pendingCount -= timelineUpdate.count;
        boolean hasPosition = timelineUpdate.hasPosition;
        boolean changed = true;
        // A position request from a later update overwrites any earlier pendingPosition, and the
        // flag stays set until the batch is applied.
        if (hasPosition) {
            timelineController.pendingPosition = timelineUpdate.position;
            timelineController.pendingFlag = true;
        }
        if (remaining == 0) {
            Timeline timeline = ((TimelineState) timelineUpdate.state).timeline;
            // When the timeline goes from non-empty to empty, the remembered index and position no
            // longer point anywhere, so they are reset to -1 and 0.
            if (!timelineController.playerState.timeline.isEmpty() && timeline.isEmpty()) {
                timelineController.resetIndex = -1;
                timelineController.resetPosition = 0L;
            }
            // A non-empty timeline is read as an ArrayTimeline with one child per slot. checkState
            // fails if the counts differ, because each slot takes the child at its own index.
            if (!timeline.isEmpty()) {
                List children = Arrays.asList(((ArrayTimeline) timeline).timelines);
                Checks.checkState(children.size() == timelineController.slots.size());
                for (int index = 0; index < children.size(); index++) {
                    ((TimelineSlot) timelineController.slots.get(index)).timeline = (Timeline) children.get(index);
                }
            }
            boolean pendingFlag = timelineController.pendingFlag;
            // positionUs keeps this sentinel value unless a changed position is computed below.
            long positionUs = -9223372036854775807L;
            if (pendingFlag) {
                // With a position pending, changed becomes false when both the period id and the
                // requested position match the current player state. If either differs, changed
                // stays true.
                if (((TimelineState) timelineUpdate.state).periodId.equals(timelineController.playerState.periodId)
                        && ((TimelineState) timelineUpdate.state).requestedPosition == timelineController.playerState.position) {
                    changed = false;
                }
                if (changed) {
                    // For a regular period in a non-empty timeline, the period's
                    // positionInWindowUs is added to the requested position. For example,
                    // 5,000,000 µs requested with an offset of 2,000,000 gives 7,000,000. Ad
                    // periods and empty timelines pass the requested position through unchanged.
                    if (!timeline.isEmpty() && !((TimelineState) timelineUpdate.state).periodId.isAd()) {
                        TimelineState state = (TimelineState) timelineUpdate.state;
                        PeriodId periodId = state.periodId;
                        long requestedPosition = state.requestedPosition;
                        Object uid = periodId.periodUid;
                        Timeline.Period period = timelineController.period;
                        timeline.getPeriodByUid(uid, period);
                        positionUs = requestedPosition + period.positionInWindowUs;
                    } else {
                        positionUs = ((TimelineState) timelineUpdate.state).requestedPosition;
                    }
                }
            } else {
                changed = false;
            }
            // pendingFlag is cleared before applyState, so the next batch starts without a stale
            // position request; pendingPosition is passed along as it is.
            timelineController.pendingFlag = false;
            timelineController.applyState((TimelineState) timelineUpdate.state, 1, changed,
                    timelineController.pendingPosition, positionUs, -1, false);
        }
    }

    /**
     * Kind 23. Here target holds the JsonResult and payload holds the HelpActivity. Success needs
     * a 2xx status and ok true in the body; one card is then built per item whose question and
     * answer are both non-empty. Otherwise showStatus displays the body's message, or the
     * help_load_failed string.
     */
    private final void renderHelpItems() {
        JsonResult items = (JsonResult) this.target;
        HelpActivity activity = (HelpActivity) this.payload;
        int defaultValue = HelpActivity.DEFAULT_VALUE;
        JSONObject payload = items.json;
        JSONArray itemArray = payload != null ? payload.optJSONArray("items") : null;
        if (itemArray == null) {
            itemArray = new JSONArray();
        }
        int statusCode = items.statusCode;
        // Both checks are needed, because a 2xx response can still carry ok false, and that is
        // shown as a failure with its message.
        if (200 <= statusCode && statusCode < 300 && payload != null && payload.optBoolean("ok")) {
            EmojiMetadataRepo binding = activity.binding;
            if (binding == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((LinearLayout) binding.container).removeAllViews();
            // An empty items array shows help_empty at once. The check after the loop covers
            // arrays whose entries were all skipped.
            if (itemArray.length() == 0) {
                String string = activity.getString(R.string.help_empty);
                Checks.checkNotNullExpressionValue(string, "getString(...)");
                activity.showStatus(string);
                return;
            }
            EmojiMetadataRepo binding2 = activity.binding;
            if (binding2 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            ((TextView) binding2.status).setVisibility(8);
            int length = itemArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject item = itemArray.optJSONObject(index);
                if (item != null) {
                    String question = JsonUtils.optString(item, "question", "optString(...)");
                    String answer = JsonUtils.optString(item, "answer", "optString(...)");
                    // Entries missing either text are skipped rather than shown as half a card.
                    if (!StringUtils.isNullOrEmpty(question) && !StringUtils.isNullOrEmpty(answer)) {
                        LinearLayout linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(1);
                        linearLayout.setBackground(DrawableHelper.getDrawable(activity, R.drawable.me_section_background));
                        linearLayout.setPadding(activity.dpToPx(14), activity.dpToPx(14), activity.dpToPx(14), activity.dpToPx(14));
                        TextView questionView = new TextView(activity);
                        questionView.setText(question);
                        questionView.setTextAppearance(R.style.YuleTextCardTitle);
                        linearLayout.addView(questionView);
                        TextView answerView = new TextView(activity);
                        answerView.setText(answer);
                        answerView.setTextAppearance(R.style.YuleTextBodySecondary);
                        answerView.setPadding(0, activity.dpToPx(10), 0, 0);
                        linearLayout.addView(answerView);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        // The spacing uses the array index, so a skipped first entry still leaves
                        // a 12 dp gap above the first card shown.
                        if (index > 0) {
                            layoutParams.topMargin = activity.dpToPx(12);
                        }
                        EmojiMetadataRepo binding3 = activity.binding;
                        if (binding3 == null) {
                            Checks.throwUninitialized("binding");
                            throw null;
                        }
                        ((LinearLayout) binding3.container).addView(linearLayout, layoutParams);
                    }
                }
            }
            EmojiMetadataRepo binding4 = activity.binding;
            if (binding4 == null) {
                Checks.throwUninitialized("binding");
                throw null;
            }
            if (((LinearLayout) binding4.container).getChildCount() == 0) {
                String string2 = activity.getString(R.string.help_empty);
                Checks.checkNotNullExpressionValue(string2, "getString(...)");
                activity.showStatus(string2);
            }
            return;
        }
        // The failure text is the body's message when it is non-empty. With no body, or an empty
        // message, help_load_failed is used.
        String message = payload != null ? payload.optString("message") : null;
        if (message == null) {
            message = "";
        }
        if (StringUtils.isNullOrEmpty(message)) {
            message = activity.getString(R.string.help_load_failed);
            Checks.checkNotNullExpressionValue(message, "getString(...)");
        }
        activity.showStatus(message);
    }

    /**
     * Kind 24 looks up the ImageUploader registered in the owner's registry under the download
     * request's URI and calls reload(true) on it. It expects an uploader to be registered for that
     * URI.
     */
    private final void setImageLoaded() {
        DownloadController controller = (DownloadController) this.target;
        DownloadRequest downloadRequest = (DownloadRequest) this.payload;
        ChatUiHost host = controller.host;
        Uri uri = downloadRequest.uri;
        ((ImageUploader) ((UploaderHost) host.owner).registry.uploaders.get(uri)).reload(true);
    }

    /**
     * Kind 25. A failure puts a message in statusText and leaves the existing content. A success
     * clears contentContainer and builds one collapsible card per kept section. Each card has a
     * header row (label, optional invite-range pill, spacer, user count and arrow) above a list of
     * user rows. Header taps go to ToggleClick with the section key, and the starting collapsed
     * state is read from activity.pendingRequests.
     */
    private final void renderLeaderboard() {
        InviteLeaderboardActivity activity = (InviteLeaderboardActivity) this.target;
        JsonResult result = (JsonResult) this.payload;
        int defaultValue = InviteLeaderboardActivity.DEFAULT_VALUE;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // On failure the previous leaderboard stays on screen; only statusText changes.
        if (!result.isSuccess()) {
            TextView textView = activity.statusText;
            if (textView != null) {
                textView.setText(result.messageOrDefault("加载邀请排行榜失败"));
                return;
            } else {
                Checks.throwUninitialized("statusText");
                throw null;
            }
        }
        JSONObject json = result.json;
        if (json == null) {
            json = new JSONObject();
        }
        ViewGroup viewGroup = activity.contentContainer;
        if (viewGroup == null) {
            Checks.throwUninitialized("contentContainer");
            throw null;
        }
        viewGroup.removeAllViews();
        JSONArray sections = json.optJSONArray("sections");
        if (sections == null) {
            sections = new JSONArray();
        }
        // Filtering runs before any view is built, so the empty-state decision sees only the kept
        // sections.
        ArrayList list = new ArrayList<>();
        int sectionCount = sections.length();
        for (int index = 0; index < sectionCount; index++) {
            JSONObject section = sections.optJSONObject(index);
            if (section != null) {
                String label = section.optString("label");
                Checks.checkNotNullExpressionValue(label, "optString(...)");
                // The label is trimmed before comparison, so a padded form of the excluded label
                // is filtered out too.
                if (!Checks.areEqual(KotlinStrings.trim(label).toString(), "萌新")) {
                    list.add(section);
                }
            }
        }
        // When every section was filtered out, or none came back, a single card with a fixed empty
        // message is shown instead.
        if (list.isEmpty()) {
            ViewGroup container = activity.contentContainer;
            if (container == null) {
                Checks.throwUninitialized("contentContainer");
                throw null;
            }
            ViewGroup emptyCard = activity.createCard();
            TextView emptyText = new TextView(activity);
            emptyText.setText("暂时还没有邀请上榜的用户");
            emptyText.setTextAppearance(R.style.YuleCommunityTextBody);
            emptyText.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
            emptyCard.addView(emptyText);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = activity.dpToPx(12);
            container.addView(emptyCard, layoutParams);
            return;
        }
        int size = list.size();
        int listIndex = 0;
        while (listIndex < size) {
            Object item = list.get(listIndex);
            listIndex++;
            JSONObject section = (JSONObject) item;
            ViewGroup container = activity.contentContainer;
            if (container == null) {
                Checks.throwUninitialized("contentContainer");
                throw null;
            }
            String label = JsonUtils.optString(section, "label", "optString(...)");
            String inviteRange = JsonUtils.optString(section, "invite_range_text", "optString(...)");
            JSONArray users = section.optJSONArray("users");
            if (users == null) {
                users = new JSONArray();
            }
            // sectionKey names the card for its collapse state. It is the label when one is
            // present; otherwise StringFormatter.format builds it from section_ and user_count.
            String sectionKey = StringUtils.isNullOrEmpty(label) ? StringFormatter.format("section_", section.optInt("user_count", 0)) : label;
            ViewGroup sectionCard = activity.createCard();
            LinearLayout userList = new LinearLayout(activity);
            userList.setOrientation(1);
            TextView arrowView = new TextView(activity);
            arrowView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            arrowView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(0);
            header.setGravity(16);
            header.setClickable(true);
            header.setFocusable(true);
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextAppearance(R.style.YuleCommunityTextTitle);
            labelView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
            header.addView(labelView);
            if (!StringUtils.isNullOrEmpty(inviteRange)) {
                TextView rangeView = new TextView(activity);
                rangeView.setText(inviteRange);
                rangeView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                rangeView.setTextColor(ColorCompat.getColor(activity, R.color.yule_accent_soft));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(0);
                gradientDrawable.setCornerRadius(activity.dpToPx(10));
                gradientDrawable.setColor(Color.parseColor("#10233A"));
                gradientDrawable.setStroke(activity.dpToPx(1), Color.parseColor("#27496B"));
                rangeView.setBackground(gradientDrawable);
                rangeView.setPadding(activity.dpToPx(8), activity.dpToPx(3), activity.dpToPx(8), activity.dpToPx(3));
                ViewGroup.MarginLayoutParams rangeParams = new LinearLayout.LayoutParams(-2, -2);
                rangeParams.setMarginStart(activity.dpToPx(10));
                header.addView(rangeView, rangeParams);
            }
            // A zero-width view with weight 1 takes up the remaining width and pushes the count
            // and arrow to the end of the header.
            header.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1.0f));
            TextView countView = new TextView(activity);
            countView.setText(section.optInt("user_count", 0) + "人");
            countView.setTextAppearance(R.style.YuleCommunityTextMeta);
            countView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
            header.addView(countView);
            ViewGroup.MarginLayoutParams arrowParams = new LinearLayout.LayoutParams(-2, -2);
            arrowParams.setMarginStart(activity.dpToPx(10));
            header.addView(arrowView, arrowParams);
            sectionCard.addView(header);
            // A section with no users still renders its header with a fixed message under it, so
            // it can be collapsed like the others.
            if (users.length() == 0) {
                TextView noUsers = new TextView(activity);
                noUsers.setText("这个等级暂时还没有用户上榜");
                noUsers.setTextAppearance(R.style.YuleCommunityTextMeta);
                noUsers.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                noUsers.setPadding(0, activity.dpToPx(14), 0, 0);
                userList.addView(noUsers);
            } else {
                int userCount = users.length();
                for (int userIndex = 0; userIndex < userCount; userIndex++) {
                    JSONObject user = users.optJSONObject(userIndex);
                    if (user != null) {
                        String nickname = JsonUtils.optString(user, "nickname", "optString(...)");
                        if (StringUtils.isNullOrEmpty(nickname)) {
                            nickname = "用户";
                        }
                        String badge = JsonUtils.optString(user, "badge", "optString(...)");
                        // invite_count and rank are clamped at zero. A rank of 0, whether missing
                        // or negative, is later shown as "-" instead of a number.
                        int rawInviteCount = user.optInt("invite_count", 0);
                        int inviteCount = rawInviteCount < 0 ? 0 : rawInviteCount;
                        int rank = user.optInt("rank", 0);
                        if (rank < 0) {
                            rank = 0;
                        }
                        boolean isMe = user.optBoolean("is_me");
                        String userId = JsonUtils.optString(user, "user_id", "optString(...)");
                        // The avatar seed prefers user_id and falls back to nickname. The nickname
                        // has its own fixed fallback, so the seed is never empty.
                        String avatarSeed;
                        if (StringUtils.isNullOrEmpty(userId)) {
                            avatarSeed = nickname;
                        } else {
                            avatarSeed = userId;
                        }
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(0);
                        row.setGravity(16);
                        GradientDrawable rowBackground = new GradientDrawable();
                        rowBackground.setShape(0);
                        rowBackground.setCornerRadius(activity.dpToPx(14));
                        // The current user's row (is_me) gets fixed fill and stroke colors instead
                        // of the card colors from resources, plus a chip after the name.
                        rowBackground.setColor(isMe ? Color.parseColor("#132A46") : ColorCompat.getColor(activity, R.color.yule_bg_card_alt));
                        rowBackground.setStroke(activity.dpToPx(1), isMe ? Color.parseColor("#355E9B") : ColorCompat.getColor(activity, R.color.yule_stroke_card));
                        row.setBackground(rowBackground);
                        row.setPadding(activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10));
                        TextView rankView = new TextView(activity);
                        rankView.setText(rank > 0 ? String.valueOf(rank) : "-");
                        rankView.setGravity(17);
                        rankView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                        rankView.setTypeface(rankView.getTypeface(), 1);
                        rankView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_on_accent));
                        GradientDrawable rankBackground = new GradientDrawable();
                        rankBackground.setShape(1);
                        rankBackground.setColor(Color.parseColor("#2E5DFF"));
                        rankView.setBackground(rankBackground);
                        row.addView(rankView, new LinearLayout.LayoutParams(activity.dpToPx(34), activity.dpToPx(34)));
                        int[] avatarColors = AvatarFactory.avatarColors;
                        String avatarUrl = user.optString("avatar_url");
                        Checks.checkNotNullExpressionValue(avatarUrl, "optString(...)");
                        AvatarShape shape = AvatarShape.SQUARE;
                        ViewGroup rowGroup = row;
                        View avatarView = AvatarFactory.createAvatarView(activity, nickname, avatarUrl, badge, 48, avatarSeed, shape, 0.34f);
                        avatarView.setClickable(true);
                        avatarView.setFocusable(true);
                        avatarView.setContentDescription("查看" + nickname + "的资料");
                        // Tapping the avatar passes userId to ClickHandler3, even when userId is
                        // empty.
                        avatarView.setOnClickListener(new ClickHandler3(activity, 14, userId));
                        ViewGroup.MarginLayoutParams avatarParams = new LinearLayout.LayoutParams(activity.dpToPx(48), activity.dpToPx(48));
                        avatarParams.setMarginStart(activity.dpToPx(12));
                        rowGroup.addView(avatarView, avatarParams);
                        LinearLayout infoColumn = new LinearLayout(activity);
                        infoColumn.setOrientation(1);
                        LinearLayout nameRow = new LinearLayout(activity);
                        nameRow.setOrientation(0);
                        nameRow.setGravity(16);
                        TextView nameView = new TextView(activity);
                        nameView.setText(nickname);
                        nameView.setTextAppearance(R.style.YuleCommunityTextBody);
                        nameView.setTypeface(nameView.getTypeface(), 1);
                        nameView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
                        nameView.setMaxLines(1);
                        nameRow.addView(nameView);
                        if (isMe) {
                            TextView meChip = new TextView(activity);
                            meChip.setText("我");
                            meChip.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                            meChip.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_on_accent));
                            GradientDrawable meBackground = new GradientDrawable();
                            meBackground.setShape(0);
                            meBackground.setCornerRadius(activity.dpToPx(9));
                            meBackground.setColor(Color.parseColor("#2E5DFF"));
                            meChip.setBackground(meBackground);
                            meChip.setPadding(activity.dpToPx(7), activity.dpToPx(2), activity.dpToPx(7), activity.dpToPx(2));
                            ViewGroup.MarginLayoutParams meParams = new LinearLayout.LayoutParams(-2, -2);
                            meParams.setMarginStart(activity.dpToPx(8));
                            nameRow.addView(meChip, meParams);
                        }
                        infoColumn.addView(nameRow);
                        TextView inviteView = new TextView(activity);
                        inviteView.setText("邀请 " + inviteCount + " 人");
                        inviteView.setTextAppearance(R.style.YuleCommunityTextMeta);
                        inviteView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                        inviteView.setPadding(0, activity.dpToPx(6), 0, 0);
                        infoColumn.addView(inviteView);
                        ViewGroup.MarginLayoutParams infoParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        infoParams.setMarginStart(activity.dpToPx(12));
                        rowGroup.addView(infoColumn, infoParams);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                        // The first row gets 14 dp above it, clearing the header; each later row
                        // gets 10 dp.
                        rowParams.topMargin = activity.dpToPx(userIndex == 0 ? 14 : 10);
                        userList.addView(rowGroup, rowParams);
                    }
                }
            }
            View userListView = userList;
            sectionCard.addView(userListView);
            // ToggleClick is given the key, the user list and the arrow view. The starting state
            // below looks up the same key in pendingRequests: if the key is present, the section
            // starts collapsed, with the list GONE and the down arrow shown.
            header.setOnClickListener(new ToggleClick(activity, sectionKey, userListView, arrowView, 3));
            boolean collapsed = activity.pendingRequests.contains(sectionKey);
            userListView.setVisibility(collapsed ? 8 : 0);
            arrowView.setText(collapsed ? "∨" : "∧");
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.bottomMargin = activity.dpToPx(12);
            container.addView(sectionCard, cardParams);
        }
    }

    /**
     * Kind 26, used off the UI thread. fetchMeInfo runs its request here, and its result is handed
     * with the payload to ActionTask on the UI thread.
     */
    private final void applyMeUpdate() throws IOException {
        MainActivity activity = (MainActivity) this.target;
        MePayload me = (MePayload) this.payload;
        int requestNone = MainActivity.REQUEST_NONE;
        MePayload meInfo = activity.fetchMeInfo();
        activity.runOnUiThread(new ActionTask(activity, meInfo, me, 10));
    }

    /**
     * Kind 27, used off the UI thread. It decodes the picked image, scales it to 288x288 and
     * compresses it toward a size window, then posts it as a multipart form to /api/me/avatar.
     * When the method completes normally, whether the upload worked or not, an AvatarUploadResult
     * goes to kind 28 on the UI thread.
     */
    private final void uploadAvatar() throws IOException {
        try {
            MainActivity activity = (MainActivity) this.target;
            Uri uri = (Uri) this.payload;
            int requestNone = MainActivity.REQUEST_NONE;
            byte[] avatarBytes;
            try {
                Bitmap bitmap;
                // openInputStream may return null, which is treated as no image. If decoding
                // throws, the stream is closed with the error attached and the error is rethrown;
                // after a normal decode the stream is closed as usual.
                InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    bitmap = null;
                } else {
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Throwable e) {
                        CloseUtils.closeSuppressed(inputStream, e);
                        throw e;
                    }
                    inputStream.close();
                }
                // A null bitmap (unreadable or unsupported data) means there is nothing to upload:
                // avatarBytes stays null and a failed result follows without any request.
                if (bitmap == null) {
                    avatarBytes = null;
                } else {
                    // Scaling to 288x288 ignores aspect ratio. createScaledBitmap can return the
                    // same object when no scaling is needed, so the source is recycled only when a
                    // new bitmap was made.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 288, 288, true);
                    Checks.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
                    if (!scaled.equals(bitmap)) {
                        bitmap.recycle();
                    }
                    // Step the quality down until the output lands in the 20-25 KB window,
                    // otherwise keep the candidate closest to 22 KB.
                    int quality = 100;
                    // minQuality is the last element of the progression from 100 down to 30 in
                    // steps of 2, which is 30. The loop therefore tries at most 36 qualities: 100,
                    // 98, ..., 30.
                    int minQuality = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(100, 30, -2);
                    if (minQuality <= 100) {
                        int bestDistance = Integer.MAX_VALUE;
                        byte[] best = null;
                        while (true) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            DrawableHelper.compressBitmap(scaled, quality, outputStream);
                            byte[] bytes = outputStream.toByteArray();
                            int length = bytes.length;
                            // Output from 20,480 to 25,600 bytes inclusive is accepted at once.
                            // Oversized output is never kept, and undersized output competes on
                            // its distance to 22,528 bytes. For example, 27,000 bytes at quality
                            // 100 is skipped and 24,100 at 98 is accepted. If the sizes went
                            // 26,000, 19,800, 18,900 and never entered the window, 19,800
                            // (distance 2,728) is returned when quality 30 is reached.
                            if (20480 <= length && length < 25601) {
                                avatarBytes = bytes;
                                break;
                            }
                            if (length <= 25600) {
                                int distance = Math.abs(length - 22528);
                                if (distance < bestDistance) {
                                    best = bytes;
                                    bestDistance = distance;
                                }
                            }
                            // If even quality 30 stays too large and nothing smaller was seen,
                            // best is still null and no upload happens.
                            if (quality == minQuality) {
                                avatarBytes = best;
                                break;
                            }
                            // Stepping down by 2 from 100 lands exactly on 30, so the equality
                            // test that ends the loop is always reached.
                            quality -= 2;
                        }
                    } else {
                        avatarBytes = null;
                    }
                    scaled.recycle();
                }
            } catch (Exception e) {
                AtomicBoolean sending = CrashReporter.sending;
                CrashReporter.reportHandledException("me.avatar_compress", e, MapUtils.mapOf());
                avatarBytes = null;
            }
            AvatarUploadResult uploadResult;
            // A null avatarBytes (no image, a compression failure, or no output small enough)
            // skips the network entirely.
            if (avatarBytes != null) {
                String requestUrl = ConnectionHelper.prepareUrl(activity, ApiTracker.INSTANCE.buildUrl(activity, "/api/me/avatar"));
                URLConnection connection = new URL(requestUrl).openConnection();
                // Only an HttpURLConnection can be configured below; any other connection type
                // gives a failed result without sending anything.
                HttpURLConnection httpConnection = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
                if (httpConnection != null) {
                    try {
                        // The boundary includes the current time in milliseconds. The same string
                        // is used in the Content-Type header and in both delimiters of the body.
                        String boundary = "----AppAvatar" + System.currentTimeMillis();
                        httpConnection.setRequestMethod("POST");
                        httpConnection.setConnectTimeout(15000);
                        httpConnection.setReadTimeout(20000);
                        httpConnection.setDoOutput(true);
                        httpConnection.setRequestProperty("Accept", "application/json");
                        httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        ConnectionHelper.applyHeaders(activity, httpConnection, requestUrl);
                        OutputStream outputStream = httpConnection.getOutputStream();
                        Charset charset = kotlin.text.Charsets.UTF_8;
                        try {
                            // The body is one multipart part: the opening delimiter, a
                            // Content-Disposition naming field file with filename avatar.webp,
                            // Content-Type image/webp, a blank line, the raw bytes, and then CRLF
                            // plus the closing delimiter ending in --. Every header line ends in
                            // CRLF.
                            byte[] bytes = ("--" + boundary + "\r\n").getBytes(charset);
                            Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            outputStream.write(bytes);
                            byte[] bytes2 = "Content-Disposition: form-data; name=\"file\"; filename=\"avatar.webp\"\r\n".getBytes(charset);
                            Checks.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                            outputStream.write(bytes2);
                            byte[] bytes3 = "Content-Type: image/webp\r\n\r\n".getBytes(charset);
                            Checks.checkNotNullExpressionValue(bytes3, "getBytes(...)");
                            outputStream.write(bytes3);
                            outputStream.write(avatarBytes);
                            byte[] bytes4 = ("\r\n--" + boundary + "--\r\n").getBytes(charset);
                            Checks.checkNotNullExpressionValue(bytes4, "getBytes(...)");
                            outputStream.write(bytes4);
                        } catch (Throwable e) {
                            // On a write error the stream is closed with the error recorded as
                            // suppressed, and the error is rethrown into the catch below.
                            CloseUtils.closeSuppressed(outputStream, e);
                            throw e;
                        }
                        outputStream.close();
                        // getResponseCode waits for the server's status. A 2xx status marks the
                        // URL as succeeded in ApiTracker, and anything else marks it as failed.
                        int responseCode = httpConnection.getResponseCode();
                        if (200 <= responseCode && responseCode < 300) {
                            ApiTracker.markSuccess(activity, requestUrl);
                        } else {
                            ApiTracker.markFailure(activity, requestUrl);
                        }
                        InputStream responseStream;
                        // Non-2xx bodies come from getErrorStream, which can be null when the
                        // server sent none; response then stays null.
                        if (200 <= responseCode && responseCode < 300) {
                            responseStream = httpConnection.getInputStream();
                        } else {
                            responseStream = httpConnection.getErrorStream();
                        }
                        JSONObject response = null;
                        if (responseStream != null) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, charset), 8192);
                            String body;
                            try {
                                body = IoUtils.readAll(reader);
                            } catch (Throwable e) {
                                CloseUtils.closeSuppressed(reader, e);
                                throw e;
                            }
                            reader.close();
                            // An empty body is treated as no body, so new JSONObject never
                            // receives an empty string. A non-empty body that is not JSON throws
                            // and reaches the catch as an upload failure.
                            if (StringUtils.isNullOrEmpty(body)) {
                                body = null;
                            }
                            if (body != null) {
                                response = new JSONObject(body);
                            }
                        }
                        // handleResponse gets the parsed body, which may be null, before success
                        // is decided.
                        ConnectionHelper.handleResponse(activity, httpConnection, response, requestUrl);
                        JSONObject meJson;
                        MePayload profile;
                        if (response != null && (meJson = response.optJSONObject("me")) != null) {
                            profile = activity.parseMeInfo(meJson);
                        } else {
                            profile = null;
                        }
                        // Success needs both a 2xx status and a parsed me object. A 2xx response
                        // without me still counts as a failure, but the server message is kept for
                        // the toast.
                        boolean success = 200 <= responseCode && responseCode < 300 && profile != null;
                        String message = response != null ? response.optString("message") : null;
                        uploadResult = new AvatarUploadResult(success, message == null ? "" : message, profile);
                    } catch (Exception e) {
                        ApiTracker instance = ApiTracker.INSTANCE;
                        ApiTracker.markFailure(activity, requestUrl);
                        AtomicBoolean sending = CrashReporter.sending;
                        DateFilterOption[] extras = new DateFilterOption[2];
                        extras[0] = new DateFilterOption("request_url", requestUrl);
                        extras[1] = new DateFilterOption("byte_size", String.valueOf(avatarBytes.length));
                        CrashReporter.reportHandledException("me.avatar_upload", e, MapUtils.mapOf(extras));
                        uploadResult = new AvatarUploadResult(false, "", null);
                    } finally {
                        // disconnect runs on both the success path and the failure path, releasing
                        // the connection.
                        httpConnection.disconnect();
                    }
                } else {
                    uploadResult = new AvatarUploadResult(false, "", null);
                }
            } else {
                uploadResult = new AvatarUploadResult(false, "", null);
            }
            // Kind 28 runs on the UI thread for a success and for each failure handled above,
            // including a missing image or connection.
            activity.runOnUiThread(new ActionRunnable3(activity, 28, uploadResult));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 28. Whatever the outcome, it hides the status text and sets the avatar container back
     * to enabled and fully opaque. A success with a profile is cached, bound to the views and
     * confirmed by a toast. Otherwise a failure toast is shown. Both toasts prefer the server
     * message and fall back to a fixed text.
     */
    private final void onAvatarUploaded() {
        MainActivity activity = (MainActivity) this.target;
        AvatarUploadResult result = (AvatarUploadResult) this.payload;
        int requestNone = MainActivity.REQUEST_NONE;
        String message = result.message;
        MePayload profile = result.profile;
        MainBinding binding = activity.binding;
        if (binding == null) {
            Checks.throwUninitialized("binding");
            throw null;
        }
        ((TextView) binding.statusText).setVisibility(8);
        View view = activity.meAvatarContainer;
        if (view == null) {
            Checks.throwUninitialized("meAvatarContainer");
            throw null;
        }
        view.setEnabled(true);
        View view2 = activity.meAvatarContainer;
        if (view2 == null) {
            Checks.throwUninitialized("meAvatarContainer");
            throw null;
        }
        view2.setAlpha(1.0f);
        // Both conditions are checked, so a success flag without a profile falls through to the
        // failure toast.
        if (result.success && profile != null) {
            activity.saveMeCache(profile);
            activity.bindMeInfo(profile);
            ToastHelper.showToast(activity, StringUtils.isNullOrEmpty(message) ? "头像已更新" : message, 0);
            return;
        }
        ToastHelper.showToast(activity, StringUtils.isNullOrEmpty(message) ? "头像上传失败，请重试" : message, 0);
    }

    /**
     * Dispatches on kind, and every branch returns after its work. Checked exceptions from
     * blocking calls (IOException, JSONException, UnsupportedEncodingException) are caught
     * together with everything else and rethrown unwrapped, so the caller sees the original
     * exception type.
     */
    @Override
    public final void run() {
        try {
            switch (this.kind) {
                // The background part of the bind/switch flow. BIND mode posts the contact and
                // activity.contactType to /api/me/bind. Every other mode, RECOVER included, posts
                // the same body to /api/me/switch. The result goes to kind 2 on the UI thread.
                case 0: {
                    AccountActionActivity activity = (AccountActionActivity) this.target;
                    String contact = (String) this.payload;
                    int requestCode = AccountActionActivity.DEFAULT_STATE;
                    JsonResult result;
                    if (activity.getMode() == AccountMode.BIND) {
                        JSONObject body = new JSONObject().put("contact", contact).put("contact_type", activity.contactType);
                        Checks.checkNotNullExpressionValue(body, "put(...)");
                        result = activity.postJson("/api/me/bind", body);
                    } else {
                        JSONObject body = new JSONObject().put("contact", contact).put("contact_type", activity.contactType);
                        Checks.checkNotNullExpressionValue(body, "put(...)");
                        result = activity.postJson("/api/me/switch", body);
                    }
                    activity.runOnUiThread(new ActionRunnable3(activity, 2, result));
                    return;
                }
                // Applies the loaded contact binding to the account form; a null binding means
                // loading failed, and only an error message is shown. In BIND mode with a contact
                // already bound, the form becomes read-only: the bound contact is shown, the input
                // loses enabled, focus and cursor, submit is disabled, and an already-bound
                // message appears. Any other mode, or an unbound contact, leaves the form editable
                // with an empty input.
                case 1: {
                    int gone = 8;
                    AccountActionActivity activity = (AccountActionActivity) this.target;
                    ContactBinding binding = (ContactBinding) this.payload;
                    int requestCode = AccountActionActivity.DEFAULT_STATE;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (binding == null) {
                            String string = activity.getString(R.string.me_load_failed);
                            Checks.checkNotNullExpressionValue(string, "getString(...)");
                            activity.showMessage(string, true);
                        } else {
                            String contactType = binding.contactType;
                            activity.pendingState = binding;
                            boolean bound = binding.bound;
                            String typeValue;
                            // Only phone and email are taken as contact types; any other value
                            // keeps the activity's current type. The raw value still picks the
                            // status string below, where anything but phone gets the email text.
                            if (!contactType.equals("phone") && !contactType.equals("email")) {
                                typeValue = null;
                            } else {
                                typeValue = contactType;
                            }
                            activity.contactType = typeValue == null ? activity.contactType : typeValue;
                            TextView statusView = activity.statusText;
                            if (statusView == null) {
                                Checks.throwUninitialized("statusValue");
                                throw null;
                            }
                            statusView.setText(!bound ? activity.getString(R.string.me_bind_status_unbound)
                                    : contactType.equals("phone") ? activity.getString(R.string.me_bind_status_phone)
                                    : activity.getString(R.string.me_bind_status_email));
                            String rewardNote = binding.rewardNote;
                            // The literal string "null" is treated as a missing note. The note
                            // view is shown only in BIND mode, for an unbound contact, with a note
                            // present; when it is hidden, the fallback text set next is never
                            // seen.
                            if (StringUtils.isNullOrEmpty(rewardNote) || rewardNote.equalsIgnoreCase("null")) {
                                rewardNote = null;
                            }
                            View rewardView = activity.rewardNoteText;
                            if (rewardView == null) {
                                Checks.throwUninitialized("rewardNote");
                                throw null;
                            }
                            AccountMode mode = activity.getMode();
                            AccountMode bind = AccountMode.BIND;
                            rewardView.setVisibility(mode == bind && !bound && rewardNote != null ? 0 : gone);
                            TextView rewardText = activity.rewardNoteText;
                            if (rewardText == null) {
                                Checks.throwUninitialized("rewardNote");
                                throw null;
                            }
                            rewardText.setText(rewardNote == null ? activity.getString(R.string.me_bind_reward_note) : rewardNote);
                            TextView hintInput = activity.contactInput;
                            if (hintInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            // The hint comes from the effective contactType and the mode: phone or
                            // not, crossed with BIND or not, gives four hint strings.
                            hintInput.setHint(activity.getString(Checks.areEqual(activity.contactType, "phone")
                                    ? activity.getMode() == bind ? R.string.me_bind_input_hint_phone
                                    : R.string.me_switch_input_hint_phone
                                    : activity.getMode() == bind ? R.string.me_bind_input_hint_email
                                    : R.string.me_switch_input_hint_email));
                            TextView textInput = activity.contactInput;
                            if (textInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            // Only a bound contact in BIND mode is echoed into the input; in every
                            // other case the input is cleared.
                            textInput.setText(activity.getMode() == bind && bound ? binding.contact : "");
                            View enabledInput = activity.contactInput;
                            if (enabledInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            // One condition, "not BIND or not bound", governs enabled, focusable,
                            // focusable in touch mode, cursor and submit, so all five switch
                            // together.
                            enabledInput.setEnabled(activity.getMode() != bind || !bound);
                            View focusInput = activity.contactInput;
                            if (focusInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            focusInput.setFocusable(activity.getMode() != bind || !bound);
                            View touchInput = activity.contactInput;
                            if (touchInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            touchInput.setFocusableInTouchMode(activity.getMode() != bind || !bound);
                            TextView cursorInput = activity.contactInput;
                            if (cursorInput == null) {
                                Checks.throwUninitialized("contactInput");
                                throw null;
                            }
                            cursorInput.setCursorVisible(activity.getMode() != bind || !bound);
                            TextView submitView = activity.submitButton;
                            if (submitView == null) {
                                Checks.throwUninitialized("submitBtn");
                                throw null;
                            }
                            submitView.setEnabled(activity.getMode() != bind || !bound);
                            activity.refreshTypeButtons();
                            if (activity.getMode() == bind && bound) {
                                String string = activity.getString(R.string.me_bind_already);
                                Checks.checkNotNullExpressionValue(string, "getString(...)");
                                activity.showMessage(string, false);
                            }
                        }
                    }
                    return;
                }
                // The UI side of case 0. Submit is re-enabled before the result is checked, so it
                // is enabled again after a failure as well. Messages use the bind strings in BIND
                // mode and the switch strings in every other mode. On success the message appears
                // inline and as a toast before the activity finishes.
                case 2: {
                    AccountMode bind = AccountMode.BIND;
                    AccountActionActivity activity = (AccountActionActivity) this.target;
                    JsonResult result = (JsonResult) this.payload;
                    int requestCode = AccountActionActivity.DEFAULT_STATE;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    TextView submitView = activity.submitButton;
                    if (submitView == null) {
                        Checks.throwUninitialized("submitBtn");
                        throw null;
                    }
                    submitView.setEnabled(true);
                    if (!result.isSuccess()) {
                        String failed = activity.getString(activity.getMode() == bind ? R.string.me_bind_failed : R.string.me_switch_failed);
                        Checks.checkNotNull(failed);
                        activity.showMessage(result.messageOrDefault(failed), true);
                        return;
                    }
                    String saved = activity.getString(activity.getMode() == bind ? R.string.me_bind_saved : R.string.me_switch_saved);
                    Checks.checkNotNull(saved);
                    activity.showMessage(result.messageOrDefault(saved), false);
                    String savedToast = activity.getString(activity.getMode() == bind ? R.string.me_bind_saved : R.string.me_switch_saved);
                    Checks.checkNotNull(savedToast);
                    Toast.makeText(activity, result.messageOrDefault(savedToast), 0).show();
                    // Only RECOVER mode removes me_cache from the yule_shell_prefs preferences.
                    // apply() writes asynchronously, and finish follows in every mode.
                    if (activity.getMode() == AccountMode.RECOVER) {
                        activity.getSharedPreferences("yule_shell_prefs", 0).edit().remove("me_cache").apply();
                    }
                    activity.finish();
                    return;
                }
                // Runs the wrapped task and calls runner.release() in finally, so the release
                // happens even if the task throws. The exception still travels on to run()'s
                // catch.
                case 3: {
                    ScopedRunner runner = (ScopedRunner) this.target;
                    Runnable task = (Runnable) this.payload;
                    runner.getClass();
                    try {
                        task.run();
                    } finally {
                        runner.release();
                    }
                    return;
                }
                // Forwards the audio decoder counters to the player's analytics collector through
                // onAudioDisabled.
                case 4: {
                    HandlerHolder holder = (HandlerHolder) this.target;
                    // The empty synchronized block takes and releases the counters' monitor. Under
                    // the Java memory model, writes made by another thread while it held that
                    // monitor become visible here before the counters are passed on.
                    synchronized ((DecoderCounters) this.payload) {
                    }
                    DispatchListener listener = (DispatchListener) holder.callback;
                    int sdkLevel = androidx.media3.common.util.Util.SDK_INT;
                    AnalyticsCollector collector = listener.player.eventCollector;
                    collector.onAudioDisabled((DecoderCounters) this.payload);
                    return;
                }
                // Lays out a horizontal chip row inside a HorizontalScrollView. It sums the row's
                // padding with each child's measured width and start/end margins. If the total
                // fits the scroll view's inner width, the row stretches to fill it and is
                // centered; otherwise it wraps its content and scrolls. Measured widths only hold
                // values after a layout pass, so this needs to run once the views are laid out.
                case 5: {
                    View scroll = (HorizontalScrollView) this.target;
                    LinearLayout row = (LinearLayout) this.payload;
                    int defaultIndex = CityChannelContentActivity.defaultIndex;
                    Checks.checkNotNullParameter(scroll, "$scroll");
                    Checks.checkNotNullParameter(row, "$row");
                    int available = scroll.getWidth() - scroll.getPaddingStart() - scroll.getPaddingEnd();
                    // Before the scroll view is laid out its width is 0, so available is not
                    // positive and nothing changes.
                    if (available > 0) {
                        int paddingStart = row.getPaddingStart();
                        // Worked example: with available at 1032 px and row padding of 16 each
                        // side, the total starts at 32. Children of 200 and 300 px, each with 8 px
                        // margins on both sides, add 216 and 316, for a total of 564, so the row
                        // fits and stretches.
                        int contentWidth = row.getPaddingEnd() + paddingStart;
                        int childCount = row.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            View child = row.getChildAt(index);
                            // Only LinearLayout params supply margins here; a child with other
                            // params counts for its width alone.
                            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                            ViewGroup.MarginLayoutParams params;
                            if (layoutParams instanceof LinearLayout.LayoutParams) {
                                params = (LinearLayout.LayoutParams) layoutParams;
                            } else {
                                params = null;
                            }
                            int width = child.getMeasuredWidth() + contentWidth;
                            contentWidth = (params != null ? params.getMarginStart() : 0)
                                    + (params != null ? params.getMarginEnd() : 0) + width;
                        }
                        // Stretch and center the row when all children fit, otherwise let it scroll.
                        boolean fits = contentWidth <= available;
                        ViewGroup.LayoutParams rowParams = row.getLayoutParams();
                        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The params are reassigned
                        // only when the width actually changes, because setLayoutParams requests a
                        // new layout.
                        int targetWidth = fits ? -1 : -2;
                        if (rowParams.width != targetWidth) {
                            rowParams.width = targetWidth;
                            row.setLayoutParams(rowParams);
                        }
                        row.setGravity(fits ? 17 : 16);
                    }
                    return;
                }
                // Invokes the chip click handler only while the chat activity is not closed and
                // its I/O executor still accepts work; otherwise the call is dropped.
                case 6: {
                    CommunityChatActivity activity = (CommunityChatActivity) this.target;
                    ChipClickHandler handler = (ChipClickHandler) this.payload;
                    List defaultList = CommunityChatActivity.emojiReactionList;
                    if (!activity.closed && !activity.ioExecutor.isShutdown()) {
                        ((ChipClickHandler) handler).invoke();
                    }
                    return;
                }
                // A background fetch of member data for the current city and channel. fetchJson
                // returns the finished result, which goes with the actions to ActionTask on the UI
                // thread.
                case 7: {
                    CommunityChatActivity activity = (CommunityChatActivity) this.target;
                    CommunityChatActions actions = (CommunityChatActions) this.payload;
                    List defaultList = CommunityChatActivity.emojiReactionList;
                    JsonResult result = CloseUtils.fetchJson(activity, JsonUtils.joinPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/members"));
                    activity.runOnUiThread(new ActionTask(activity, result, actions, 2));
                    return;
                }
                // Scrolls the chat scroll view to the top edge of the segment view, clamped at 0
                // so a negative top never scrolls above the content. Case 9 does the same for a
                // divider view.
                case 8: {
                    CommunityChatActivity activity = (CommunityChatActivity) this.target;
                    View segment = (LinearLayout) this.payload;
                    List defaultList = CommunityChatActivity.emojiReactionList;
                    Checks.checkNotNullParameter(activity, "this$0");
                    ScrollView scrollView = activity.scrollView;
                    if (scrollView == null) {
                        Checks.throwUninitialized("scrollView");
                        throw null;
                    }
                    int top = segment.getTop();
                    scrollView.smoothScrollTo(0, top < 0 ? 0 : top);
                    return;
                }
                case 9: {
                    CommunityChatActivity activity = (CommunityChatActivity) this.target;
                    View divider = (View) this.payload;
                    List defaultList = CommunityChatActivity.emojiReactionList;
                    Checks.checkNotNullParameter(activity, "this$0");
                    Checks.checkNotNullParameter(divider, "$divider");
                    ScrollView scrollView = activity.scrollView;
                    if (scrollView == null) {
                        Checks.throwUninitialized("scrollView");
                        throw null;
                    }
                    int top = divider.getTop();
                    scrollView.smoothScrollTo(0, top < 0 ? 0 : top);
                    return;
                }
                // Handles a closed chat socket. It acts only when the closed socket is the current
                // one, so callbacks from sockets replaced since then change nothing. It clears the
                // socket state and, while the activity stays open, shows a reconnecting status and
                // schedules reconnectRunnable 2500 ms later on the scroll view.
                case 10: {
                    CommunityChatActivity activity = (CommunityChatActivity) this.target;
                    okhttp3.WebSocket webSocket = (okhttp3.WebSocket) this.payload;
                    if (activity.webSocket == webSocket) {
                        activity.webSocket = null;
                        activity.socketClosing = false;
                        activity.socketConnecting = false;
                        if (!activity.closed) {
                            activity.updateStatus("已断开，重连中");
                            // reconnectScheduled stops several closures arriving before the first
                            // retry from stacking up more than one delayed reconnect.
                            if (!activity.closed && !activity.reconnectScheduled) {
                                activity.reconnectScheduled = true;
                                View view = activity.scrollView;
                                if (view != null) {
                                    view.postDelayed(activity.reconnectRunnable, 2500L);
                                }
                            }
                        }
                    }
                    return;
                }
                // Builds the member-search lists from a members response. The members array is
                // used when it is non-empty; otherwise online_members and then
                // recent_active_members are merged. Entries need both a user_id and a nickname.
                // The first occurrence of each user_id wins, so someone in both lists is taken
                // from the online one. The collected copies are sorted, split into admins and
                // members, and rendered with an empty query.
                case 11: {
                    CommunityChatMemberSearchActivity activity = (CommunityChatMemberSearchActivity) this.target;
                    JsonResult result = (JsonResult) this.payload;
                    int defaultRoleRank = CommunityChatMemberSearchActivity.DEFAULT_ROLE_RANK;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!result.isSuccess()) {
                            TextView statusView = activity.statusText;
                            if (statusView == null) {
                                Checks.throwUninitialized("statusText");
                                throw null;
                            }
                            statusView.setText(result.messageOrDefault("加载群成员失败"));
                        } else {
                            JSONObject json = result.json;
                            if (json == null) {
                                json = new JSONObject();
                            }
                            ArrayList admins = activity.admins;
                            admins.clear();
                            ArrayList members = activity.members;
                            members.clear();
                            // LinkedHashSet.add returns false for an id already seen, which is
                            // what skips the duplicate.
                            LinkedHashSet seenIds = new LinkedHashSet<>();
                            ArrayList collected = new ArrayList<>();
                            JSONArray memberArray = json.optJSONArray("members");
                            Iterable sources;
                            if ((memberArray == null ? new JSONArray() : memberArray).length() > 0) {
                                JSONArray allMembers = json.optJSONArray("members");
                                sources = Checks.singletonList(allMembers == null ? new JSONArray() : allMembers);
                            } else {
                                JSONArray online = json.optJSONArray("online_members");
                                JSONArray onlineMembers = online == null ? new JSONArray() : online;
                                JSONArray recent = json.optJSONArray("recent_active_members");
                                sources = CollectionsUtil.listOf(new JSONArray[]{onlineMembers, recent == null ? new JSONArray() : recent});
                            }
                            for (JSONArray source : (Iterable<JSONArray>) sources) {
                                int length = source.length();
                                for (int index = 0; index < length; index++) {
                                    JSONObject member = source.optJSONObject(index);
                                    if (member != null) {
                                        String userId = JsonUtils.optString(member, "user_id", "optString(...)");
                                        String nickname = JsonUtils.optString(member, "nickname", "optString(...)");
                                        if (!StringUtils.isNullOrEmpty(userId) && !StringUtils.isNullOrEmpty(nickname) && seenIds.add(userId)) {
                                            // Each entry is copied by reparsing its string form,
                                            // so the lists hold their own objects, separate from
                                            // the response.
                                            collected.add(new JSONObject(member.toString()));
                                        }
                                    }
                                }
                            }
                            // The sort order comes from these comparators wrapped around one
                            // another; the outer SortComparator is what sortedWith receives.
                            ItemComparator rankKeyFunction = new ItemComparator(activity, 3);
                            InviteCountComparator roleKeyFunction = new InviteCountComparator(rankKeyFunction, activity, 1);
                            SortComparator sortComparator = new SortComparator(roleKeyFunction, 3);
                            // isManagerMember decides the split, and each output list keeps the
                            // sorted order.
                            for (JSONObject member : (List<JSONObject>) CollectionUtils.sortedWith(collected, new SortComparator(sortComparator, 2))) {
                                if (CommunityChatMemberSearchActivity.isManagerMember(member)) {
                                    admins.add(member);
                                    continue;
                                }
                                members.add(member);
                            }
                            activity.renderResults("");
                        }
                    }
                    return;
                }
                // The background search request. The query is URL-encoded as UTF-8, so "a b&c"
                // becomes "a+b%26c", and is appended after search?q= on a path built from the
                // activity's two lazy values. The result goes to kind 13 on the UI thread.
                case 12: {
                    String query = (String) this.payload;
                    CommunityChatSearchActivity activity = (CommunityChatSearchActivity) this.target;
                    int defaultState = CommunityChatSearchActivity.DEFAULT_STATE;
                    String encoded = URLEncoder.encode(query, "UTF-8");
                    JsonResult result = CloseUtils.fetchJson(activity,
                            JsonUtils.buildUrlBuilder("/api/realtime/community/", ((Number) activity.lazyFirst.get()).intValue(), "/",
                                    (String) activity.lazySecond.get(), "/search?q=").append(encoded).toString());
                    activity.runOnUiThread(new ActionRunnable3(activity, 13, result));
                    return;
                }
                // Renders the search results. On failure it clears the results and puts the status
                // text, now holding the error, into the results container. On success it clears
                // the results and hides the status. No messages gives a not-found line quoting
                // activity.query; otherwise each message gets a card with sender, shortened time,
                // up to four lines of content and a hint, and a tap on the card goes to
                // ClickHandler3 with that message.
                case 13: {
                    CommunityChatSearchActivity activity = (CommunityChatSearchActivity) this.target;
                    JsonResult result = (JsonResult) this.payload;
                    int defaultState = CommunityChatSearchActivity.DEFAULT_STATE;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        TextView statusView = activity.statusText;
                        if (statusView == null) {
                            Checks.throwUninitialized("statusText");
                            throw null;
                        }
                        statusView.setText(result.messageOrDefault("搜索失败，请稍后再试"));
                        View statusView2 = activity.statusText;
                        if (statusView2 == null) {
                            Checks.throwUninitialized("statusText");
                            throw null;
                        }
                        statusView2.setVisibility(0);
                        ViewGroup resultsView = activity.resultsContainer;
                        if (resultsView == null) {
                            Checks.throwUninitialized("resultsContainer");
                            throw null;
                        }
                        // removeAllViews also detaches the status view if an earlier failure
                        // placed it in this container, so it can be added here again.
                        resultsView.removeAllViews();
                        ViewGroup resultsView2 = activity.resultsContainer;
                        if (resultsView2 == null) {
                            Checks.throwUninitialized("resultsContainer");
                            throw null;
                        }
                        TextView statusView3 = activity.statusText;
                        if (statusView3 == null) {
                            Checks.throwUninitialized("statusText");
                            throw null;
                        }
                        resultsView2.addView(statusView3);
                        return;
                    }
                    // A success without a body, or without messages, renders the not-found line.
                    JSONObject json = result.json;
                    JSONArray messages = json != null ? json.optJSONArray("messages") : null;
                    if (messages == null) {
                        messages = new JSONArray();
                    }
                    ViewGroup resultsView = activity.resultsContainer;
                    if (resultsView == null) {
                        Checks.throwUninitialized("resultsContainer");
                        throw null;
                    }
                    resultsView.removeAllViews();
                    View statusView = activity.statusText;
                    if (statusView == null) {
                        Checks.throwUninitialized("statusText");
                        throw null;
                    }
                    statusView.setVisibility(8);
                    if (messages.length() == 0) {
                        ViewGroup emptyContainer = activity.resultsContainer;
                        if (emptyContainer == null) {
                            Checks.throwUninitialized("resultsContainer");
                            throw null;
                        }
                        TextView emptyView = new TextView(activity);
                        emptyView.setText("没有找到“" + activity.query + "”的相关消息");
                        emptyView.setTextAppearance(R.style.YuleCommunityTextSecondary);
                        emptyView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                        emptyContainer.addView(emptyView);
                        return;
                    }
                    int length = messages.length();
                    for (int index = 0; index < length; index++) {
                        JSONObject message = messages.optJSONObject(index);
                        if (message != null) {
                            ViewGroup container = activity.resultsContainer;
                            if (container == null) {
                                Checks.throwUninitialized("resultsContainer");
                                throw null;
                            }
                            String header = message.optString("nickname");
                            if (StringUtils.isNullOrEmpty(header)) {
                                header = "用户";
                            }
                            String content = JsonUtils.optString(message, "content", "optString(...)");
                            if (StringUtils.isNullOrEmpty(content)) {
                                content = "空消息";
                            }
                            String createdAt = JsonUtils.optString(message, "created_at", "optString(...)");
                            String timeText;
                            // Same timestamp shortening as in the city posts: T becomes a space, Z
                            // is removed, and 16 characters are kept. An empty or "null" value
                            // gives no time.
                            if (!StringUtils.isNullOrEmpty(createdAt) && !createdAt.equalsIgnoreCase("null")) {
                                timeText = KotlinStrings.take(StringUtils.replace(StringUtils.replace(createdAt, "T", " "), "Z", ""), 16);
                            } else {
                                timeText = "";
                            }
                            LinearLayout card = new LinearLayout(activity);
                            card.setOrientation(1);
                            card.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_section_card_background));
                            card.setPadding(activity.dpToPx(14), activity.dpToPx(12), activity.dpToPx(14), activity.dpToPx(12));
                            card.setClickable(true);
                            card.setFocusable(true);
                            TextView headerView = new TextView(activity);
                            // The time is appended to the nickname with " · " only when present;
                            // otherwise the header is the nickname alone.
                            if (!StringUtils.isNullOrEmpty(timeText)) {
                                header = header + " · " + timeText;
                            }
                            headerView.setText(header);
                            headerView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                            headerView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                            card.addView(headerView);
                            TextView contentView = new TextView(activity);
                            contentView.setText(content);
                            contentView.setTextAppearance(R.style.YuleCommunityTextBody);
                            contentView.setMaxLines(4);
                            contentView.setEllipsize(TextUtils.TruncateAt.END);
                            contentView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
                            contentView.setPadding(0, activity.dpToPx(8), 0, 0);
                            card.addView(contentView);
                            TextView hintView = new TextView(activity);
                            hintView.setText("点击后回到聊天室并引用这条消息");
                            hintView.setTextAppearance(R.style.YuleCommunityTextMeta);
                            hintView.setTextColor(ColorCompat.getColor(activity, R.color.yule_accent_soft));
                            hintView.setPadding(0, activity.dpToPx(10), 0, 0);
                            card.addView(hintView);
                            card.setOnClickListener(new ClickHandler3(activity, message, 4));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                            if (index > 0) {
                                layoutParams.topMargin = activity.dpToPx(10);
                            }
                            container.addView(card, layoutParams);
                        }
                    }
                    return;
                }
                // Fills the chat user profile page. After the general profile stats it either
                // hides the room cards, when room info is not visible, or fills room membership.
                // For an admin view it also fills the moderation status and action buttons. Each
                // section returns early once the cards after it have been hidden.
                case 14: {
                    CommunityChatUserProfileActivity activity = (CommunityChatUserProfileActivity) this.target;
                    JsonResult result = (JsonResult) this.payload;
                    int defaultCode = CommunityChatUserProfileActivity.DEFAULT_CODE;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        activity.showProfileStatus(result.messageOrDefault("资料加载失败"));
                        return;
                    }
                    // The profile falls back to an empty object, so every field below shows its
                    // default text.
                    JSONObject json = result.json;
                    JSONObject profile = json != null ? json.optJSONObject("profile") : null;
                    if (profile == null) {
                        profile = new JSONObject();
                    }
                    new JSONObject(profile.toString());
                    ArrayList joinedRooms = activity.joinedRooms;
                    String nickname = JsonUtils.optString(profile, "nickname", "optString(...)");
                    if (StringUtils.isNullOrEmpty(nickname)) {
                        nickname = "用户";
                    }
                    String badge = JsonUtils.optString(profile, "badge", "optString(...)");
                    int[] avatarColors = AvatarFactory.avatarColors;
                    String avatarUrl = profile.optString("avatar_url");
                    Checks.checkNotNullExpressionValue(avatarUrl, "optString(...)");
                    String userId = profile.optString("user_id");
                    View avatarView = AvatarFactory.createAvatarView(activity, nickname, avatarUrl, badge, 64,
                            StringUtils.isNullOrEmpty(userId) ? nickname : userId, AvatarShape.ROUND, 0.34f);
                    ViewGroup profileCard = activity.profileCard;
                    if (profileCard == null) {
                        Checks.throwUninitialized("profileCard");
                        throw null;
                    }
                    // The first child of profileCard is the avatar slot. It is removed and the new
                    // avatar is inserted at index 0, so the card must already hold at least one
                    // child.
                    profileCard.removeViewAt(0);
                    ViewGroup profileCard2 = activity.profileCard;
                    if (profileCard2 == null) {
                        Checks.throwUninitialized("profileCard");
                        throw null;
                    }
                    profileCard2.addView(avatarView, 0, new LinearLayout.LayoutParams(activity.dpToPx(64), activity.dpToPx(64)));
                    TextView nameView = activity.profileNameText;
                    if (nameView == null) {
                        Checks.throwUninitialized("nicknameText");
                        throw null;
                    }
                    nameView.setText(nickname);
                    TextView badgeView = activity.profileBadgeText;
                    if (badgeView == null) {
                        Checks.throwUninitialized("badgeChip");
                        throw null;
                    }
                    badgeView.setText(badge);
                    View badgeView2 = activity.profileBadgeText;
                    if (badgeView2 == null) {
                        Checks.throwUninitialized("badgeChip");
                        throw null;
                    }
                    // The text badge chip appears only for a non-empty badge for which rankIconFor
                    // returns null.
                    badgeView2.setVisibility(!StringUtils.isNullOrEmpty(badge) && AvatarFactory.rankIconFor(badge) == null ? 0 : 8);
                    TextView statusView = activity.profileStatusText;
                    if (statusView == null) {
                        Checks.throwUninitialized("profileStatusText");
                        throw null;
                    }
                    statusView.setText("");
                    View statusView2 = activity.profileStatusText;
                    if (statusView2 == null) {
                        Checks.throwUninitialized("profileStatusText");
                        throw null;
                    }
                    statusView2.setVisibility(8);
                    TextView inviteView = activity.inviteValue;
                    if (inviteView == null) {
                        Checks.throwUninitialized("inviteValue");
                        throw null;
                    }
                    inviteView.setText(String.valueOf(profile.optInt("invite_count", 0)));
                    TextView postCountView = activity.postCountValue;
                    if (postCountView == null) {
                        Checks.throwUninitialized("postCountValue");
                        throw null;
                    }
                    postCountView.setText(String.valueOf(profile.optInt("community_post_count", 0)));
                    TextView replyCountView = activity.replyCountValue;
                    if (replyCountView == null) {
                        Checks.throwUninitialized("replyCountValue");
                        throw null;
                    }
                    replyCountView.setText(String.valueOf(profile.optInt("community_reply_count", 0)));
                    TextView followedCitiesView = activity.followedCitiesValue;
                    if (followedCitiesView == null) {
                        Checks.throwUninitialized("followedCitiesValue");
                        throw null;
                    }
                    JSONArray followedCities = profile.optJSONArray("followed_cities");
                    String followedText = "暂无关注";
                    // Followed-city names are trimmed, empty ones are dropped, and duplicates are
                    // removed in first-seen order. Three or fewer names are joined with 、, and
                    // more show the first three plus the total. For example, A, B, A, C, D becomes
                    // A、B、C等4个城市. With no usable names, the no-follows text stays.
                    if (followedCities != null && followedCities.length() != 0) {
                        ArrayList cityNames = new ArrayList<>();
                        int length = followedCities.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject cityObject = followedCities.optJSONObject(index);
                            String cityName = cityObject != null ? cityObject.optString("name") : null;
                            if (cityName == null) {
                                cityName = "";
                            }
                            String trimmed = KotlinStrings.trim(cityName).toString();
                            if (!StringUtils.isNullOrEmpty(trimmed)) {
                                cityNames.add(trimmed);
                            }
                        }
                        List uniqueNames = CollectionUtils.toList(new LinkedHashSet<>(cityNames));
                        if (!uniqueNames.isEmpty()) {
                            followedText = uniqueNames.size() <= 3 ? CollectionUtils.joinToString$default(uniqueNames, "、", null, 62)
                                    : CollectionUtils.joinToString$default(CollectionUtils.take(uniqueNames, 3), "、", null, 62) + "等" + uniqueNames.size()
                                    + "个城市";
                        }
                    }
                    followedCitiesView.setText(followedText);
                    TextView joinedCommunityView = activity.joinedCommunityValue;
                    if (joinedCommunityView == null) {
                        Checks.throwUninitialized("joinedCommunityValue");
                        throw null;
                    }
                    // The join time and last-active time each go through formatTimeOrDefault with
                    // their own fallback text.
                    String createdAt = profile.optString("created_at");
                    Checks.checkNotNullExpressionValue(createdAt, "optString(...)");
                    joinedCommunityView.setText(CommunityChatUserProfileActivity.formatTimeOrDefault(createdAt, "暂无记录"));
                    TextView lastActiveView = activity.lastActiveValue;
                    if (lastActiveView == null) {
                        Checks.throwUninitialized("lastActiveValue");
                        throw null;
                    }
                    String lastActiveAt = profile.optString("last_active_at");
                    Checks.checkNotNullExpressionValue(lastActiveAt, "optString(...)");
                    lastActiveView.setText(CommunityChatUserProfileActivity.formatTimeOrDefault(lastActiveAt, "暂未活跃"));
                    // joinedRooms is refilled with copied objects before refreshJoinedRooms reads
                    // it.
                    joinedRooms.clear();
                    JSONArray rooms = profile.optJSONArray("joined_rooms");
                    if (rooms == null) {
                        rooms = new JSONArray();
                    }
                    int roomCount = rooms.length();
                    for (int index = 0; index < roomCount; index++) {
                        JSONObject room = rooms.optJSONObject(index);
                        if (room != null) {
                            joinedRooms.add(new JSONObject(room.toString()));
                        }
                    }
                    activity.refreshJoinedRooms();
                    // When room info is not visible, all three room-related cards are hidden and
                    // the rest of the method is skipped.
                    if (!activity.isRoomInfoVisible()) {
                        View roomInfoCard = activity.roomInfoCard;
                        if (roomInfoCard == null) {
                            Checks.throwUninitialized("roomInfoCard");
                            throw null;
                        }
                        roomInfoCard.setVisibility(8);
                        View statusCard = activity.moderationStatusCard;
                        if (statusCard == null) {
                            Checks.throwUninitialized("moderationStatusCard");
                            throw null;
                        }
                        statusCard.setVisibility(8);
                        View actionCard = activity.moderationActionCard;
                        if (actionCard == null) {
                            Checks.throwUninitialized("moderationActionCard");
                            throw null;
                        }
                        actionCard.setVisibility(8);
                        return;
                    }
                    View roomInfoCard = activity.roomInfoCard;
                    if (roomInfoCard == null) {
                        Checks.throwUninitialized("roomInfoCard");
                        throw null;
                    }
                    roomInfoCard.setVisibility(0);
                    String rawStatus = profile.optString("membership_status");
                    Checks.checkNotNullExpressionValue(rawStatus, "optString(...)");
                    // A blank membership_status counts as not_member. That value, and any other
                    // unknown one, maps to the not-joined label, while active, pending, rejected
                    // and left each have their own label.
                    String membershipStatus = KotlinStrings.trim(rawStatus).toString();
                    if (StringUtils.isNullOrEmpty(membershipStatus)) {
                        membershipStatus = "not_member";
                    }
                    // is_member_in_current_room is read separately from membership_status and is
                    // used only for the joined-room line.
                    boolean isMember = profile.optBoolean("is_member_in_current_room", false);
                    TextView membershipView = activity.membershipValue;
                    if (membershipView == null) {
                        Checks.throwUninitialized("membershipValue");
                        throw null;
                    }
                    String membershipText;
                    switch (membershipStatus) {
                        case "active":
                            membershipText = "已加入";
                            break;
                        case "pending":
                            membershipText = "待审核";
                            break;
                        case "rejected":
                            membershipText = "已拒绝";
                            break;
                        case "left":
                            membershipText = "已移出";
                            break;
                        default:
                            membershipText = "未加入";
                            break;
                    }
                    membershipView.setText(membershipText);
                    TextView joinedRoomView = activity.joinedRoomValue;
                    if (joinedRoomView == null) {
                        Checks.throwUninitialized("joinedRoomValue");
                        throw null;
                    }
                    String joinedRoomText;
                    // The joined-room line shows the request time when the status is pending, the
                    // join time when is_member_in_current_room is true, and a fixed not-joined
                    // text otherwise.
                    if (membershipStatus.equals("pending")) {
                        String requestedAt = profile.optString("requested_current_room_at");
                        Checks.checkNotNullExpressionValue(requestedAt, "optString(...)");
                        joinedRoomText = CommunityChatUserProfileActivity.formatTimeOrDefault(requestedAt, "等待审核中");
                    } else if (isMember) {
                        String joinedAt = profile.optString("joined_current_room_at");
                        Checks.checkNotNullExpressionValue(joinedAt, "optString(...)");
                        joinedRoomText = CommunityChatUserProfileActivity.formatTimeOrDefault(joinedAt, "已加入");
                    } else {
                        joinedRoomText = "暂未加入";
                    }
                    joinedRoomView.setText(joinedRoomText);
                    TextView messageCountView = activity.messageCountValue;
                    if (messageCountView == null) {
                        Checks.throwUninitialized("messageCountValue");
                        throw null;
                    }
                    messageCountView.setText(profile.optInt("message_count_in_current_room", 0) + " 条");
                    JSONObject moderation = profile.optJSONObject("moderation");
                    if (moderation == null) {
                        moderation = new JSONObject();
                    }
                    String no = "否";
                    // The moderation cards show only when moderation.is_admin_view is true;
                    // otherwise both are hidden and the method ends.
                    if (!moderation.optBoolean("is_admin_view", false)) {
                        View statusCard = activity.moderationStatusCard;
                        if (statusCard == null) {
                            Checks.throwUninitialized("moderationStatusCard");
                            throw null;
                        }
                        statusCard.setVisibility(8);
                        View actionCard = activity.moderationActionCard;
                        if (actionCard == null) {
                            Checks.throwUninitialized("moderationActionCard");
                            throw null;
                        }
                        actionCard.setVisibility(8);
                        return;
                    }
                    View statusCard = activity.moderationStatusCard;
                    if (statusCard == null) {
                        Checks.throwUninitialized("moderationStatusCard");
                        throw null;
                    }
                    statusCard.setVisibility(0);
                    View actionCard = activity.moderationActionCard;
                    if (actionCard == null) {
                        Checks.throwUninitialized("moderationActionCard");
                        throw null;
                    }
                    actionCard.setVisibility(0);
                    // membership_status is trimmed again here, but without the not_member default,
                    // so a blank value simply reads as not pending.
                    String rawStatus2 = profile.optString("membership_status");
                    Checks.checkNotNullExpressionValue(rawStatus2, "optString(...)");
                    String currentStatus = KotlinStrings.trim(rawStatus2).toString();
                    JSONObject mute = moderation.optJSONObject("mute");
                    if (mute == null) {
                        mute = new JSONObject();
                    }
                    // mute.active drives the muted line, the expiry line, and whether a mute
                    // button is offered.
                    boolean muted = mute.optBoolean("active", false);
                    TextView pendingView = activity.pendingReviewValue;
                    if (pendingView == null) {
                        Checks.throwUninitialized("pendingValue");
                        throw null;
                    }
                    pendingView.setText(Checks.areEqual(currentStatus, "pending") ? "是" : "否");
                    TextView requestTimeView = activity.applyTimeValue;
                    if (requestTimeView == null) {
                        Checks.throwUninitialized("requestTimeValue");
                        throw null;
                    }
                    String requestTimeText;
                    if (Checks.areEqual(currentStatus, "pending")) {
                        String requestedAt = profile.optString("requested_current_room_at");
                        Checks.checkNotNullExpressionValue(requestedAt, "optString(...)");
                        requestTimeText = CommunityChatUserProfileActivity.formatTimeOrDefault(requestedAt, "刚刚申请");
                    } else {
                        requestTimeText = "--";
                    }
                    requestTimeView.setText(requestTimeText);
                    TextView mutedView = activity.mutedValue;
                    if (mutedView == null) {
                        Checks.throwUninitialized("mutedValue");
                        throw null;
                    }
                    mutedView.setText(muted ? "是" : no);
                    TextView muteUntilView = activity.muteExpireValue;
                    if (muteUntilView == null) {
                        Checks.throwUninitialized("muteUntilValue");
                        throw null;
                    }
                    String muteUntilText;
                    if (muted) {
                        String expiresAt = mute.optString("expires_at");
                        Checks.checkNotNullExpressionValue(expiresAt, "optString(...)");
                        muteUntilText = CommunityChatUserProfileActivity.formatTimeOrDefault(expiresAt, "禁言中");
                    } else {
                        muteUntilText = "未禁言";
                    }
                    muteUntilView.setText(muteUntilText);
                    ViewGroup actionContainer = activity.moderationActionContainer;
                    if (actionContainer == null) {
                        Checks.throwUninitialized("moderationActionContainer");
                        throw null;
                    }
                    // The action container is rebuilt from scratch each time the profile loads.
                    actionContainer.removeAllViews();
                    // actionCount counts the buttons added so far. Only buttons after the first
                    // get a 10 dp top gap, and the empty hint shows when none were added. The
                    // review pair adds 2 and needs both can_review_join_request and a positive
                    // pending_request_id.
                    int pendingRequestId = profile.optInt("pending_request_id", 0);
                    int actionCount;
                    if (moderation.optBoolean("can_review_join_request", false) && pendingRequestId > 0) {
                        ViewGroup reviewContainer = activity.moderationActionContainer;
                        if (reviewContainer == null) {
                            Checks.throwUninitialized("moderationActionContainer");
                            throw null;
                        }
                        TextView rejectButton = activity.createActionButton("拒绝申请", false, false,
                                new JoinRequestAction(activity, pendingRequestId, 1));
                        TextView approveButton = activity.createActionButton("同意加入", true, false,
                                new JoinRequestAction(activity, pendingRequestId, 2));
                        LinearLayout buttonRow = new LinearLayout(activity);
                        buttonRow.setOrientation(0);
                        buttonRow.setGravity(16);
                        buttonRow.addView(rejectButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
                        ViewGroup.MarginLayoutParams approveParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        approveParams.setMarginStart(activity.dpToPx(10));
                        buttonRow.addView(approveButton, approveParams);
                        reviewContainer.addView(buttonRow);
                        actionCount = 2;
                    } else {
                        actionCount = 0;
                    }
                    // Mute is offered only when it is allowed and the user is not already muted.
                    // Unmute depends only on can_unmute_user, and removal only on can_remove_user.
                    if (moderation.optBoolean("can_mute_user", false) && !muted) {
                        ViewGroup muteContainer = activity.moderationActionContainer;
                        if (muteContainer == null) {
                            Checks.throwUninitialized("moderationActionContainer");
                            throw null;
                        }
                        TextView muteButton = activity.createActionButton("禁言", false, false, new UserProfileActions(activity, 4));
                        LinearLayout.LayoutParams muteParams = new LinearLayout.LayoutParams(-1, -2);
                        if (actionCount > 0) {
                            muteParams.topMargin = activity.dpToPx(10);
                        }
                        muteContainer.addView(muteButton, muteParams);
                        actionCount++;
                    }
                    if (moderation.optBoolean("can_unmute_user", false)) {
                        ViewGroup unmuteContainer = activity.moderationActionContainer;
                        if (unmuteContainer == null) {
                            Checks.throwUninitialized("moderationActionContainer");
                            throw null;
                        }
                        TextView unmuteButton = activity.createActionButton("解除禁言", false, false, new UserProfileActions(activity, 5));
                        LinearLayout.LayoutParams unmuteParams = new LinearLayout.LayoutParams(-1, -2);
                        if (actionCount > 0) {
                            unmuteParams.topMargin = activity.dpToPx(10);
                        }
                        unmuteContainer.addView(unmuteButton, unmuteParams);
                        actionCount++;
                    }
                    if (moderation.optBoolean("can_remove_user", false)) {
                        ViewGroup removeContainer = activity.moderationActionContainer;
                        if (removeContainer == null) {
                            Checks.throwUninitialized("moderationActionContainer");
                            throw null;
                        }
                        TextView removeButton = activity.createActionButton("移出聊天室", false, true, new UserProfileActions(activity, 7));
                        LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(-1, -2);
                        if (actionCount > 0) {
                            removeParams.topMargin = activity.dpToPx(10);
                        }
                        removeContainer.addView(removeButton, removeParams);
                        actionCount++;
                    }
                    View actionHint = activity.moderationActionHint;
                    if (actionHint == null) {
                        Checks.throwUninitialized("moderationEmptyText");
                        throw null;
                    }
                    actionHint.setVisibility(actionCount == 0 ? 0 : 8);
                    return;
                }
                // Kinds 15 to 28, except 19 and 21, delegate to the private methods above.
                case 15:
                    renderCityPosts();
                    return;
                case 16:
                    onCitiesLoaded();
                    return;
                case 17:
                    onPostPublished();
                    return;
                case 18:
                    sendReply();
                    return;
                case 19: {
                    BaseActivity activity = (BaseActivity) this.target;
                    androidx.activity.OnBackPressedDispatcher callback = (androidx.activity.OnBackPressedDispatcher) this.payload;
                    int requestCode = RequestCodes.REQUEST_CODE;
                    activity.getLifecycle().addObserver(new BackDispatcherObserver(callback, activity));
                    return;
                }
                case 20:
                    postToHandler();
                    return;
                // Clears imageUploader.busy before calling upload with the payload URI.
                case 21: {
                    ImageUploader imageUploader = (ImageUploader) this.target;
                    Uri uri = (Uri) this.payload;
                    imageUploader.busy = false;
                    imageUploader.upload(uri);
                    return;
                }
                case 22:
                    applyTimelineUpdate();
                    return;
                case 23:
                    renderHelpItems();
                    return;
                case 24:
                    setImageLoaded();
                    return;
                case 25:
                    renderLeaderboard();
                    return;
                case 26:
                    applyMeUpdate();
                    return;
                case 27:
                    uploadAvatar();
                    return;
                case 28:
                    onAvatarUploaded();
                    return;
                // Any kind without its own case ends up here: the item from itemSource is passed
                // to the payload Consumer.
                default: {
                    ItemSource itemSource = (ItemSource) this.target;
                    ((androidx.core.util.Consumer) this.payload).accept(itemSource.getItem());
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the kind 12 background search task for the given query.
     */
    public ActionRunnable3(String payload, CommunityChatSearchActivity target) {
        this.kind = 12;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Builds the kind 6 task, which runs the chip click handler only while the chat stays open.
     */
    public ActionRunnable3(CommunityChatActivity target, ChipClickHandler task) {
        this.kind = 6;
        this.target = target;
        this.payload = (ChipClickHandler) task;
    }

    // Rethrows checked exceptions from run() without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // it is. The method never returns; its RuntimeException return type only lets callers
        // write throw sneakyThrow(...) as a statement that always throws.
        throw (T) thrown;
    }
}
