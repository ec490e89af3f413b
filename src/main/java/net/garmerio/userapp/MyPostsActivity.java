/*
 * Builds a scrolling list of post cards from JSON post objects, fetching pages on a single
 * background executor and asking for more when the user scrolls near the bottom. onResume calls
 * loadPosts(true) until initialLoadDone is set. loadPosts marks the screen as loading and submits
 * a LoadPostsTask that receives this activity. renderPosts rebuilds the container from a
 * JSONArray, and updateFooter adds at most one tagged footer after the cards. The fields posts,
 * nextPage, loading and hasMore are shared between these steps and gate paging. Each card comes
 * from createPostCard, its buttons from createActionButton and bindActionButton, and its images
 * from loadCover and resolveUrl.
 */
package net.garmerio.userapp;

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
import android.widget.HorizontalScrollView;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.BaseActivity;
import app.ui.PostActionHandler;
import app.ui.ActionClickHandler;
import app.ui.ConnectionHelper;
import app.ui.StringUtils;
import app.ui.KotlinIntrinsics;
import app.ui.StringFormatter;
import app.ui.ApiTracker;
import app.ui.ClickHandler3;
import app.ui.ClickHandler4;
import app.ui.ActionClickListener;
import app.ui.CoverClickListener;
import app.ui.ColorCompat;
import app.ui.CollectionUtils;
import app.ui.CollectionsUtil;
import app.ui.ScrollChangeListener;
import app.ui.CollectionMapper;
import common.LoadPostsTask;
import app.ui.EdgeToEdgeHelper;
import app.ui.SpanClickListener;
import app.ui.ChatUi;
import app.ui.DrawableHelper;
import app.ui.KotlinStrings;
import common.MyPostsBinding;
import app.ui.StringList;
import app.ui.MyPostsRunnable;

public final class MyPostsActivity extends BaseActivity {

    /**
     * A reset sets nextPage to this value. loadPosts(false) and checkLoadMore both require
     * nextPage > 0, so paging stays blocked until nextPage is set to a positive value.
     */
    public static final int INITIAL_OFFSET = 0;

    public MyPostsBinding binding;
    /**
     * One worker thread, so page loads run one at a time in submission order. onDestroy shuts it
     * down, and any later execute call is rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * JSON objects behind the cards now on screen. renderPosts replaces its whole content, and the
     * empty checks in checkLoadMore and updateFooter read it.
     */
    public final ArrayList<JSONObject> posts = new ArrayList<>();
    public int nextPage;
    /**
     * Set to true here before a task is submitted. While it is true, load-more requests and scroll
     * checks return at once.
     */
    public boolean loading;
    public boolean hasMore;
    /**
     * Once this is true, onResume no longer starts a full reload.
     */
    public boolean initialLoadDone;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep this screen out of screenshots and screen recordings
        Window edgeWindow = getWindow();
        if (edgeWindow != null) {
            edgeWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Edge-to-edge drawing is enabled only on API 33 and above.
        if (Build.VERSION.SDK_INT >= 33) EdgeToEdgeHelper.enable(this);
        // resolveUrl later builds relative URLs through ApiTracker.INSTANCE, so it is initialised
        // before any card is built.
        ApiTracker.INSTANCE.init(this);
        binding = MyPostsBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.root);
        ChatUi.applyInsetPadding((LinearLayout) binding.contentRoot);
        ((TextView) binding.titleText).setText(getString(R.string.me_entry_posts));
        ((TextView) binding.titleText).setTextAppearance(R.style.YuleSubpageTitle);
        ((ImageView) binding.backButton).setOnClickListener(new ClickHandler4(this, 19));
        ((TextView) binding.actionText).setVisibility(View.GONE);
        ((HorizontalScrollView) binding.tabsScroll).setVisibility(View.GONE);
        ((TextView) binding.hintText).setVisibility(View.GONE);
        ((TextView) binding.titleText).setGravity(Gravity.CENTER);
        ((TextView) binding.titleText).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The start margin is cleared only when the title sits in a LinearLayout. Other layout
        // param types are left unchanged.
        ViewGroup.LayoutParams titleParams = ((TextView) binding.titleText).getLayoutParams();
        if (titleParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleParams;
            layoutParams.setMarginStart(0);
            ((TextView) binding.titleText).setLayoutParams(layoutParams);
        }
        ((TextView) binding.titleText).post(new MyPostsRunnable(this, 0));
        ((TextView) binding.emptyText).setText("\u4f60\u8fd8\u6ca1\u6709\u53d1\u5e03\u8fc7\u5e16\u5b50\u3002");
        ((ScrollView) binding.scrollView).setOnScrollChangeListener(new ScrollChangeListener(this, 3));
    }

    @Override public final void onResume() {
        super.onResume();
        // The secure flag and edge-to-edge setup are applied again on every resume, not only at
        // creation.
        Window edgeWindow = getWindow();
        if (edgeWindow != null) {
            edgeWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= 33) EdgeToEdgeHelper.enable(this);
        // Until initialLoadDone is set, every resume starts a full reload from the first page.
        if (initialLoadDone) return;
        loadPosts(true);
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        // shutdown lets a running task finish but accepts no new tasks.
        executor.shutdown();
    }

    public final void loadPosts(boolean reset) {
        // A reset always goes ahead, even while a load is running. A non-reset call needs no load
        // in flight, hasMore true and a positive nextPage. Right after a reset (hasMore false,
        // nextPage 0), load-more is refused until both values change.
        if (!reset && (loading || !hasMore || nextPage <= 0)) return;
        if (reset) {
            ((TextView) binding.loadingText).setText("\u6b63\u5728\u52a0\u8f7d\u5e16\u5b50...");
            ((TextView) binding.loadingText).setVisibility(View.VISIBLE);
            ((TextView) binding.emptyText).setVisibility(View.GONE);
            ((LinearLayout) binding.postsContainer).removeAllViews();
            // Clearing the list and paging state first keeps stale cards and page numbers out of
            // the new load.
            posts.clear(); hasMore = false; nextPage = INITIAL_OFFSET;
        } else {
            // Shows the loading footer under the existing cards instead of the full-screen loading
            // text.
            updateFooter(true);
        }
        // Set before submitting, so scroll events during the fetch cannot queue a second request.
        loading = true;
        executor.execute(new LoadPostsTask(reset, this, 3));
    }

    // Loads the next page once the scroll position comes within 96dp of the end
    public final void checkLoadMore(int scrollY) {
        // With no posts there is nothing to scroll past, so an empty screen never triggers paging.
        if (loading || !hasMore || nextPage <= 0 || posts.isEmpty()) return;
        View child = ((ScrollView) binding.scrollView).getChildAt(0);
        if (child == null) return;
        int dp = dp(96);
        // Distance left to the bottom: content height plus bottom padding, minus viewport height
        // plus scrollY. Example: child 2000px, padding 0, viewport 800px, scrollY 1000 gives 200.
        // At density 2, dp(96) is 192, so no load. At scrollY 1010 the distance is 190 and the
        // next page is requested.
        int diff = child.getHeight() + ((ScrollView) binding.scrollView).getPaddingBottom() - (((ScrollView) binding.scrollView).getHeight() + scrollY);
        if (diff <= dp) {
            loadPosts(false);
        }
    }

    /**
     * Replaces rather than appends. Array entries that are not JSON objects are skipped, because
     * optJSONObject returns null for them.
     */
    public final void renderPosts(JSONArray items) {
        posts.clear();
        for (int i = 0; i < items.length(); i++) { JSONObject obj = items.optJSONObject(i); if (obj != null) posts.add(obj); }
        ((LinearLayout) binding.postsContainer).removeAllViews(); ((TextView) binding.loadingText).setVisibility(View.GONE);
        ((TextView) binding.emptyText).setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        // Returns before updateFooter, so an empty list shows only the empty message and no
        // footer.
        if (posts.isEmpty()) { ((TextView) binding.emptyText).setText("\u4f60\u8fd8\u6ca1\u6709\u53d1\u5e03\u8fc7\u5e16\u5b50\u3002"); return; }
        for (int i = 0; i < posts.size(); i++) {
            LinearLayout card = createPostCard(posts.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only cards after the first get a 10dp gap above them.
            if (i > 0) lp.topMargin = dp(10);
            ((LinearLayout) binding.postsContainer).addView(card, lp);
        }
        // Passing false gives either the end footer or no footer, depending on hasMore and
        // nextPage.
        updateFooter(false);
    }

    public final void updateFooter(boolean loadingMore) {
        // Old footers are removed first, so the container holds at most one footer at a time.
        removeFooters();
        if (posts.isEmpty()) return;
        if (loadingMore) {
            TextView footer = footerText("\u6b63\u5728\u52a0\u8f7d\u66f4\u591a\u5e16\u5b50...");
            footer.setTag("posts_footer_loading");
            ((LinearLayout) binding.postsContainer).addView(footer); return;
        }
        // When another page can still be loaded, no footer is shown, and the scroll check fetches
        // more instead.
        if (hasMore && nextPage > 0) return;
        TextView footer = footerText("\u5df2\u663e\u793a\u5168\u90e8\u5e16\u5b50");
        footer.setTag("posts_footer_end");
        ((LinearLayout) binding.postsContainer).addView(footer);
    }

    /**
     * Builds one vertical card from a post object, in this order: label badge, title, trimmed
     * body, up to three covers, optional place preview, author and meta line, then like and
     * favourite buttons. Missing JSON fields come through optString and optInt defaults, so a card
     * is still built for a sparse object.
     */
    public final LinearLayout createPostCard(JSONObject p) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_section_card_background));
        card.setPadding(dp(14), dp(10), dp(14), dp(8));
        card.setClickable(true); card.setFocusable(true);
        card.setOnClickListener(new ClickHandler3(p, 15, this));

        StringList labels = new StringList();
        // The pinned label always comes before the tag label when both are present.
        if (p.optBoolean("is_pinned")) labels.add("\u7f6e\u9876");
        String tag = p.optString("tag_label");
        if (!StringUtils.isBlank(tag)) labels.add(tag);
        StringList immutableLabels = KotlinIntrinsics.buildList(labels);
        if (!immutableLabels.isEmpty()) {
            TextView badge = new TextView(this);
            badge.setText(CollectionUtils.joinToString(immutableLabels, " · ", null, 62));
            badge.setTextAppearance(R.style.YuleCommunityTextMetaStrong); badge.setTextSize(10f);
            // The badge uses the accent colour only when the post is pinned, whatever the tag.
            badge.setTextColor(ColorCompat.resolveColor(this, p.optBoolean("is_pinned") ? R.color.yule_accent_soft : R.color.yule_text_muted));
            card.addView(badge);
        }

        TextView title = new TextView(this);
        title.setText(p.optString("title"));
        title.setTextAppearance(R.style.YuleCommunityTextTitle);
        title.setPadding(0, dp(6), 0, 0);
        card.addView(title);

        // Content is trimmed and a blank result becomes null, so no body view is added for
        // whitespace-only text.
        String content = KotlinStrings.trim(p.optString("content")).toString();
        if (StringUtils.isBlank(content)) content = null;
        if (content != null) {
            TextView body = new TextView(this);
            body.setText(content); body.setTextAppearance(R.style.YuleCommunityTextSecondary); body.setTextSize(13f);
            body.setTextColor(ColorCompat.resolveColor(this, R.color.yule_text_secondary));
            body.setPadding(0, dp(7), 0, 0); body.setMaxLines(3);
            card.addView(body);
        }

        ArrayList<String> covers = new ArrayList<>();
        JSONArray arr = p.optJSONArray("covers");
        // URLs are resolved before the duplicate check, so a relative and an absolute form of the
        // same image count as one entry.
        if (arr != null) for (int i = 0; i < arr.length(); i++) {
            String u = resolveUrl(arr.optString(i));
            if (!StringUtils.isBlank(u) && !covers.contains(u)) covers.add(u);
        }
        String single = resolveUrl(p.optString("cover"));
        // The single cover field goes last and is skipped if already listed. Example: covers
        // ["a.jpg","a.jpg"] plus cover "a.jpg" yields one entry.
        if (!StringUtils.isBlank(single) && !covers.contains(single)) covers.add(single);
        if (!covers.isEmpty()) {
            LinearLayout coversRow = new LinearLayout(this);
            coversRow.setOrientation(LinearLayout.HORIZONTAL);
            // At most three thumbnails are drawn. The click listener still gets the full list and
            // the index, so hidden images stay reachable.
            List<String> shown = CollectionUtils.take(covers, 3);
            int shownIndex = 0;
            for (Object shownUrlObject : shown) {
                int idx = shownIndex++;
                FrameLayout frame = new FrameLayout(this);
                frame.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                frame.setClipToOutline(true); frame.setOnClickListener(new CoverClickListener(this, covers, idx, 3));
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadCover(iv, (String) shownUrlObject);
                frame.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The last visible cover shows how many more images are hidden
                if (idx == CollectionsUtil.getLastIndex(shown) && covers.size() > shown.size()) {
                    // Example: five covers with three shown. The third frame (index 2) gets a dark
                    // overlay with the text "+2".
                    View overlay = new View(this);
                    overlay.setBackgroundColor(0x66000000);
                    frame.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView more = new TextView(this);
                    more.setText("+" + (covers.size() - shown.size()));
                    more.setTextAppearance(R.style.YuleCommunityTextTitle); more.setTextSize(18f); more.setGravity(Gravity.CENTER); more.setTextColor(ColorCompat.resolveColor(this, R.color.yule_text_on_accent));
                    frame.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Width 0 with weight 1 splits the row evenly among the shown covers, each 92dp
                // tall.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(92), 1f);
                if (idx > 0) lp.setMarginStart(dp(8));
                coversRow.addView(frame, lp);
            }
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.topMargin = dp(10);
            card.addView(coversRow, rowLp);
        }

        // The place box appears only when place_preview is a JSON object.
        JSONObject place = p.optJSONObject("place_preview");
        if (place != null) {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_section_background));
            box.setPadding(dp(10), dp(10), dp(10), dp(10));
            String cover = resolveUrl(place.optString("cover"));
            if (!StringUtils.isBlank(cover)) {
                ImageView pc = new ImageView(this); pc.setScaleType(ImageView.ScaleType.CENTER_CROP); pc.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                loadCover(pc, cover);
                box.addView(pc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(118)));
            }
            TextView name = new TextView(this);
            name.setText(place.optString("name"));
            name.setTextAppearance(R.style.YuleCommunityTextSectionTitle);
            // The name gets a 10dp top gap only when a cover image sits above it.
            name.setPadding(0, dp(StringUtils.isBlank(cover) ? 0 : 10), 0, 0);
            box.addView(name);
            StringList meta = new StringList();
            String district = place.optString("district"); if (!StringUtils.isBlank(district)) meta.add(district);
            String category = place.optString("category"); if (!StringUtils.isBlank(category)) meta.add(category);
            // A price of zero, a negative price or a missing price adds no price entry.
            Integer avgPrice = place.optInt("avg_price", 0); if (avgPrice > 0) meta.add("¥" + avgPrice);
            String metaText = CollectionUtils.joinToString(KotlinIntrinsics.buildList(meta), " · ", null, 62);
            if (!StringUtils.isBlank(metaText)) {
                TextView m = new TextView(this);
                m.setText(metaText); m.setTextAppearance(R.style.YuleCommunityTextMeta); m.setTextColor(ColorCompat.resolveColor(this, R.color.yule_text_placeholder));
                m.setPadding(0, dp(6), 0, 0); box.addView(m);
            }
            String shortDesc = place.optString("short_desc");
            // A blank short description adds no view at all.
            if (StringUtils.isBlank(shortDesc)) shortDesc = null;
            if (shortDesc != null) {
                TextView d = new TextView(this);
                d.setText(shortDesc); d.setTextAppearance(R.style.YuleCommunityTextSecondary); d.setTextSize(13f); d.setTextColor(ColorCompat.resolveColor(this, R.color.yule_text_secondary));
                d.setPadding(0, dp(8), 0, 0); d.setMaxLines(3); d.setEllipsize(TextUtils.TruncateAt.END); box.addView(d);
            }
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blp.topMargin = dp(9); card.addView(box, blp);
        }

        int replyCount = p.optInt("reply_count", 0);
        TextView author = new TextView(this);
        author.setTextAppearance(R.style.YuleCommunityTextMeta); author.setTextSize(11f);
        author.setTextColor(ColorCompat.resolveColor(this, R.color.yule_text_placeholder));
        author.setPadding(0, dp(8), 0, 0);

        String authorName = p.optString("author");
        String authorUserId = p.optString("author_user_id");
        String created = p.optString("created_at");
        // A blank value or the literal "null" gives an empty date. Otherwise 'T' becomes a space,
        // 'Z' is dropped, and the first 16 characters are kept, so a yyyy-MM-ddTHH:mm:ss.SSSZ
        // value becomes yyyy-MM-dd HH:mm.
        String date = (StringUtils.isBlank(created) || created.equalsIgnoreCase("null")) ? "" : KotlinStrings.take(StringUtils.replace(StringUtils.replace(created, "T", " "), "Z", ""), 16);

        String replyText;
        // Zero or a missing count uses the no-reply string instead of a count.
        if (replyCount > 0) {
            replyText = getString(R.string.channel_reply_count_compact, replyCount);
        } else {
            replyText = getString(R.string.channel_no_reply);
        }

        Iterable data = CollectionsUtil.listOf(new String[]{date, replyText});
        String safeName = KotlinStrings.trim(authorName).toString();
        String safeUserId = KotlinStrings.trim(authorUserId).toString();
        // Each meta part is trimmed, then blank parts are dropped, so an empty date leaves just
        // the reply text.
        ArrayList trimmedParts = new ArrayList(CollectionMapper.collectionSizeOrDefault(data, 10));
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            String it = (String) item;
            trimmedParts.add(KotlinStrings.trim(it).toString());
        }

        ArrayList trimmedMeta = new ArrayList();
        for (Object element : trimmedParts) {
            if (!StringUtils.isBlank((String) element)) {
                trimmedMeta.add(element);
            }
        }

        // Without an author name the line is plain joined meta text, and link handling is turned
        // off.
        if (StringUtils.isBlank(safeName)) {
            author.setText(CollectionUtils.joinToString(trimmedMeta, " · ", null, 62));
            author.setMovementMethod(null);
            author.setLinksClickable(false);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(safeName);
            // The author name links to the author's profile when a user id is present
            if (!StringUtils.isBlank(safeUserId)) {
                SpanClickListener clickSpan = new SpanClickListener(this, safeUserId, 3);
                // The span covers only the name, so the meta text after it is not clickable.
                builder.setSpan(clickSpan, 0, safeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!trimmedMeta.isEmpty()) {
                builder.append(" · ");
                builder.append(CollectionUtils.joinToString(trimmedMeta, " · ", null, 62));
            }

            author.setText(builder);
            // A highlight colour of 0 is transparent, so the tapped name is not tinted.
            author.setHighlightColor(0);
            // LinkMovementMethod routes taps to spans. It is attached only when a user id made the
            // name a link.
            author.setLinksClickable(!StringUtils.isBlank(safeUserId));
            author.setMovementMethod(StringUtils.isBlank(safeUserId) ? null : LinkMovementMethod.getInstance());
        }

        card.addView(author);

        LinearLayout actionsSection = new LinearLayout(this);
        actionsSection.setOrientation(LinearLayout.VERTICAL);

        View actionDivider = new View(this);
        actionDivider.setBackgroundColor(ColorCompat.resolveColor(this, R.color.yule_divider));
        actionsSection.addView(actionDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout actionsRow = new LinearLayout(this);
        actionsRow.setOrientation(LinearLayout.HORIZONTAL);
        actionsRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionsRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsRowParams.topMargin = dp(2);
        actionsRow.setLayoutParams(actionsRowParams);

        int likeCount = p.optInt("like_count", 0);
        // Each count is shown only when positive. The like and favourite handlers differ only in
        // the trailing int passed to PostActionHandler.
        LinearLayout likeButton = createActionButton("like_action", likeCount > 0 ? StringFormatter.format("\u8d5e ", likeCount) : "\u8d5e", p.optBoolean("is_liked"), new PostActionHandler(this, p, 1));

        int favoriteCount = p.optInt("favorite_count", 0);
        LinearLayout favoriteButton = createActionButton("favorite_action", favoriteCount > 0 ? StringFormatter.format("\u6536\u85cf ", favoriteCount) : "\u6536\u85cf", p.optBoolean("is_favorited"), new PostActionHandler(this, p, 0));

        // Both buttons have weight 1 and split the row equally around a 1dp by 14dp divider.
        actionsRow.addView(likeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        View verticalDivider = new View(this);
        verticalDivider.setBackgroundColor(ColorCompat.resolveColor(this, R.color.yule_divider));
        actionsRow.addView(verticalDivider, new LinearLayout.LayoutParams(dp(1), dp(14)));

        actionsRow.addView(favoriteButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actionsSection.addView(actionsRow);

        LinearLayout.LayoutParams actionsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsLp.topMargin = dp(10);
        card.addView(actionsSection, actionsLp);

        return card;
    }

    /**
     * The tag chosen here decides the icon in bindActionButton. The child tags action_icon and
     * action_label let a later rebind find the views without holding references to them.
     */
    public final LinearLayout createActionButton(final String tag, String text, boolean active, final ActionClickHandler action) {
        LinearLayout button = new LinearLayout(this);
        button.setTag(tag);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        button.setFocusable(true);
        button.setMinimumHeight(dp(32));
        button.setPadding(dp(6), dp(6), dp(6), dp(6));
        // The listener gets both the action and the button, so the clicked button can be rebound
        // in place.
        button.setOnClickListener(new ActionClickListener(action, button, 2));

        ImageView icon = new ImageView(this);
        icon.setTag("action_icon");
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(14), dp(14));
        button.addView(icon, iconParams);

        TextView label = new TextView(this);
        label.setTag("action_label");
        label.setIncludeFontPadding(false);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMarginStart(dp(3));
        button.addView(label, labelParams);

        // Initial binding goes through the same path as later updates, so text, colour and icon
        // stay consistent.
        bindActionButton(button, text, active);
        return button;
    }

    /**
     * Picks the icon from the button's tag. An unknown tag gives no icon, but the label is still
     * updated.
     */
    public final void bindActionButton(View buttonView, String text, boolean active) {
        int iconColor = ColorCompat.resolveColor(this, active ? R.color.yule_accent_soft : R.color.yule_text_muted);
        Object currentTag = buttonView.getTag();
        Drawable icon = null;
        if (KotlinIntrinsics.areEqual(currentTag, "like_action")) {
            icon = DrawableHelper.getDrawable(this, R.drawable.ic_thumb_up_outline);
            if (icon != null) {
                // mutate() keeps the tint from spreading to other drawables that share the same
                // constant state.
                icon = icon.mutate();
            }
        } else if (KotlinIntrinsics.areEqual(currentTag, "favorite_action")) {
            icon = DrawableHelper.getDrawable(this, R.drawable.ic_star_outline);
            if (icon != null) {
                icon = icon.mutate();
            }
        }

        // findViewWithTag searches the view and its descendants, so a buttonView without the
        // expected children is skipped quietly.
        TextView labelView = buttonView.findViewWithTag("action_label");
        if (labelView != null) {
            labelView.setText(text);
            labelView.setTextAppearance(R.style.YuleCommunityTextMeta);
            labelView.setTextSize(12f);
            labelView.setIncludeFontPadding(false);
            labelView.setTextColor(iconColor);
        }

        ImageView iconView = buttonView.findViewWithTag("action_icon");
        // The icon is set only when both the icon view and a drawable exist. Otherwise the
        // previous image stays.
        if (iconView != null && icon != null) {
            icon.setTint(iconColor);
            iconView.setImageDrawable(icon);
        }
    }

    public final void removeFooters() {
        // Iterating backwards keeps indices not yet visited valid after removeViewAt.
        for (int i = ((LinearLayout) binding.postsContainer).getChildCount() - 1; i >= 0; i--) {
            View child = ((LinearLayout) binding.postsContainer).getChildAt(i);
            Object tag = child != null ? child.getTag() : null;
            if (KotlinIntrinsics.areEqual(tag, "posts_footer_loading") || KotlinIntrinsics.areEqual(tag, "posts_footer_end")) {
                ((LinearLayout) binding.postsContainer).removeViewAt(i);
            }
        }
    }

    public final void loadCover(ImageView image, String url) {
        // Resolving again does not change an already absolute URL, since it has no spaces left to
        // encode.
        url = resolveUrl(url);
        if (StringUtils.isBlank(url)) {
            // For a blank URL, any pending Glide request is cleared and the image is emptied, so
            // no earlier picture stays visible.
            RequestManager builder = Glide.with(image);
            builder.clear(image);
            image.setImageDrawable(null);
        } else {
            RequestManager glide = Glide.with(image);
            LazyHeaders.Builder imageHeaders = new LazyHeaders.Builder();
            // Request headers are filled per URL and sent with the image request through GlideUrl.
            ConnectionHelper.fillHeaders(this, imageHeaders, url);
            ((RequestBuilder) ((RequestBuilder) glide.load(new GlideUrl(url, imageHeaders.build()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .centerCrop()).into(image);
        }
    }

    // Absolute URLs get spaces encoded, protocol-relative ones get https, anything else goes through the API base
    public final String resolveUrl(String value) {
        value = KotlinStrings.trim(value).toString();
        // Blank or whitespace-only input gives an empty string, which callers treat as no image.
        if (StringUtils.isBlank(value)) return "";
        // The scheme check ignores case. Only spaces are encoded, so other characters pass through
        // unchanged.
        if (StringUtils.startsWith(value, "https://", true) || StringUtils.startsWith(value, "http://", true)) return StringUtils.replace(value, " ", "%20");
        if (StringUtils.startsWith(value, "//", false)) return "https:".concat(StringUtils.replace(value, " ", "%20"));
        // Relative paths go to buildUrl as they are. Spaces are not encoded on this path.
        return ApiTracker.INSTANCE.buildUrl(this, value);
    }

    /**
     * The cast truncates. Example: at density 2.75, dp(14) is 38.5, which becomes 38.
     */
    public final int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    /**
     * Footer text is centred with a 14dp top gap. Callers set the tag that removeFooters later
     * matches.
     */
    private TextView footerText(String t) {
        TextView v = new TextView(this); v.setText(t); v.setTextAppearance(R.style.YuleCommunityTextMeta); v.setGravity(Gravity.CENTER);
        v.setPadding(0, dp(14), 0, 0); return v;
    }
}
