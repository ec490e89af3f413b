/*
 * Applies the result of a request to the open community post detail screen, with kind selecting
 * one of six handlers. Kind 0 renders the whole post: tags, image grid, place card and replies.
 * Kinds 1 and 2 merge like or favourite results into the activity's postData copy and pass it to
 * bindActionCounts. Kind 3 resets the reply box, and kind 4 and any other value handle deleting
 * the post or a reply. Each handler checks that the activity is not finishing or destroyed before
 * changing content, then branches on response.isSuccess(). On failure it shows the response
 * message or a fixed default text. Every read of activity.binding throws if the binding is still
 * null.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostDetailUpdater implements Runnable {
    /**
     * Selects the branch in run(): 0 loads the post, 1 handles a like, 2 a favourite, 3 a reply
     * send and 4 a post delete. Every other value goes to the default branch.
     */
    public final int kind;
    public final CommunityPostDetailActivity activity;
    /**
     * The request result; its isSuccess(), messageOrDefault() and json values drive each branch.
     */
    public final JsonResult response;

    public PostDetailUpdater(CommunityPostDetailActivity activity, JsonResult response, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        // The whole dispatch sits in a try block so that checked exceptions, such as JSONException
        // from JSONObject.put or the copy constructor, can leave run(). Runnable.run() cannot
        // declare them.
        try {
            JsonResult response = this.response;
            CommunityPostDetailActivity activity = this.activity;
            switch (this.kind) {
                case 0:
                    int loadFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    // The response may arrive after the user has left the screen; returning here
                    // avoids updating views of a closing activity.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // On failure only the status text changes. Every other view keeps what it
                    // showed before, and the status view stays visible.
                    if (!response.isSuccess()) {
                        CommunityPostDetailBinding errorBinding = activity.binding;
                        if (errorBinding != null) {
                            errorBinding.status.setText(response.messageOrDefault("加载帖子失败，请稍后再试"));
                            return;
                        } else {
                            // throwUninitialized always throws. The throw null after it is never
                            // reached and only ends the branch for Java's flow rules; the same
                            // pattern follows every binding check below.
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                    }
                    // A missing body, post or replies array is replaced by an empty one. The rest
                    // of the method then runs on the opt defaults: empty text, false and 0.
                    JSONObject json = response.json;
                    if (json == null) {
                        json = new JSONObject();
                    }
                    JSONObject post = json.optJSONObject("post");
                    if (post == null) {
                        post = new JSONObject();
                    }
                    JSONArray replies = json.optJSONArray("replies");
                    if (replies == null) {
                        replies = new JSONArray();
                    }
                    // Stores a fresh parse of the post instead of the response object. Later like
                    // and favourite updates in cases 1 and 2 write into this copy.
                    activity.postData = new JSONObject(post.toString());
                    CommunityPostDetailBinding statusBinding = activity.binding;
                    if (statusBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // Throughout, 8 is View.GONE and 0 is View.VISIBLE. The status line is removed
                    // once the post has loaded.
                    statusBinding.status.setVisibility(8);
                    CommunityPostDetailBinding toolbarBinding = activity.binding;
                    if (toolbarBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // A blank title falls back to a fixed header text. The title view below still
                    // shows the raw title, even when it is blank.
                    toolbarBinding.headerTitle.setText(StringUtils.isBlank(post.optString("title")) ? "帖子详情" : post.optString("title"));
                    CommunityPostDetailBinding deleteVisibilityBinding = activity.binding;
                    if (deleteVisibilityBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // Only the post's owner sees the delete button.
                    deleteVisibilityBinding.deleteButton.setVisibility(post.optBoolean("is_owner") ? 0 : 8);
                    // Tags are collected in order: the pinned label first, then tag_label when it
                    // is not blank. A pinned post with a tag label yields two entries, joined with
                    // " · " into one line.
                    StringList tags = new StringList();
                    if (post.optBoolean("is_pinned")) {
                        tags.add("置顶");
                    }
                    String tagLabel = JsonUtils.optStringChecked(post, "tag_label", "optString(...)");
                    if (StringUtils.isBlank(tagLabel)) {
                        tagLabel = null;
                    }
                    if (tagLabel != null) {
                        tags.add(tagLabel);
                    }
                    StringList tagList = KotlinIntrinsics.build(tags);
                    CommunityPostDetailBinding tagVisibilityBinding = activity.binding;
                    if (tagVisibilityBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // With no tags the tag view leaves the layout, and the title margin set below
                    // drops to 3dp.
                    tagVisibilityBinding.tag.setVisibility(tagList.isEmpty() ? 8 : 0);
                    CommunityPostDetailBinding tagTextBinding = activity.binding;
                    if (tagTextBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    tagTextBinding.tag.setText(CollectionUtils.joinToString(tagList, " · ", null, 62));
                    CommunityPostDetailBinding tagColorBinding = activity.binding;
                    if (tagColorBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // Pinned posts colour the tag line with the accent colour; other posts use the
                    // muted text colour.
                    tagColorBinding.tag.setTextColor(ColorCompat.getColor(activity, post.optBoolean("is_pinned") ? R.color.yule_accent_soft : R.color.yule_text_muted));
                    CommunityPostDetailBinding titleParamsBinding = activity.binding;
                    if (titleParamsBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    ViewGroup.LayoutParams layoutParams = titleParamsBinding.title.getLayoutParams();
                    // The margin change applies only when the title's params are LinearLayout
                    // params; other params are left untouched. The params are set again so the new
                    // margin takes effect.
                    LinearLayout.LayoutParams titleParams = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
                    if (titleParams != null) {
                        // The margin is 3dp without tags and 6dp with tags, converted to pixels by
                        // activity.dp.
                        titleParams.topMargin = activity.dp(tagList.isEmpty() ? 3 : 6);
                        CommunityPostDetailBinding titleLayoutBinding = activity.binding;
                        if (titleLayoutBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        titleLayoutBinding.title.setLayoutParams(titleParams);
                    }
                    CommunityPostDetailBinding titleBinding = activity.binding;
                    if (titleBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    titleBinding.title.setText(post.optString("title"));
                    CommunityPostDetailBinding authorBinding = activity.binding;
                    if (authorBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    TextView authorMeta = authorBinding.meta;
                    String author = post.optString("author");
                    String authorKey = JsonUtils.checkThenOptString(author, "optString(...)", post, "author_user_id", "optString(...)");
                    String createdAt = JsonUtils.optStringChecked(post, "created_at", "optString(...)");
                    // The time is shortened by replacing T with a space, dropping Z and keeping
                    // the first 16 characters, so YYYY-MM-DDTHH:MM:SSZ becomes YYYY-MM-DD HH:MM. A
                    // blank value or the literal text null gives an empty string.
                    String createdTime = (StringUtils.isBlank(createdAt) || createdAt.equalsIgnoreCase("null")) ? "" : KotlinStrings.take(StringUtils.replace(StringUtils.replace(createdAt, "T", " "), "Z", ""), 16);
                    String cityName = post.optString("city_name");
                    // bindMeta receives the author, the author_user_id value, and the time and
                    // city as extra parts.
                    activity.bindMeta(authorMeta, author, authorKey, CollectionsUtil.listOf(new String[]{createdTime, cityName}));
                    CommunityPostDetailBinding contentBinding = activity.binding;
                    if (contentBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    contentBinding.content.setText(post.optString("content"));
                    // The image container is emptied first so that a reload does not append a
                    // second grid. It is hidden when parseCovers returns no URLs.
                    ArrayList coverUrls = activity.parseCovers(post);
                    CommunityPostDetailBinding imagesClearBinding = activity.binding;
                    if (imagesClearBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    imagesClearBinding.imagesContainer.removeAllViews();
                    CommunityPostDetailBinding imagesVisibilityBinding = activity.binding;
                    if (imagesVisibilityBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    imagesVisibilityBinding.imagesContainer.setVisibility(!coverUrls.isEmpty() ? 0 : 8);
                    if (!coverUrls.isEmpty()) {
                        CommunityPostDetailBinding imagesBinding = activity.binding;
                        if (imagesBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        ViewGroup attachments = imagesBinding.imagesContainer;
                        CoverGalleryListener listener = new CoverGalleryListener(activity, coverUrls, 0);
                        int size = coverUrls.size();
                        // Layout by image count: 1 image uses 1 column at 196dp, 2 or 4 images use
                        // 2 columns at 132dp, and any other count uses 3 columns at 108dp. For
                        // example, 4 images give two rows of two.
                        int columns = size != 1 ? size != 2 && size != 4 ? 3 : 2 : 1;
                        // The dp sizes are scaled by display density; at density 2.0 a 108dp cell
                        // is 216px and the 8dp gap is 16px. A NaN result is rejected because
                        // Math.round would quietly turn it into 0.
                        float cellHeightPx = (size != 1 ? size != 2 && size != 4 ? 108 : 132 : 196) * activity.getResources().getDisplayMetrics().density;
                        if (Float.isNaN(cellHeightPx)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        int cellHeight = Math.round(cellHeightPx);
                        float spacingPx = 8 * activity.getResources().getDisplayMetrics().density;
                        if (Float.isNaN(spacingPx)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        int spacing = Math.round(spacingPx);
                        // A vertical container that holds one horizontal row per chunk of URLs.
                        LinearLayout content = new LinearLayout(activity);
                        content.setOrientation(1);
                        // chunked splits the URLs into rows of at most columns items; 5 URLs in 3
                        // columns give rows of 3 and 2.
                        ArrayList rows = CollectionUtils.chunked(columns, coverUrls);
                        int rowCount = rows.size();
                        int rowPosition = 0;
                        int rowIndex = 0;
                        while (rowPosition < rowCount) {
                            Object rowObject = rows.get(rowPosition);
                            rowPosition++;
                            int nextRowIndex = rowIndex + 1;
                            // This index check only trips if the counter wraps past
                            // Integer.MAX_VALUE.
                            if (rowIndex < 0) {
                                CollectionsUtil.throwIndexOverflow();
                                throw null;
                            }
                            List row = (List) rowObject;
                            LinearLayout rowLayout = new LinearLayout(activity);
                            rowLayout.setOrientation(0);
                            Iterator cells = row.iterator();
                            int column = 0;
                            while (cells.hasNext()) {
                                Object cell = cells.next();
                                int nextColumn = column + 1;
                                if (column < 0) {
                                    CollectionsUtil.throwIndexOverflow();
                                    throw null;
                                }
                                String imageUrl = (String) cell;
                                FrameLayout frame = new FrameLayout(activity);
                                frame.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_cover_background));
                                frame.setClipToOutline(true);
                                // Each cell passes its position in the flat URL list to the shared
                                // listener. Row 1, column 1 of a 3-column grid gives 1*3+1 = 4,
                                // which is the fifth image.
                                frame.setOnClickListener(new ClickHandler(rowIndex * columns + column, 0, listener));
                                ImageView image = new ImageView(activity);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Throws if a URL entry is null, before loadImage receives it.
                                KotlinIntrinsics.checkNotNullParameter(imageUrl, "p1");
                                activity.loadImage(image, imageUrl);
                                frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
                                // Width 0 with weight 1 splits the row evenly among cells. Every
                                // cell after the first gets the gap as its start margin.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, 1.0f);
                                if (column > 0) {
                                    params.setMarginStart(spacing);
                                }
                                rowLayout.addView(frame, params);
                                column = nextColumn;
                            }
                            // A short row in a 3-column grid is padded with empty weighted views
                            // so its images keep the width of a full row; a row of 2 gets one
                            // placeholder. Two columns occur only for 2 or 4 images, whose rows
                            // are always full.
                            if (columns == 3 && row.size() < 3) {
                                int missingCells = 3 - row.size();
                                for (int filler = 0; filler < missingCells; filler++) {
                                    View placeholder = new View(activity);
                                    LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(0, cellHeight, 1.0f);
                                    // Row size plus the filler index is the placeholder's column,
                                    // so it gets the start gap unless it would be the first cell.
                                    if (row.size() + filler > 0) {
                                        placeholderParams.setMarginStart(spacing);
                                    }
                                    rowLayout.addView(placeholder, placeholderParams);
                                }
                            }
                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                            // Rows after the first are separated by the same spacing used between
                            // columns.
                            if (rowIndex > 0) {
                                rowParams.topMargin = spacing;
                            }
                            content.addView(rowLayout, rowParams);
                            rowIndex = nextRowIndex;
                        }
                        attachments.addView(content, new LinearLayout.LayoutParams(-1, -2));
                    }
                    // The counts here come from the response's post object; cases 1 and 2 later
                    // redraw them from postData.
                    activity.bindActionCounts(post);
                    // Without place_preview, the card and its description are hidden and the text
                    // is cleared, so nothing from an earlier load remains.
                    JSONObject place = post.optJSONObject("place_preview");
                    if (place == null) {
                        CommunityPostDetailBinding placeHiddenBinding = activity.binding;
                        if (placeHiddenBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        placeHiddenBinding.placeCard.setVisibility(8);
                        CommunityPostDetailBinding placeDescHiddenBinding = activity.binding;
                        if (placeDescHiddenBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        placeDescHiddenBinding.placeDesc.setVisibility(8);
                        CommunityPostDetailBinding placeDescClearBinding = activity.binding;
                        if (placeDescClearBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        placeDescClearBinding.placeDesc.setText("");
                    } else {
                        CommunityPostDetailBinding placeShownBinding = activity.binding;
                        if (placeShownBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        placeShownBinding.placeCard.setVisibility(0);
                        CommunityPostDetailBinding placeCoverLookupBinding = activity.binding;
                        if (placeCoverLookupBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        // A cover added by an earlier run is found by its tag and removed, so
                        // reloading does not stack covers.
                        View oldCover = placeCoverLookupBinding.placeCard.findViewWithTag("place_cover_wrap");
                        if (oldCover != null) {
                            CommunityPostDetailBinding placeCoverRemoveBinding = activity.binding;
                            if (placeCoverRemoveBinding == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            placeCoverRemoveBinding.placeCard.removeView(oldCover);
                        }
                        String rawCover = place.optString("cover");
                        KotlinIntrinsics.checkNotNullExpressionValue(rawCover, "optString(...)");
                        String coverUrl = activity.normalizeUrl(rawCover);
                        ArrayList placeImageUrls = activity.parseCovers(place);
                        // When normalizeUrl returns a blank string, no cover is added and the card
                        // shows only its text.
                        if (!StringUtils.isBlank(coverUrl)) {
                            FrameLayout placeCoverWrap = new FrameLayout(activity);
                            placeCoverWrap.setTag("place_cover_wrap");
                            placeCoverWrap.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_cover_background));
                            ImageView imageView = new ImageView(activity);
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, activity.dp(184)));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            activity.loadImage(imageView, coverUrl);
                            placeCoverWrap.addView(imageView);
                            // The badge appears only when parseCovers finds more than one place
                            // image, and it shows that count through a string resource.
                            if (placeImageUrls.size() > 1) {
                                TextView multiImageBadge = new TextView(activity);
                                multiImageBadge.setBackground(DrawableHelper.getDrawable(activity, R.drawable.me_action_chip_background));
                                multiImageBadge.setText(activity.getString(R.string.chat_label_multi_image, Integer.valueOf(placeImageUrls.size())));
                                multiImageBadge.setTextAppearance(R.style.YuleTextMetaStrong);
                                multiImageBadge.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_on_accent));
                                multiImageBadge.setPadding(activity.dp(10), activity.dp(6), activity.dp(10), activity.dp(6));
                                // Gravity 8388693 combines BOTTOM and END, placing the badge in
                                // the bottom end corner, inset 10dp by the margins below.
                                FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, -2, 8388693);
                                badgeParams.bottomMargin = activity.dp(10);
                                badgeParams.setMarginEnd(activity.dp(10));
                                multiImageBadge.setLayoutParams(badgeParams);
                                placeCoverWrap.addView(multiImageBadge);
                            }
                            // Tapping the cover hands the full place image list and the cover URL
                            // to ClickDispatcher.
                            placeCoverWrap.setOnClickListener(new ClickDispatcher(activity, placeImageUrls, coverUrl, 8));
                            CommunityPostDetailBinding placeCoverAddBinding = activity.binding;
                            if (placeCoverAddBinding == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            ViewGroup viewGroup = placeCoverAddBinding.placeCard;
                            LinearLayout.LayoutParams placeCoverParams = new LinearLayout.LayoutParams(-1, -2);
                            placeCoverParams.bottomMargin = activity.dp(12);
                            // Index 0 puts the cover above the card's existing children, with a
                            // 12dp gap beneath it.
                            viewGroup.addView(placeCoverWrap, 0, placeCoverParams);
                        }
                        CommunityPostDetailBinding placeNameBinding = activity.binding;
                        if (placeNameBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        placeNameBinding.placeName.setText(place.optString("name"));
                        CommunityPostDetailBinding placeMetaBinding = activity.binding;
                        if (placeMetaBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        TextView placeMeta = placeMetaBinding.placeMeta;
                        String district = place.optString("district");
                        String category = place.optString("category");
                        int optInt = place.optInt("avg_price", 0);
                        // avg_price is shown only when positive, as ¥ followed by the number; a
                        // missing price reads as 0 and is left out.
                        Integer price = optInt > 0 ? Integer.valueOf(optInt) : null;
                        String priceText = price != null ? StringFormatter.concat("¥", price.intValue()) : null;
                        // Blank parts are dropped before joining. District A, an empty category
                        // and price 0 give just A.
                        Iterable elements = CollectionsUtil.listOf(new String[]{district, category, priceText == null ? "" : priceText});
                        ArrayList metaParts = new ArrayList();
                        for (Object element : elements) {
                            String part = (String) element;
                            KotlinIntrinsics.checkNotNull(part);
                            if (!StringUtils.isBlank(part)) {
                                metaParts.add(element);
                            }
                        }
                        placeMeta.setText(CollectionUtils.joinToString(metaParts, " · ", null, 62));
                    }
                    CommunityPostDetailBinding repliesHeaderBinding = activity.binding;
                    if (repliesHeaderBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // The header shows the number of entries in the replies array.
                    repliesHeaderBinding.replyTitle.setText("全部回复 (" + replies.length() + ")");
                    // The description is handled after the card branch; when place is null it
                    // stays hidden from that branch.
                    if (place != null) {
                        String shortDesc = JsonUtils.optStringChecked(place, "short_desc", "optString(...)");
                        CommunityPostDetailBinding shortDescVisibilityBinding = activity.binding;
                        if (shortDescVisibilityBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        // The description is visible only for a non-blank short_desc, but its text
                        // is set either way.
                        shortDescVisibilityBinding.placeDesc.setVisibility(StringUtils.isBlank(shortDesc) ^ true ? 0 : 8);
                        CommunityPostDetailBinding shortDescTextBinding = activity.binding;
                        if (shortDescTextBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        shortDescTextBinding.placeDesc.setText(shortDesc);
                    }
                    CommunityPostDetailBinding replyClearBinding = activity.binding;
                    if (replyClearBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // Replies are rebuilt from scratch on every load. The empty-state view appears
                    // only for an empty array.
                    replyClearBinding.replyContainer.removeAllViews();
                    CommunityPostDetailBinding repliesEmptyBinding = activity.binding;
                    if (repliesEmptyBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    repliesEmptyBinding.replyEmpty.setVisibility(replies.length() == 0 ? 0 : 8);
                    int length = replies.length();
                    for (int replyIndex = 0; replyIndex < length; replyIndex++) {
                        // Entries that are not JSON objects are skipped and get no view.
                        JSONObject reply = replies.optJSONObject(replyIndex);
                        if (reply != null) {
                            LinearLayout itemView = new LinearLayout(activity);
                            itemView.setOrientation(1);
                            itemView.setBackground(DrawableHelper.getDrawable(activity, R.drawable.me_section_background));
                            itemView.setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10));
                            LinearLayout headerView = new LinearLayout(activity);
                            headerView.setOrientation(0);
                            // Gravity 16 is CENTER_VERTICAL. The meta text takes the remaining
                            // width through weight 1, and the delete label, when present, sits at
                            // the end.
                            headerView.setGravity(16);
                            TextView replyMeta = new TextView(activity);
                            replyMeta.setTextAppearance(R.style.YuleTextMeta);
                            replyMeta.setTextSize(11.0f);
                            replyMeta.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_placeholder));
                            replyMeta.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                            String replyAuthor = reply.optString("author");
                            String replyAuthorKey = JsonUtils.checkThenOptString(replyAuthor, "optString(...)", reply, "author_user_id", "optString(...)");
                            String replyCreatedAt = JsonUtils.optStringChecked(reply, "created_at", "optString(...)");
                            String replyTime = (StringUtils.isBlank(replyCreatedAt) || replyCreatedAt.equalsIgnoreCase("null")) ? "" : KotlinStrings.take(StringUtils.replace(StringUtils.replace(replyCreatedAt, "T", " "), "Z", ""), 16);
                            // Each reply's meta carries only its creation time, shortened the same
                            // way as the post's time.
                            activity.bindMeta(replyMeta, replyAuthor, replyAuthorKey, KotlinIntrinsics.singletonList(replyTime));
                            headerView.addView(replyMeta);
                            // Only replies with is_owner set get a delete label, wired to
                            // ClickHandler3 with that reply object.
                            if (reply.optBoolean("is_owner")) {
                                TextView deleteReplyButton = new TextView(activity);
                                deleteReplyButton.setText("删除");
                                deleteReplyButton.setTextAppearance(R.style.YuleTextMetaStrong);
                                deleteReplyButton.setTextSize(11.0f);
                                deleteReplyButton.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                                deleteReplyButton.setClickable(true);
                                deleteReplyButton.setFocusable(true);
                                deleteReplyButton.setOnClickListener(new ClickHandler3(activity, reply, 10));
                                headerView.addView(deleteReplyButton);
                            }
                            itemView.addView(headerView);
                            TextView replyContent = new TextView(activity);
                            replyContent.setText(reply.optString("content"));
                            replyContent.setTextAppearance(R.style.YuleTextBody);
                            replyContent.setTextSize(13.0f);
                            replyContent.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_secondary));
                            replyContent.setPadding(0, activity.dp(8), 0, 0);
                            itemView.addView(replyContent);
                            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
                            // Every item whose array index is above 0 gets an 8dp top gap.
                            if (replyIndex > 0) {
                                itemParams.topMargin = activity.dp(8);
                            }
                            CommunityPostDetailBinding replyAddBinding = activity.binding;
                            if (replyAddBinding == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            replyAddBinding.replyContainer.addView(itemView, itemParams);
                        }
                    }
                    return;
                case 1:
                    int likeFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    CommunityPostDetailBinding likeButtonBinding = activity.binding;
                    if (likeButtonBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // The like button is re-enabled before the lifecycle check, so it is usable
                    // again whatever the outcome.
                    likeButtonBinding.likeAction.setEnabled(true);
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // On failure postData keeps its old state, and only a toast is shown.
                    if (!response.isSuccess()) {
                        ToastHelper.showToast(activity, response.messageOrDefault("点赞失败，请稍后再试"), 0);
                        return;
                    }
                    JSONObject likeResult = response.json;
                    if (likeResult == null) {
                        likeResult = new JSONObject();
                    }
                    // is_liked takes the server's liked flag, which is false when absent.
                    // like_count keeps its stored value when the response has none, so a stored 7
                    // stays 7.
                    activity.postData.put("is_liked", likeResult.optBoolean("liked"));
                    JSONObject likedPost = activity.postData;
                    likedPost.put("like_count", likeResult.optInt("like_count", likedPost.optInt("like_count", 0)));
                    activity.bindActionCounts(activity.postData);
                    // -1 is Activity.RESULT_OK. It is reported to whoever started this screen,
                    // signalling that the post changed.
                    activity.setResult(-1);
                    return;
                case 2:
                    int favoriteFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    CommunityPostDetailBinding favoriteButtonBinding = activity.binding;
                    if (favoriteButtonBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // The favourite case follows the like case exactly, using the favorited and
                    // favorite_count keys.
                    favoriteButtonBinding.favoriteAction.setEnabled(true);
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastHelper.showToast(activity, response.messageOrDefault("收藏失败，请稍后再试"), 0);
                        return;
                    }
                    JSONObject favoriteResult = response.json;
                    if (favoriteResult == null) {
                        favoriteResult = new JSONObject();
                    }
                    activity.postData.put("is_favorited", favoriteResult.optBoolean("favorited"));
                    JSONObject favoritedPost = activity.postData;
                    favoritedPost.put("favorite_count", favoriteResult.optInt("favorite_count", favoritedPost.optInt("favorite_count", 0)));
                    activity.bindActionCounts(activity.postData);
                    activity.setResult(-1);
                    return;
                case 3:
                    int replyFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    // Unlike the like and favourite cases, the send button is restored only after
                    // the lifecycle check. Both outcomes clear the sending flag and reset the
                    // button label.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        activity.sending = false;
                        CommunityPostDetailBinding failedSendEnableBinding = activity.binding;
                        if (failedSendEnableBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        failedSendEnableBinding.replySendButton.setEnabled(true);
                        CommunityPostDetailBinding failedSendTextBinding = activity.binding;
                        if (failedSendTextBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        failedSendTextBinding.replySendButton.setText("发送");
                        ToastHelper.showToast(activity, response.messageOrDefault("回复失败，请稍后再试"), 0);
                        return;
                    }
                    activity.sending = false;
                    CommunityPostDetailBinding sentEnableBinding = activity.binding;
                    if (sentEnableBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    sentEnableBinding.replySendButton.setEnabled(true);
                    CommunityPostDetailBinding sentTextBinding = activity.binding;
                    if (sentTextBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    sentTextBinding.replySendButton.setText("发送");
                    CommunityPostDetailBinding replyInputBinding = activity.binding;
                    if (replyInputBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    Editable text = replyInputBinding.replyInput.getText();
                    // getText may return null, hence the guard before clearing.
                    if (text != null) {
                        text.clear();
                    }
                    ToastHelper.showToast(activity, response.messageOrDefault("回复成功"), 0);
                    // After a successful reply the input is emptied and startLoading is called;
                    // the new reply is not added to the list locally.
                    activity.startLoading();
                    return;
                case 4:
                    int deletePostFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    KotlinIntrinsics.checkNotNullParameter(activity, "this$0");
                    CommunityPostDetailBinding deleteButtonBinding = activity.binding;
                    if (deleteButtonBinding == null) {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                    // The delete button is re-enabled first. On success the activity reports
                    // RESULT_OK and finishes, so no further view updates follow.
                    deleteButtonBinding.deleteButton.setEnabled(true);
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastHelper.showToast(activity, response.messageOrDefault("删帖失败，请稍后再试"), 0);
                        return;
                    } else {
                        ToastHelper.showToast(activity, response.messageOrDefault("帖子已删除"), 0);
                        activity.setResult(-1);
                        activity.finish();
                        return;
                    }
                default:
                    // Handles every kind other than 0 through 4. On success it calls startLoading,
                    // as after sending a reply.
                    int deleteReplyFlag = CommunityPostDetailActivity.DEFAULT_VALUE;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastHelper.showToast(activity, response.messageOrDefault("删除回复失败，请稍后再试"), 0);
                        return;
                    } else {
                        ToastHelper.showToast(activity, response.messageOrDefault("回复已删除"), 0);
                        activity.startLoading();
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword here only tells Java that this block
            // cannot complete normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
