/*
 * Shows the user's favorite places, videos and posts as cards built in code inside a scroll view,
 * with the next page loaded as the user nears the bottom. loadPage sets the paging flags and hands
 * a PageLoader task to the single-thread executor, and renderItems turns a JSON array into cards
 * by each object's "kind" value. The fields loading, hasMore, nextCursor and items hold the paging
 * state that loadPage, maybeLoadMore, renderItems and updateFooter all read. The three card
 * builders share the helpers below for sizing, chips, URL resolution and image loading. postJson
 * is a blocking HTTP helper, so it must run off the main thread.
 */
package net.garmerio.userapp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ActionClickHandler;
import app.ui.ActionClickListener;
import app.ui.ClickHandler4;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.CloseUtils;
import app.ui.ColorCompat;
import app.ui.CollectionMapper;
import app.ui.CollectionUtils;
import app.ui.CollectionsUtil;
import app.ui.ConnectionHelper;
import app.ui.ContactToggleListener;
import app.ui.ContactStatus;
import app.ui.CoverClickListener;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.EmptyLists;
import app.ui.FavoritesBinding;
import app.ui.JsonResult;
import app.ui.IoUtils;
import app.ui.ItemActionClickListener;
import app.ui.ItemHandler;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.PageLoader;
import app.ui.PlaceClickListener;
import app.ui.PlaceItem;
import app.ui.PostItem;
import app.ui.PostLikeClickListener;
import app.ui.ScrollChangeListener;
import app.ui.ClickHandler3;
import app.ui.SpanClickListener;
import app.ui.StringFormatter;
import app.ui.StringList;
import app.ui.StringUtils;
import kotlin.text.Charsets;
import app.ui.VideoItem;

public final class FavoritesActivity extends BaseActivity {

    /**
     * One worker thread, so queued page loads run one at a time in submission order; it is shut
     * down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Favorite objects behind the cards now shown; renderItems replaces the whole list, and empty
     * means nothing is shown.
     */
    public final ArrayList<JSONObject> items = new ArrayList<>();
    public static final int INITIAL_OFFSET = 0;
    /**
     * Set to true by loadPage before a task is queued; while true, loadPage(false) and
     * maybeLoadMore do nothing, which keeps a flurry of scroll events from queuing duplicate
     * requests.
     */
    public boolean loading;
    /**
     * hasMore and nextCursor gate paging together: another page is requested only when hasMore is
     * true and nextCursor is positive, and a reset sets both back to "no more".
     */
    public boolean hasMore;
    public int nextCursor;
    /**
     * Null until onCreate has found every required view, so any method that touches binding must
     * run after that point.
     */
    public FavoritesBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings; it is set again
        // in onResume.
        Window window = getWindow();
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Edge-to-edge is enabled only on API 33 and above; ChatUi.applyInsetPadding is later
        // applied to the header.
        if (Build.VERSION.SDK_INT >= 33) EdgeToEdgeHelper.enableEdgeToEdge(this);
        // Must run before loadPage below, because URL building later goes through
        // ApiTracker.INSTANCE.buildUrl.
        ApiTracker.INSTANCE.init(this);

        // Bind the layout's views; a missing one is reported by its resource name.
        View root = getLayoutInflater().inflate(R.layout.activity_favorites, null, false);
        // missingId always holds the ID of the view being looked up, so if a lookup fails, the
        // exception below names that exact view.
        int missingId = R.id.favoritesBackBtn;
        ImageView backButton = (ImageView) IoUtils.findChildViewById(root, R.id.favoritesBackBtn);
        if (backButton != null) {
            missingId = R.id.favoritesContainer;
            LinearLayout container = (LinearLayout) IoUtils.findChildViewById(root, R.id.favoritesContainer);
            if (container != null) {
                missingId = R.id.favoritesHeader;
                LinearLayout header = (LinearLayout) IoUtils.findChildViewById(root, R.id.favoritesHeader);
                if (header != null) {
                    missingId = R.id.favoritesScroll;
                    ScrollView scroll = (ScrollView) IoUtils.findChildViewById(root, R.id.favoritesScroll);
                    if (scroll != null) {
                        missingId = R.id.favoritesStatus;
                        TextView status = (TextView) IoUtils.findChildViewById(root, R.id.favoritesStatus);
                        if (status != null) {
                            missingId = R.id.favoritesTitle;
                            // The title view is only checked for presence; it is not passed into
                            // the binding.
                            if (IoUtils.findChildViewById(root, R.id.favoritesTitle) != null) {
                                binding = new FavoritesBinding((LinearLayout) root, backButton, container, header, scroll, status);
                                setContentView((LinearLayout) root);
                                ChatUi.applyInsetPadding((LinearLayout) binding.header);
                                ((ImageView) binding.backButton).setOnClickListener(new ClickHandler4(this, 15));
                                ((ScrollView) binding.scroll).setOnScrollChangeListener(new ScrollChangeListener(this, 2));

                                // Runs only after binding is assigned, because a reset touches
                                // binding.status and binding.container.
                                loadPage(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into a
        // readable name for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        // Repeats the window setup from onCreate each time the activity comes back to the
        // foreground.
        super.onResume();
        Window window = getWindow();
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= 33) EdgeToEdgeHelper.enableEdgeToEdge(this);
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a task already queued finish but refuses new ones, so a loadPage call
        // after this point would fail at execute.
        executor.shutdown();
        super.onDestroy();
    }

    public final void loadPage(boolean reset) {
        // A reset always proceeds. An append is skipped while a load is in flight, when the last
        // page said there is no more, or when no positive cursor is known. After a reset the
        // cursor is 0, so only a reset can fetch the first page.
        if (!reset && (loading || !hasMore || nextCursor <= 0)) return;
        // A reset clears both the cards and the paging state before the request starts, so an old
        // footer or cursor cannot survive into the new list.
        if (reset) {
            showStatus(getString(R.string.favorites_loading));
            ((LinearLayout) binding.container).removeAllViews();
            items.clear();
            hasMore = false;
            nextCursor = 0;
        } else {
            // An append keeps the current cards and only swaps in the "loading more" footer at the
            // bottom.
            updateFooter(true);
        }
        loading = true;
        // loading is set before the task is queued, so a scroll event that arrives in between
        // already sees a load in progress.
        executor.execute(new PageLoader(2, this, reset));
    }

    /**
     * Rebuilds the whole list from newItems: items is replaced, every child of the container is
     * removed (footers included), and the cards are built again in array order.
     */
    public final void renderItems(JSONArray newItems) {
        items.clear();
        for (int i = 0; i < newItems.length(); i++) {
            // optJSONObject returns null for entries that are not objects, so numbers, strings and
            // nulls in the array are dropped quietly.
            JSONObject item = newItems.optJSONObject(i);
            if (item != null) items.add(item);
        }
        ((LinearLayout) binding.container).removeAllViews();
        // An empty result shows the empty-state message and adds no footer; updateFooter would add
        // none anyway while items is empty.
        if (items.isEmpty()) {
            showStatus(getString(R.string.favorites_empty));
            return;
        }
        clearStatus();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.get(i);
            LinearLayout card;
            // optString returns "" for a missing key, so an object with no kind falls to the
            // default branch and gets no card.
            String kind = item.optString("kind");
            switch (kind) {
                case "place": {
                    card = buildPlaceCard(item);
                    break;
                }
                case "video": {
                    card = buildVideoCard(item);
                    break;
                }
                case "post": {
                    card = buildPostCard(item);
                    break;
                }
                default: {
                    card = null;
                    break;
                }
            }
            // Items of unknown kind are skipped, but they keep their place in items and in the
            // loop index.
            if (card == null) continue;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The margin test uses the item index, not the count of cards added, so if item 0 has
            // an unknown kind, the first visible card (item 1) still gets the 12dp top margin.
            if (i > 0) params.topMargin = dp(12);
            ((LinearLayout) binding.container).addView(card, params);
        }
        // Added after the cards so the footer ends up as the container's last child.
        updateFooter(false);
    }

    /**
     * Turns one place object into a PlaceItem and a vertical card: an optional cover, name, a meta
     * line, a description, a row of action chips, and a hidden contact panel that the contact chip
     * toggles.
     */
    public final LinearLayout buildPlaceCard(JSONObject raw) {
        int id = raw.optInt("id", 0);
        int cityId = raw.optInt("city_id", 0);
        String city = raw.optString("city");
        String placeName = raw.optString("name");
        String district = raw.optString("district");
        String category = raw.optString("category");
        String subDemand = raw.optString("sub_demand");
        int avgPrice = raw.optInt("avg_price", 0);
        String shortDesc = raw.optString("short_desc");
        String coverUrl = resolveMediaUrl(raw.optString("cover"));
        // Covers are trimmed with blanks dropped, resolved to absolute URLs, and filtered again,
        // because a relative path can resolve to a blank value.
        List<String> covers = parseStringList(raw.optJSONArray("covers"));
        ArrayList<String> resolvedCovers = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(covers, 10));
        for (String cover : covers) resolvedCovers.add(resolveMediaUrl(cover));
        ArrayList<String> coverUrls = new ArrayList<>();
        for (String cover : resolvedCovers) {
            if (!StringUtils.isBlank(cover)) coverUrls.add(cover);
        }
        boolean hasContactInfo = raw.optBoolean("has_contact_info");
        // has_viewed_contact decides the contact chip's first label, choosing between its two
        // fixed texts.
        boolean hasViewedContact = raw.optBoolean("has_viewed_contact", false);
        int discussionCount = raw.optInt("discussion_count", 0);
        String discussionHref = resolveLinkUrl(raw.optString("discussion_href"));
        final PlaceItem place = new PlaceItem(
                id,
                cityId,
                city,
                placeName,
                district,
                category,
                subDemand,
                avgPrice,
                shortDesc,
                coverUrl,
                coverUrls,
                hasContactInfo,
                hasViewedContact,
                discussionCount,
                discussionHref
        );

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(getDrawable(R.drawable.chat_place_card_background));
        card.setPadding(dp(16), dp(16), dp(16), dp(16));

        // The cover image appears only for a non-blank cover URL. Tapping it passes the place to
        // PlaceClickListener with mode 0; the discussion chip uses the same listener with mode 1.
        if (!StringUtils.isBlank(coverUrl)) {
            ImageView cover = new ImageView(this);
            cover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(196)));
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackground(getDrawable(R.drawable.chat_cover_background));
            loadImage(cover, coverUrl);
            cover.setOnClickListener(new PlaceClickListener(this, place, 0));
            card.addView(cover);
        }

        TextView name = new TextView(this);
        name.setText(placeName);
        name.setTextAppearance(R.style.YuleTextCardTitle);
        // The name gets a 12dp gap only when a cover sits above it; otherwise it starts flush at
        // the card's top padding.
        name.setPadding(0, dp(StringUtils.isBlank(coverUrl) ? 0 : 12), 0, 0);
        card.addView(name);

        List<String> metaParts = new ArrayList<>();
        // City and district are joined with a single space, and either may be missing; for
        // example, city "A" and district "B" give "A B", while district alone gives just "B".
        StringBuilder location = new StringBuilder();
        if (!StringUtils.isBlank(city)) location.append(city);
        if (!StringUtils.isBlank(district)) {
            if (location.length() > 0) location.append(" ");
            location.append(district);
        }
        String locationText = location.toString();
        // Each optional part is turned to null when blank, so only filled values reach metaParts.
        // For example, location "A B", a blank category, no tag and price 80 give "A B · ¥80".
        if (StringUtils.isBlank(locationText)) locationText = null;
        if (locationText != null) metaParts.add(locationText);
        if (StringUtils.isBlank(category)) category = null;
        if (category != null) metaParts.add(category);
        if (StringUtils.isBlank(subDemand)) subDemand = null;
        if (subDemand != null) metaParts.add("标签: " + subDemand);
        // A price of zero or below is treated as "not set" and left out of the meta line.
        if (avgPrice > 0) metaParts.add("¥" + avgPrice);
        // The meta line is added only when at least one part exists, so a card with no location,
        // category, tag or price has no empty gap.
        if (!metaParts.isEmpty()) {
            TextView meta = new TextView(this);
            meta.setText(CollectionUtils.joinToString(metaParts, " · ", null, 62));
            meta.setTextAppearance(R.style.YuleTextMeta);
            meta.setPadding(0, dp(8), 0, 0);
            card.addView(meta);
        }
        if (StringUtils.isBlank(shortDesc)) shortDesc = null;
        if (shortDesc != null) {
            TextView desc = new TextView(this);
            desc.setText(shortDesc);
            desc.setTextAppearance(R.style.YuleTextBodySecondary);
            desc.setPadding(0, dp(8), 0, 0);
            card.addView(desc);
        }

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams actionsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionsParams.topMargin = dp(12);
        actions.setLayoutParams(actionsParams);

        // The contact chip exists only when the place has contact info, so the row holds 3 or 2
        // chips. The favorite chip always takes the last index, actionCount - 1.
        final int actionCount = hasContactInfo ? 3 : 2;
        TextView contactButton = null;
        if (hasContactInfo) {
            TextView button = createChip(place.hasViewedContact ? "已查看" : "查看联系方式");
            styleActionChip(0, actionCount, actions, button, this);
            contactButton = button;
        }

        TextView discussionButton = createChip(
                discussionCount > 0
                        ? getString(R.string.chat_action_discussion_related)
                        : getString(R.string.chat_action_discussion_create)
        );
        discussionButton.setOnClickListener(new PlaceClickListener(this, place, 1));
        // The discussion chip's slot moves from 1 to 0 when there is no contact chip, so the
        // chips' weights and end margins stay right for the row's size.
        styleActionChip(hasContactInfo ? 1 : 0, actionCount, actions, discussionButton, this);

        TextView favoriteButton = createChip(getString(R.string.chat_action_favorited));
        // The favorite chip gets the card itself, so its listener can reach the card, for example
        // to pass it to removeCard.
        favoriteButton.setOnClickListener(new ItemActionClickListener(this, place, favoriteButton, card, 2));
        styleActionChip(actionCount - 1, actionCount, actions, favoriteButton, this);
        card.addView(actions);

        LinearLayout contactPanel = new LinearLayout(this);
        contactPanel.setOrientation(LinearLayout.VERTICAL);
        contactPanel.setBackground(getDrawable(R.drawable.chat_contact_panel_background));
        contactPanel.setPadding(dp(16), dp(16), dp(16), dp(16));
        // The panel starts as GONE and takes no space until ContactToggleListener, bound below,
        // acts on it.
        contactPanel.setVisibility(View.GONE);
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        panelParams.topMargin = dp(12);
        contactPanel.setLayoutParams(panelParams);

        LinearLayout contactHeader = new LinearLayout(this);
        contactHeader.setOrientation(LinearLayout.HORIZONTAL);
        contactHeader.setGravity(Gravity.CENTER_VERTICAL);
        TextView contactTitle = new TextView(this);
        contactTitle.setText(getString(R.string.me_label_contact));
        contactTitle.setTextAppearance(R.style.YuleTextSectionTitle);
        // Zero width with weight 1 lets the title fill the header row, which pushes the status
        // badge to the end.
        contactTitle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView statusBadge = new TextView(this);
        statusBadge.setTextAppearance(R.style.YuleTextMetaStrong);
        statusBadge.setPadding(dp(12), dp(6), dp(12), dp(6));
        contactHeader.addView(contactTitle);
        contactHeader.addView(statusBadge);
        contactPanel.addView(contactHeader);

        LinearLayout contactContent = new LinearLayout(this);
        contactContent.setOrientation(LinearLayout.VERTICAL);
        contactContent.setBackground(getDrawable(R.drawable.chat_contact_content_background));
        contactContent.setPadding(dp(12), dp(12), dp(12), dp(12));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.topMargin = dp(10);
        contactContent.setLayoutParams(contentParams);
        TextView contactText = new TextView(this);
        contactText.setTextAppearance(R.style.YuleTextBody);
        contactText.setLineSpacing(dp(4), 1f);
        contactContent.addView(contactText);
        contactPanel.addView(contactContent);

        LinearLayout copyRow = new LinearLayout(this);
        copyRow.setOrientation(LinearLayout.HORIZONTAL);
        copyRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LinearLayout.LayoutParams copyRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        copyRowParams.topMargin = dp(12);
        copyRow.setLayoutParams(copyRowParams);
        TextView copyButton = new TextView(this);
        copyButton.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_contact_copy_button_background));
        copyButton.setTextAppearance(R.style.YuleTextChipOnAccent);
        copyButton.setText(getString(R.string.chat_action_copy));
        copyButton.setPadding(dp(16), dp(9), dp(16), dp(9));
        copyButton.setClickable(true);
        copyButton.setFocusable(true);
        copyRow.addView(copyButton);
        contactPanel.addView(copyRow);

        card.addView(contactPanel);
        // Sets the panel's starting look in the idle state with an empty message; the copy button
        // starts disabled.
        bindContactStatus(statusBadge, contactText, copyButton, ContactStatus.IDLE, "");

        // contactButton is non-null only when hasContactInfo is true, so the two checks always
        // agree. A final copy is needed to hand it to the listener.
        if (hasContactInfo && contactButton != null) {
            final TextView finalContactButton = contactButton;
            contactButton.setOnClickListener(new ContactToggleListener(contactPanel, contactText, finalContactButton, place, this, statusBadge, copyButton, 1));
        }
        // The copy button is given the contact text view, so it reads whatever text the latest
        // status wrote there.
        copyButton.setOnClickListener(new ClickHandler3(contactText, 13, this));
        return card;
    }

    /**
     * Turns one post object into a PostItem and a card: badges, title, a content preview, up to
     * three thumbnails, an optional embedded place preview, a stats line, and like/favorite action
     * buttons.
     */
    public final LinearLayout buildPostCard(JSONObject raw) {
        int id = raw.optInt("id", 0);
        int cityId = raw.optInt("city_id", 0);
        String cityName = raw.optString("city_name");
        String postTitle = raw.optString("title");
        String content = raw.optString("content");
        String tagLabel = raw.optString("tag_label");
        String author = raw.optString("author");
        String authorUserId = raw.optString("author_user_id");
        String createdAt = raw.optString("created_at");
        int replyCount = raw.optInt("reply_count", 0);
        int likeCount = raw.optInt("like_count", 0);
        int favoriteCount = raw.optInt("favorite_count", 0);
        boolean liked = raw.optBoolean("is_liked");
        // is_favorited defaults to true when the key is missing, since every item on this screen
        // is a favorite.
        boolean favorited = raw.optBoolean("is_favorited", true);
        String coverUrl = resolveMediaUrl(raw.optString("cover"));
        List<String> rawCovers = parseStringList(raw.optJSONArray("covers"));
        ArrayList<String> resolvedCovers = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(rawCovers, 10));
        for (String cover : rawCovers) resolvedCovers.add(resolveMediaUrl(cover));
        ArrayList<String> covers = new ArrayList<>();
        for (String cover : resolvedCovers) {
            if (!StringUtils.isBlank(cover)) covers.add(cover);
        }
        boolean pinned = raw.optBoolean("is_pinned");
        JSONObject placePreviewJson = raw.optJSONObject("place_preview");
        final PostItem post = new PostItem(
                id,
                cityId,
                cityName,
                postTitle,
                content,
                tagLabel,
                author,
                authorUserId,
                createdAt,
                replyCount,
                likeCount,
                favoriteCount,
                liked,
                favorited,
                coverUrl,
                covers,
                pinned,
                placePreviewJson
        );

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(getDrawable(R.drawable.chat_section_card_background));
        card.setPadding(dp(14), dp(10), dp(14), dp(8));
        card.setClickable(true);
        card.setFocusable(true);
        // Tapping anywhere on the card that no child handles goes to ClickHandler3 with the post;
        // thumbnails, the stats link and the action buttons set their own handlers.
        card.setOnClickListener(new ClickHandler3(post, 12, this));

        // Badges hold a pinned label and the trimmed tag label. With both, they show as "pinned ·
        // tag", and the badge color is the accent color whenever the post is pinned.
        StringList badges = new StringList();
        if (pinned) badges.add("置顶");
        String tagText = KotlinStrings.trim(tagLabel).toString();
        if (StringUtils.isBlank(tagText)) tagText = null;
        if (tagText != null) badges.add(tagText);
        StringList readableBadges = KotlinIntrinsics.buildList(badges);
        if (!readableBadges.isEmpty()) {
            TextView badgeView = new TextView(this);
            badgeView.setText(CollectionUtils.joinToString(readableBadges, " · ", null, 62));
            badgeView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            badgeView.setTextSize(10f);
            badgeView.setTextColor(ColorCompat.getColor(this, pinned ? R.color.yule_accent_soft : R.color.yule_text_muted));
            card.addView(badgeView);
        }

        TextView title = new TextView(this);
        title.setText(postTitle);
        title.setTextAppearance(R.style.YuleCommunityTextTitle);
        title.setPadding(0, dp(6), 0, 0);
        card.addView(title);

        String contentText = KotlinStrings.trim(content).toString();
        if (StringUtils.isBlank(contentText)) contentText = null;
        if (contentText != null) {
            TextView preview = new TextView(this);
            preview.setText(contentText);
            preview.setTextAppearance(R.style.YuleCommunityTextSecondary);
            preview.setTextSize(13f);
            preview.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
            preview.setPadding(0, dp(7), 0, 0);
            // The preview stops at three lines, and no ellipsis is set here.
            preview.setMaxLines(3);
            card.addView(preview);
        }

        // Thumbnail sources prefer the covers list. With no covers, the single cover URL is used
        // if it is not blank; otherwise no thumbnail row is built.
        List<String> thumbSources;
        if (covers.isEmpty()) {
            String singleCover = StringUtils.isBlank(coverUrl) ? null : coverUrl;
            if (singleCover != null) {
                thumbSources = KotlinIntrinsics.listOf(singleCover);
            } else {
                thumbSources = (List) EmptyLists.INSTANCE;
            }
        } else {
            thumbSources = covers;
        }
        if (!thumbSources.isEmpty()) {
            LinearLayout coverRow = new LinearLayout(this);
            coverRow.setOrientation(LinearLayout.HORIZONTAL);
            // At most three thumbnails are shown, and each takes an equal share of the row width
            // at 92dp high.
            List<String> visibleThumbs = CollectionUtils.take(thumbSources, 3);
            int index = 0;
            for (String cover : visibleThumbs) {
                final int coverIndex = index++;
                // Each thumbnail's listener gets the full source list and its own index, so a tap
                // can work with every cover, not only the visible three.
                final List<String> allCovers = thumbSources;
                FrameLayout coverFrame = new FrameLayout(this);
                coverFrame.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                coverFrame.setClipToOutline(true);
                coverFrame.setOnClickListener(new CoverClickListener(this, allCovers, coverIndex, 2));

                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadImage(image, cover);
                coverFrame.addView(image, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));

                // Only the last visible thumbnail gets the dark shade and count, and only when
                // sources were cut off. For example, 5 covers show 3 thumbnails, and the third
                // reads "+2" (5 - 3).
                if (coverIndex == CollectionsUtil.lastIndex(visibleThumbs) && allCovers.size() > visibleThumbs.size()) {
                    View shade = new View(this);
                    // 0x66 alpha is about 40% black, which keeps the count readable over the
                    // image.
                    shade.setBackgroundColor(0x66000000);
                    coverFrame.addView(shade, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    ));
                    TextView countText = new TextView(this);
                    countText.setText("+" + (allCovers.size() - visibleThumbs.size()));
                    countText.setTextAppearance(R.style.YuleCommunityTextTitle);
                    countText.setTextSize(18f);
                    countText.setGravity(Gravity.CENTER);
                    countText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                    coverFrame.addView(countText, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    ));
                }
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                        0,
                        dp(92),
                        1f
                );
                // The 8dp gap goes before every thumbnail except the first, so the row has no
                // outer margin.
                if (coverIndex > 0) cellParams.setMarginStart(dp(8));
                coverRow.addView(coverFrame, cellParams);
            }
            LinearLayout.LayoutParams coverRowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            coverRowParams.topMargin = dp(10);
            card.addView(coverRow, coverRowParams);
        }

        // An embedded place preview is drawn only when the post carries a place_preview object;
        // its fields are read straight from that JSON, not through PlaceItem.
        final JSONObject placePreview = post.placePreview;
        if (placePreview != null) {
            LinearLayout preview = new LinearLayout(this);
            preview.setOrientation(LinearLayout.VERTICAL);
            preview.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_section_background));
            preview.setPadding(dp(10), dp(10), dp(10), dp(10));

            String previewCover = resolveMediaUrl(placePreview.optString("cover"));
            if (!StringUtils.isBlank(previewCover)) {
                ImageView cover = new ImageView(this);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                loadImage(cover, previewCover);
                preview.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(118)));
            }

            TextView name = new TextView(this);
            name.setText(placePreview.optString("name"));
            name.setTextAppearance(R.style.YuleCommunityTextSectionTitle);
            name.setPadding(0, dp(StringUtils.isBlank(previewCover) ? 0 : 10), 0, 0);
            preview.addView(name);

            StringList placeTags = new StringList();
            String previewDistrict = placePreview.optString("district");
            if (StringUtils.isBlank(previewDistrict)) previewDistrict = null;
            if (previewDistrict != null) placeTags.add(previewDistrict);
            String previewCategory = placePreview.optString("category");
            if (StringUtils.isBlank(previewCategory)) previewCategory = null;
            if (previewCategory != null) placeTags.add(previewCategory);
            // A price is added only when avg_price is positive. It is boxed so that null can mean
            // "absent".
            Object previewPrice = placePreview.optInt("avg_price", 0) > 0 ? placePreview.optInt("avg_price", 0) : null;
            if (previewPrice != null) placeTags.add("¥" + previewPrice);
            // The district, category and price parts are joined with " · "; when all are missing,
            // the result is blank and no meta line is added.
            String previewMeta = CollectionUtils.joinToString(KotlinIntrinsics.buildList(placeTags), " · ", null, 62);
            if (!StringUtils.isBlank(previewMeta)) {
                TextView meta = new TextView(this);
                meta.setText(previewMeta);
                meta.setTextAppearance(R.style.YuleCommunityTextMeta);
                meta.setTextColor(ColorCompat.getColor(this, R.color.yule_text_placeholder));
                meta.setPadding(0, dp(6), 0, 0);
                preview.addView(meta);
            }

            String previewDesc = placePreview.optString("short_desc");
            if (StringUtils.isBlank(previewDesc)) previewDesc = null;
            if (previewDesc != null) {
                TextView desc = new TextView(this);
                desc.setText(previewDesc);
                desc.setTextAppearance(R.style.YuleCommunityTextSecondary);
                desc.setTextSize(13f);
                desc.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
                desc.setPadding(0, dp(8), 0, 0);
                desc.setMaxLines(3);
                desc.setEllipsize(TextUtils.TruncateAt.END);
                preview.addView(desc);
            }

            LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            previewParams.topMargin = dp(9);
            card.addView(preview, previewParams);
        }

        TextView stats = new TextView(this);
        stats.setTextAppearance(R.style.YuleCommunityTextMeta);
        stats.setTextSize(11f);
        stats.setTextColor(ColorCompat.getColor(this, R.color.yule_text_placeholder));
        stats.setPadding(0, dp(8), 0, 0);
        String createdText = KotlinStrings.trim(post.createdAt).toString();
        String timeText = "";
        // A blank timestamp, or the literal text "null" that org.json's optString returns for a
        // JSON null, yields no time part at all.
        if (!StringUtils.isBlank(createdText) && !createdText.equalsIgnoreCase("null")) {
            // "T" becomes a space, "Z" is removed, and the first 16 characters are kept, so an ISO
            // value like "yyyy-MM-ddTHH:mm:ssZ" is shown as "yyyy-MM-dd HH:mm".
            timeText = KotlinStrings.take(StringUtils.replace(StringUtils.replace(createdText, "T", " "), "Z", ""), 16);
        }
        String replyText = post.replyCount > 0 ? getString(R.string.channel_reply_count_compact, post.replyCount) : getString(R.string.channel_no_reply);
        List<String> rawParts = CollectionsUtil.listOf(new String[]{timeText, replyText});
        String authorName = KotlinStrings.trim(post.author).toString();
        String authorId = KotlinStrings.trim(post.authorUserId).toString();
        ArrayList<String> trimmedParts = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(rawParts, 10));
        // Both parts are trimmed and blanks are dropped, so a missing time leaves only the reply
        // text, with no stray separator.
        for (String part : rawParts) trimmedParts.add(KotlinStrings.trim(part).toString());
        List<String> metaParts = new ArrayList<>();
        for (String part : trimmedParts) {
            if (!StringUtils.isBlank(part)) metaParts.add(part);
        }
        // With no author name, the line is plain text, and link handling is turned off so taps
        // fall through to the card.
        if (StringUtils.isBlank(authorName)) {
            stats.setText(CollectionUtils.joinToString(metaParts, " · ", null, 62));
            stats.setMovementMethod(null);
            stats.setLinksClickable(false);
        } else {
            SpannableStringBuilder text = new SpannableStringBuilder(authorName);
            if (!StringUtils.isBlank(authorId)) {
                // The author name becomes a clickable span only when there is an author user ID;
                // otherwise it shows as plain text.
                text.setSpan(new SpanClickListener(this, authorId, 2), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!metaParts.isEmpty()) {
                text.append(" · ");
                text.append(CollectionUtils.joinToString(metaParts, " · ", null, 62));
            }
            stats.setText(text);
            // LinkMovementMethod is what makes the span respond to taps. A transparent highlight
            // hides the selection flash on a tap, and both link handling and the movement method
            // follow whether an author ID exists.
            stats.setHighlightColor(Color.TRANSPARENT);
            stats.setLinksClickable(!StringUtils.isBlank(authorId));
            stats.setMovementMethod(!StringUtils.isBlank(authorId) ? LinkMovementMethod.getInstance() : null);
        }
        card.addView(stats);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(this);
        divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        actions.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionRowParams.topMargin = dp(2);
        actionRow.setLayoutParams(actionRowParams);
        // The tag string passed here is what bindActionState checks to choose the thumb icon; the
        // favorite button below uses its own tag for the star icon.
        LinearLayout likeButton = createActionButton(
                "like_action",
                post.likeCount > 0 ? StringFormatter.format("赞 ", post.likeCount) : "赞",
                post.liked,
                new PostLikeClickListener(this, post, 1)
        );
        // Equal weights split the row in half, with a 1dp by 14dp divider between the two buttons.
        actionRow.addView(likeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View actionDivider = new View(this);
        actionDivider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
        actionRow.addView(actionDivider, new LinearLayout.LayoutParams(dp(1), dp(14)));
        LinearLayout favoriteButton = createActionButton(
                "favorite_action",
                post.favoriteCount > 0 ? StringFormatter.format("收藏 ", post.favoriteCount) : "收藏",
                post.favorited,
                new ItemHandler(this, post, card, 0)
        );
        actionRow.addView(favoriteButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(actionRow);
        LinearLayout.LayoutParams actionsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionsParams.topMargin = dp(10);
        card.addView(actions, actionsParams);

        return card;
    }

    /**
     * Turns one video object into a VideoItem and a card with an optional cover (play overlay and
     * duration badge), a title, a meta line and a single favorite chip.
     */
    public final LinearLayout buildVideoCard(JSONObject raw) {
        int id = raw.optInt("id", 0);
        String videoName = raw.optString("name");
        String coverUrl = resolveMediaUrl(raw.optString("cover_url"));
        String videoUrl = resolveLinkUrl(raw.optString("video_url"));
        String durationText = raw.optString("duration_text");
        String region = raw.optString("region");
        // A blank region falls back to the object's meta_text field, and the result fills both the
        // VideoItem and the meta line.
        String regionText = StringUtils.isBlank(region) ? raw.optString("meta_text") : region;
        String tagsText = raw.optString("tags_text");
        final VideoItem video = new VideoItem(
                id,
                videoName,
                coverUrl,
                videoUrl,
                durationText,
                regionText,
                tagsText
        );

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(getDrawable(R.drawable.chat_place_card_background));
        card.setPadding(dp(16), dp(16), dp(16), dp(16));

        if (!StringUtils.isBlank(coverUrl)) {
            FrameLayout coverFrame = new FrameLayout(this);
            coverFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(196)));
            coverFrame.setBackground(getDrawable(R.drawable.chat_cover_background));
            coverFrame.setClickable(true);
            coverFrame.setFocusable(true);
            ImageView cover = new ImageView(this);
            cover.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage(cover, coverUrl);
            coverFrame.addView(cover);
            TextView play = new TextView(this);
            play.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_video_play_overlay_background));
            play.setTextAppearance(R.style.YuleTextDisplay);
            play.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
            play.setText("▶");
            play.setGravity(Gravity.CENTER);
            // The play marker is a fixed 54dp square centered over the cover; it sits above the
            // image because it is added to the frame after it.
            FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(dp(54), dp(54), Gravity.CENTER);
            play.setLayoutParams(playParams);
            coverFrame.addView(play);
            // The duration badge is drawn only for a non-blank duration, 10dp in from the bottom
            // and end edges of the cover.
            String duration = StringUtils.isBlank(durationText) ? null : durationText;
            if (duration != null) {
                TextView durationView = new TextView(this);
                durationView.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background));
                durationView.setTextAppearance(R.style.YuleTextMetaStrong);
                durationView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                durationView.setText(duration);
                durationView.setPadding(dp(12), dp(6), dp(12), dp(6));
                FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.BOTTOM
                );
                durationParams.bottomMargin = dp(10);
                durationParams.setMarginEnd(dp(10));
                durationView.setLayoutParams(durationParams);
                coverFrame.addView(durationView);
            }
            // Only the cover frame is tappable for playback, and only when a cover exists; without
            // a cover, nothing on the card starts the video.
            coverFrame.setOnClickListener(new ClickHandler3(this, 11, video));
            card.addView(coverFrame);
        }

        TextView title = new TextView(this);
        title.setText(videoName);
        title.setTextAppearance(R.style.YuleTextCardTitle);
        title.setPadding(0, dp(StringUtils.isBlank(coverUrl) ? 0 : 12), 0, 0);
        card.addView(title);

        List<String> details = new ArrayList<>();
        String regionValue = StringUtils.isBlank(regionText) ? null : regionText;
        if (regionValue != null) details.add(regionValue);
        String tags = StringUtils.isBlank(tagsText) ? null : tagsText;
        if (tags != null) details.add("标签: " + tags);
        // When region and tags are both blank, a default video label is shown, so the meta line is
        // never empty.
        if (details.isEmpty()) details.add(getString(R.string.favorites_meta_video));
        TextView meta = new TextView(this);
        meta.setText(CollectionUtils.joinToString(details, " · ", null, 62));
        meta.setTextAppearance(R.style.YuleTextMeta);
        meta.setPadding(0, dp(8), 0, 0);
        card.addView(meta);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setPadding(0, dp(12), 0, 0);
        TextView favoriteButton = createChip(getString(R.string.chat_action_favorited));
        // Mode 1 here, where place cards pass 2; the same listener class serves both kinds, with
        // the card passed for removal.
        favoriteButton.setOnClickListener(new ItemActionClickListener(this, video, favoriteButton, card, 1));
        actions.addView(favoriteButton);
        card.addView(actions);

        return card;
    }

    /**
     * The status text and the card container are separate views; showStatus does not clear the
     * cards, so callers clear them when needed.
     */
    public final void showStatus(String message) {
        ((TextView) binding.status).setText(message);
        ((TextView) binding.status).setVisibility(View.VISIBLE);
    }

    public final void clearStatus() {
        ((TextView) binding.status).setText("");
        ((TextView) binding.status).setVisibility(View.GONE);
    }

    /**
     * Replaces any existing footer with at most one new one. appending shows the "loading more"
     * footer; otherwise the "end of list" footer appears only when no further page can be
     * requested.
     */
    public final void updateFooter(boolean appending) {
        removeFooters();
        // An empty list gets no footer, since the status text already explains the empty screen.
        if (items.isEmpty()) return;
        if (appending) {
            TextView footer = new TextView(this);
            footer.setTag("favorites_footer_loading");
            footer.setText("正在加载更多收藏...");
            footer.setTextAppearance(R.style.YuleCommunityTextMeta);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, dp(14), 0, 0);
            ((LinearLayout) binding.container).addView(footer);
            return;
        }
        // More pages remain, so no footer is added; maybeLoadMore will fetch the next page on
        // scroll.
        if (hasMore && nextCursor > 0) return;

        TextView footer = new TextView(this);
        footer.setTag("favorites_footer_end");
        footer.setText("已显示全部收藏");
        footer.setTextAppearance(R.style.YuleCommunityTextMeta);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(14), 0, 0);
        ((LinearLayout) binding.container).addView(footer);
    }

    public final void removeFooters() {
        // The loop runs from the last child down, so removing a child never shifts an index that
        // has not been checked yet.
        for (int index = ((LinearLayout) binding.container).getChildCount() - 1; index >= 0; index--) {
            View child = ((LinearLayout) binding.container).getChildAt(index);
            Object tag = child != null ? child.getTag() : null;
            // Footers are found by their string tags, which must match the ones set in
            // updateFooter.
            if ("favorites_footer_loading".equals(tag) || "favorites_footer_end".equals(tag)) {
                ((LinearLayout) binding.container).removeViewAt(index);
            }
        }
    }

    /**
     * Requests the next page when the visible bottom is within 96dp of the end of the content. For
     * example, at density 2 the threshold is 192px; a 1000px-high view at scrollY 2000 over 3200px
     * of content reaches 3000, just under 3008, so nothing loads until scrollY reaches 2008.
     */
    public final void maybeLoadMore(int scrollY) {
        // Same guard as loadPage(false), plus an empty list, so a failed or empty first load never
        // starts paging.
        if (loading || !hasMore || nextCursor <= 0 || items.isEmpty()) return;
        View child = ((ScrollView) binding.scroll).getChildAt(0);
        if (child == null) return;
        int threshold = dp(96);
        int visibleBottom = ((ScrollView) binding.scroll).getHeight() + scrollY;
        // Measures the scroll view's single direct child, not the card container, and adds the
        // scroll view's bottom padding to find where the content ends.
        int contentBottom = ((ScrollView) binding.scroll).getPaddingBottom() + child.getHeight();
        if (visibleBottom >= contentBottom - threshold) loadPage(false);
    }

    public final void removeCard(LinearLayout card) {
        ((LinearLayout) binding.container).removeView(card);
        // The empty message appears once the container has no children left.
        if (((LinearLayout) binding.container).getChildCount() == 0) showStatus(getString(R.string.favorites_empty));
    }

    public final void loadImage(ImageView view, String url) {
        // Skips Glide when the activity is finishing or destroyed, so no request is started for a
        // screen that is going away.
        if (isFinishing() || isDestroyed()) return;
        String resolved = resolveMediaUrl(url);
        // A blank URL cancels any request still pending for this view and clears its image, so an
        // older load cannot fill it later.
        if (StringUtils.isBlank(resolved)) {
            RequestManager request = Glide.with(view);
            request.clear(view);
            view.setImageDrawable(null);
            return;
        }
        RequestManager request = Glide.with(view);
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        // ConnectionHelper adds headers for this URL into the builder, and they go with the image
        // request through GlideUrl.
        ConnectionHelper.fillHeaders(this, headers, resolved);
        ((RequestBuilder) ((RequestBuilder) request.load(new GlideUrl(resolved, headers.build()))
                .diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(view);
    }

    /**
     * Resolves each URL, drops blanks, and opens the gallery only when at least one is left.
     * startIndex is passed on unchanged, so it counts positions in the filtered list.
     */
    public final void previewImages(int startIndex, List<String> urls) {
        ArrayList<String> resolved = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(urls, 10));
        for (String url : urls) resolved.add(resolveMediaUrl(url));
        ArrayList<String> filtered = new ArrayList<>();
        for (String url : resolved) {
            if (!StringUtils.isBlank(url)) filtered.add(url);
        }
        if (filtered.isEmpty()) return;
        ChatUi.showImageGallery(this, filtered, startIndex);
    }

    public final String resolveMediaUrl(String rawUrl) {
        String resolved = KotlinStrings.trim(rawUrl).toString();
        if (StringUtils.isBlank(resolved)) return "";
        if (StringUtils.startsWith(resolved, "https://", true) || StringUtils.startsWith(resolved, "http://", true))
            return StringUtils.replace(resolved, " ", "%20");
        if (StringUtils.startsWith(resolved, "//", false))
            return "https:" + StringUtils.replace(resolved, " ", "%20");
        return ApiTracker.INSTANCE.buildUrl(this, resolved);
    }

    /**
     * Same rules as resolveMediaUrl, except spaces are left as they are; used for discussion and
     * video links rather than images.
     */
    public final String resolveLinkUrl(String rawUrl) {
        String resolved = KotlinStrings.trim(rawUrl).toString();
        if (StringUtils.isBlank(resolved)) return "";
        if (StringUtils.startsWith(resolved, "https://", true) || StringUtils.startsWith(resolved, "http://", true))
            return resolved;
        if (StringUtils.startsWith(resolved, "//", false)) return "https:" + resolved;
        return ApiTracker.INSTANCE.buildUrl(this, resolved);
    }

    /**
     * Sets a button's label and icon color by the active flag: accent color when active, muted
     * when not. The icon comes from the button's tag, and the child views are found by the tags
     * set in createActionButton.
     */
    public final void bindActionState(View button, String label, boolean active) {
        int color = ColorCompat.getColor(this, active ? R.color.yule_accent_soft : R.color.yule_text_muted);
        Object tag = button.getTag();
        Drawable icon;
        if ("like_action".equals(tag)) {
            Drawable base = DrawableHelper.getDrawable(this, R.drawable.ic_thumb_up_outline);
            // mutate() gives this icon its own drawable state, so the tint below does not carry
            // over to other places that load the same drawable resource.
            icon = base != null ? base.mutate() : null;
        } else if ("favorite_action".equals(tag)) {
            Drawable base = DrawableHelper.getDrawable(this, R.drawable.ic_star_outline);
            icon = base != null ? base.mutate() : null;
        } else {
            icon = null;
        }

        TextView labelView = (TextView) button.findViewWithTag("action_label");
        if (labelView != null) {
            labelView.setText(label);
            labelView.setTextAppearance(R.style.YuleCommunityTextMeta);
            labelView.setTextSize(12f);
            labelView.setIncludeFontPadding(false);
            labelView.setTextColor(color);
        }

        ImageView iconView = (ImageView) button.findViewWithTag("action_icon");
        // A button with an unknown tag gets no icon, but its label is still updated.
        if (iconView != null && icon != null) {
            icon.setTint(color);
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Builds an icon-and-label button that is at least 32dp tall; clicks go through
     * ActionClickListener, which gets both the handler and the button.
     */
    public final LinearLayout createActionButton(String tag, String label, boolean active, ActionClickHandler handler) {
        LinearLayout button = new LinearLayout(this);
        button.setTag(tag);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        button.setFocusable(true);
        button.setMinimumHeight(dp(32));
        button.setPadding(dp(6), dp(6), dp(6), dp(6));
        button.setOnClickListener(new ActionClickListener(handler, button, 1));

        ImageView icon = new ImageView(this);
        icon.setTag("action_icon");
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(14), dp(14));
        button.addView(icon, iconParams);

        TextView labelView = new TextView(this);
        labelView.setTag("action_label");
        labelView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.setMarginStart(dp(3));
        button.addView(labelView, labelParams);

        // Called only after both children are added, since bindActionState finds them by tag and
        // skips any it cannot find.
        bindActionState(button, label, active);
        return button;
    }

    public final void bindContactStatus(
            TextView statusBadge,
            TextView contactText,
            TextView copyButton,
            ContactStatus status,
            String message
    ) {
        // Switches on the enum's ordinal, so the cases depend on ContactStatus declaring its
        // values in the order idle, loading, loaded, error.
        switch (status.ordinal()) {
            case 0: // idle
                statusBadge.setText("待获取");
                statusBadge.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_contact_status_loading_background));
                statusBadge.setTextColor(ColorCompat.getColor(this, R.color.yule_info_text));
                contactText.setText(getString(R.string.chat_label_no_contact));
                // The state tag on the contact text records the state this method last applied.
                contactText.setTag("idle");
                copyButton.setEnabled(false);
                // Copying is allowed only in the loaded state. The other states dim the button to
                // 0.4 (idle) or 0.45 (loading, error) and disable it.
                copyButton.setAlpha(0.4f);
                break;
            case 1: // loading
                statusBadge.setText("加载中");
                statusBadge.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_contact_status_loading_background));
                statusBadge.setTextColor(ColorCompat.getColor(this, R.color.yule_info_text));
                contactText.setText(message);
                contactText.setTag("loading");
                copyButton.setEnabled(false);
                copyButton.setAlpha(0.45f);
                break;
            case 2: // loaded
                statusBadge.setText("已就绪");
                statusBadge.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_contact_status_ready_background));
                statusBadge.setTextColor(ColorCompat.getColor(this, R.color.yule_success_text));
                // In the loaded and error states, a blank message falls back to a default text, so
                // the panel never shows an empty box.
                contactText.setText(StringUtils.isBlank(message) ? getString(R.string.chat_label_no_contact) : message);
                contactText.setTag("loaded");
                copyButton.setEnabled(true);
                copyButton.setAlpha(1f);
                break;
            case 3: // error
                statusBadge.setText("暂不可用");
                statusBadge.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_contact_status_error_background));
                statusBadge.setTextColor(ColorCompat.getColor(this, R.color.yule_error_text));
                contactText.setText(StringUtils.isBlank(message) ? getString(R.string.chat_label_contact_failed) : message);
                contactText.setTag("error");
                copyButton.setEnabled(false);
                copyButton.setAlpha(0.45f);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the trimmed, non-blank strings from the array in order. A null array gives the
     * shared empty list, so callers must not add to the result.
     */
    public static List parseStringList(JSONArray array) {
        if (array == null) return EmptyLists.INSTANCE;
        ArrayList<String> result = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            String value = KotlinStrings.trim(array.optString(index)).toString();
            if (StringUtils.isBlank(value)) continue;
            result.add(value);
        }
        return result;
    }

    public final TextView createChip(String label) {
        TextView chip = new TextView(this);
        chip.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        chip.setTextAppearance(R.style.YuleTextChip);
        chip.setText(label);
        chip.setIncludeFontPadding(false);
        chip.setMinWidth(0);
        // Same 8dp padding that styleActionChip applies, so chips keep one size even when that
        // method is not used.
        chip.setPadding(dp(8), dp(8), dp(8), dp(8));
        chip.setClickable(true);
        chip.setFocusable(true);
        return chip;
    }

    /**
     * Converts dp to pixels by the display density and cuts off the fraction. For example, at
     * density 2.75, dp(14) is 38.5, which becomes 38.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Sends body as a UTF-8 JSON POST and returns the status with the parsed reply. A status of 0
     * and a null body mean the request never finished, the reply could not be parsed, or the URL
     * did not open an HTTP connection.
     */
    public final JsonResult postJson(String path, JSONObject body) throws IOException {
        String url = ApiTracker.INSTANCE.buildUrl(this, path);
        URLConnection connection = new URL(url).openConnection();
        HttpURLConnection conn = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
        if (conn == null) return new JsonResult(0, null);
        try {
            conn.setRequestMethod("POST");
            // Waits at most 12 s to connect and 20 s for each read; hitting either limit throws,
            // and the catch below turns that into status 0.
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            ConnectionHelper.applyHeaders(this, conn, url);
            OutputStream os = conn.getOutputStream();
            Charset charset = Charsets.UTF_8;
            try {
                // On a write failure the stream is closed with the error kept attached, then the
                // error is rethrown.
                os.write(body.toString().getBytes(charset));
            } catch (Throwable throwable) {
                CloseUtils.closeFinally(os, throwable);
                throw throwable;
            }
            os.close();
            int status = conn.getResponseCode();
            // Each call is recorded as a success or failure for this URL. A 2xx reply whose body
            // fails to parse is first marked a success, then marked a failure by the catch.
            if (status >= 200 && status < 300) ApiTracker.markSuccess(this, url);
            else ApiTracker.markFailure(this, url);
            // Error replies are read from the error stream, which may be null; a null stream is
            // treated as an empty body.
            InputStream stream = (status >= 200 && status < 300) ? conn.getInputStream() : conn.getErrorStream();
            String text;
            if (stream == null) text = null;
            else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
                try {
                    text = IoUtils.readText(reader);
                } catch (Throwable throwable) {
                    CloseUtils.closeFinally(reader, throwable);
                    throw throwable;
                }
                reader.close();
            }
            if (text == null) text = "";
            // A blank body gives a null JSON object, not an exception, so an empty 204 reply comes
            // back as its status with a null body.
            JSONObject json = !StringUtils.isBlank(text) ? new JSONObject(text) : null;
            ConnectionHelper.handleResponse(this, conn, json, url);
            return new JsonResult(status, json);
        } catch (Exception ex) {
            ApiTracker.markFailure(this, url);
            return new JsonResult(0, null);
        } finally {
            // The connection is always disconnected, on success and on failure alike.
            conn.disconnect();
        }
    }

    /**
     * Lays out one chip in a row that shares space by weight. With three chips the first gets 1.18
     * and the others 0.91 each (3.0 in total, so the first takes about 39% of the width); with two
     * chips each gets 1.
     */
    public static final void styleActionChip(int index, int total, LinearLayout row, TextView view, FavoritesActivity activity) {
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setIncludeFontPadding(false);
        view.setMinWidth(0);
        view.setPadding(activity.dp(8), activity.dp(8), activity.dp(8), activity.dp(8));
        float weight = index == 0 && total == 3 ? 1.18f : total == 3 ? 0.91f : 1f;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        // Every chip except the last gets an 8dp end margin, so the row has gaps only between
        // chips.
        if (index < total - 1) params.setMarginEnd(activity.dp(8));
        view.setLayoutParams(params);
        row.addView(view);
    }
}
