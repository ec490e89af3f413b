/*
 * Carries the result of background work back to a screen and applies it there. Each instance holds
 * a mode number, a target, a boolean flag and a payload, and run() switches on the mode to reach
 * the matching branch. Most branches turn a JsonResult into list state (rows, a more-pages flag
 * and the next offset) and then ask the screen to redraw. Mode 7 builds place cards view by view,
 * and modes 2, 4 and 8 finish a city save, finish a nickname save and show an update dialog. The
 * flag means something different in each mode, and because run() changes views and shows toasts,
 * it has to run on the main thread.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import common.MyPostsBinding;

import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.MyPostsActivity;
import net.garmerio.userapp.QuotaDetailActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.SmartNavigationSearchActivity;
import net.garmerio.userapp.UsageDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable whose final fields are fixed by one of three constructors. run() casts target and data
 * back to the types its mode expects, so a constructor call must pair the mode with matching
 * objects; otherwise run() throws ClassCastException.
 */
public final class ResultUpdateTask
implements Runnable {
    /**
     * Picks the branch in run(). Values 0 through 8 each have their own case, and any other value
     * falls to the default branch, which casts target to UsageDetailActivity.
     */
    public final int mode;
    /**
     * Usually the screen that receives the result. In mode 4 it holds the MePayload instead, and
     * in mode 8 it only needs to be an Activity.
     */
    public final Object target;
    /**
     * Read per mode. In the paged lists (0, 3, 5, 6, 7 and default) true means a first load that
     * replaces rows and false means a later page that appends. In mode 1 it picks the approve or
     * reject message, in modes 2 and 4 it marks whether the save succeeded, and in mode 8 it
     * forces the dialog.
     */
    public final boolean ack;
    /**
     * Payload for the branch: a JsonResult in the list modes, a city JSONObject in mode 2, an
     * UpgradeInfo in mode 8, and the MainActivity itself in mode 4.
     */
    public final Object data;

    /**
     * Fixes the mode at 2, the city picker branch. On success that branch caches city and stores
     * it as the picker's cached response.
     */
    public ResultUpdateTask(CommunityCityPickerActivity activity, boolean ack, JSONObject city) {
        this.mode = 2;
        this.target = activity;
        this.ack = ack;
        this.data = city;
    }

    /**
     * General constructor for every mode except 2 and 4. The caller passes the mode directly, so
     * it also owns the choice of target and payload types that the chosen branch will cast to.
     */
    public ResultUpdateTask(BaseActivity taskRunnable, Object object, boolean ack, int mode) {
        this.mode = mode;
        this.target = taskRunnable;
        this.data = object;
        this.ack = ack;
    }

    /**
     * Fixes the mode at 4. The payload goes into target and the activity into data, the reverse of
     * the other constructors, and the mode 4 branch reads them in that swapped order.
     */
    public ResultUpdateTask(boolean ack, MePayload mePayload, MainActivity mainActivity) {
        this.mode = 4;
        this.ack = ack;
        this.target = mePayload;
        this.data = mainActivity;
    }

    /**
     * Fills the smart-navigation search screen from one page of results. Each card becomes a
     * vertical layout with an optional cover, text lines, a row of action chips and a hidden
     * contact panel, appended to resultContainer. The method then records the more-pages flag and
     * next offset and refreshes the load-more button. A failed result, or a successful one with no
     * JSON, shows a message on the status line instead.
     */
    private final void renderSearchResults() {
        SmartNavigationSearchActivity smartNavigationSearchActivity = (SmartNavigationSearchActivity) this.target;
        JsonResult jsonResult = (JsonResult) this.data;
        int initialValue = SmartNavigationSearchActivity.INITIAL_VALUE;
        // Cleared before the liveness check, so the loading flag resets even when the screen is
        // already closing and nothing else is drawn.
        smartNavigationSearchActivity.loading = false;
        // A finishing or destroyed activity is skipped entirely, because adding views or setting
        // text on it would serve no purpose.
        if (!smartNavigationSearchActivity.isFinishing() && !smartNavigationSearchActivity.isDestroyed()) {
            if (jsonResult.isSuccess()) {
                JSONObject json = jsonResult.json;
                if (json != null) {
                    View statusView = smartNavigationSearchActivity.statusText;
                    // Visibility 8 is View.GONE, which hides the status line once real results
                    // arrive.
                    statusView.setVisibility(8);
                    JSONObject selectedItem = json.optJSONObject("selected_item");
                    // A missing selected_item becomes an empty object, so the optString below
                    // returns an empty name and the title falls through to the next choice.
                    if (selectedItem == null) {
                        selectedItem = new JSONObject();
                    }
                    TextView titleText = smartNavigationSearchActivity.titleText;
                    String title = selectedItem.optString("name");
                    // The title comes from the selected item's name, then the screen's argument
                    // title, then a fixed literal. For example, with a blank name and an argument
                    // title "Parks", the header shows "Parks".
                    if (StringUtils.isBlank(title)) {
                        title = smartNavigationSearchActivity.getArgs().title;
                        if (StringUtils.isBlank(title)) {
                            title = "智能导航";
                        }
                    }
                    titleText.setText(title);
                    TextView subtitleText = smartNavigationSearchActivity.subtitleText;
                    // The subtitle is cleared on every successful load, so text from an earlier
                    // search does not remain.
                    subtitleText.setText("");
                    JSONArray cards = json.optJSONArray("cards");
                    if (cards == null) {
                        cards = new JSONArray();
                    }
                    // Only a first load with zero cards shows the empty message. A later page with
                    // zero cards adds nothing and goes straight to reading the paging fields
                    // below.
                    if (this.ack && cards.length() == 0) {
                        ViewGroup resultContainer = smartNavigationSearchActivity.resultContainer;
                        // Removes every earlier result so that the single empty-state line is the
                        // only child.
                        resultContainer.removeAllViews();
                        ViewGroup emptyContainer = smartNavigationSearchActivity.resultContainer;
                        TextView emptyText = new TextView(smartNavigationSearchActivity);
                        emptyText.setText("\u6682\u65e0\u68c0\u7d22\u7ed3\u679c");
                        emptyText.setTextAppearance(R.style.YuleTextBodySecondary);
                        emptyText.setPadding(smartNavigationSearchActivity.dpToPx(6), smartNavigationSearchActivity.dpToPx(10), smartNavigationSearchActivity.dpToPx(6), smartNavigationSearchActivity.dpToPx(10));
                        emptyContainer.addView(emptyText);
                        // Paging is reset to no more pages at offset 0 before updateLoadMoreButton
                        // reads it, so a stale offset from an earlier search cannot carry over.
                        smartNavigationSearchActivity.hasMore = false;
                        smartNavigationSearchActivity.page = 0;
                        smartNavigationSearchActivity.updateLoadMoreButton();
                        return;
                    }
                    int cardCount = cards.length();
                    // Entries that are not JSON objects are skipped, so the number of cards drawn
                    // can be smaller than the array length.
                    for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
                        JSONObject card = cards.optJSONObject(cardIndex);
                        if (card != null) {
                            int id = card.optInt("id", 0);
                            // When a card has no city_id, the screen's lazily computed value from
                            // lazyFirst is used instead.
                            int cityId = card.optInt("city_id", ((Number) smartNavigationSearchActivity.lazyFirst.getValue()).intValue());
                            String city = card.optString("city");
                            String name = JsonUtils.fallbackString(city, "optString(...)", card, "name", "optString(...)");
                            String district = card.optString("district");
                            String category = JsonUtils.fallbackString(district, "optString(...)", card, "category", "optString(...)");
                            String subDemand = card.optString("sub_demand");
                            int avgPrice = card.optInt("avg_price", 0);
                            String shortDesc = card.optString("short_desc");
                            // Collects resolved cover URLs in first-seen order, dropping blanks
                            // and duplicates, so the gallery count reflects distinct images only.
                            ArrayList<String> covers = new ArrayList<>();
                            JSONArray coverArray = card.optJSONArray("covers");
                            if (coverArray != null) {
                                int coverCount = coverArray.length();
                                for (int coverIndex = 0; coverIndex < coverCount; coverIndex++) {
                                    String rawCover = coverArray.optString(coverIndex);
                                    String coverUrl = smartNavigationSearchActivity.resolveUrl(rawCover);
                                    if (!StringUtils.isBlank(coverUrl) && !covers.contains(coverUrl)) {
                                        covers.add(coverUrl);
                                    }
                                }
                            }
                            // The single cover field is added after the covers array, and only if
                            // it is new. For example, covers ["a","b"] with cover "a" gives 2
                            // entries, while cover "c" gives 3 entries with "c" last.
                            String rawCover = card.optString("cover");
                            String coverUrl = smartNavigationSearchActivity.resolveUrl(rawCover);
                            if (!StringUtils.isBlank(coverUrl) && !covers.contains(coverUrl)) {
                                covers.add(coverUrl);
                            }
                            // Kept as 0 or 1 rather than a boolean because the same value later
                            // serves as the discussion chip's position in the action row.
                            int hasContactInfo = card.optBoolean("has_contact_info") ? 1 : 0;
                            boolean hasViewedContact = card.optBoolean("has_viewed_contact", false);
                            int discussionCount = card.optInt("discussion_count", 0);
                            boolean isFavorited = card.optBoolean("is_favorited", false);
                            PlaceCard placeCard = new PlaceCard(id, cityId, city, name, district, category, subDemand, avgPrice, shortDesc, covers, hasContactInfo != 0,
                                    hasViewedContact, discussionCount, isFavorited);
                            // Orientation 1 is LinearLayout.VERTICAL, so cover, title, meta,
                            // description, actions and contact panel stack top to bottom.
                            LinearLayout cardLayout = new LinearLayout(smartNavigationSearchActivity);
                            cardLayout.setOrientation(1);
                            cardLayout.setBackground(DrawableHelper.getDrawable(smartNavigationSearchActivity, R.drawable.chat_place_card_background));
                            cardLayout.setPadding(smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16));
                            // The cover frame exists only when at least one cover survived the
                            // filtering, so cards without images start directly with the name.
                            if (!covers.isEmpty()) {
                                FrameLayout coverFrame = new FrameLayout(smartNavigationSearchActivity);
                                coverFrame.setBackground(DrawableHelper.getDrawable(smartNavigationSearchActivity, R.drawable.chat_cover_background));
                                coverFrame.setClickable(true);
                                coverFrame.setFocusable(true);
                                ImageView imageView = new ImageView(smartNavigationSearchActivity);
                                // The image fills the width (-1 is MATCH_PARENT) at a fixed 196dp
                                // height, and CENTER_CROP trims whatever does not fit.
                                int coverHeight = smartNavigationSearchActivity.dpToPx(196);
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, coverHeight));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The first collected cover goes through resolveUrl a second time,
                                // and the blank check below guards the result of that second pass.
                                String firstCover = smartNavigationSearchActivity.resolveUrl((String) CollectionUtils.first(covers));
                                // With no usable URL, any pending Glide request on this view is
                                // cancelled and the drawable is emptied, so no earlier image can
                                // appear in the frame.
                                if (StringUtils.isBlank(firstCover)) {
                                    RequestManager requestBuilderHolder = Glide.with(imageView);
                                    requestBuilderHolder.clear(imageView);
                                    imageView.setImageDrawable(null);
                                } else {
                                    // The image is loaded through a GlideUrl carrying the headers
                                    // that ConnectionHelper fills for this URL.
                                    // DiskCacheStrategy.DATA keeps only the original downloaded
                                    // data on disk, not resized copies, and the image is
                                    // center-cropped into the view.
                                    RequestManager requestBuilderHolder = Glide.with(imageView);
                                    LazyHeaders.Builder requestInfo = new LazyHeaders.Builder();
                                    ConnectionHelper.fillHeaders(smartNavigationSearchActivity, requestInfo, firstCover);
                                    ((RequestBuilder) ((RequestBuilder) requestBuilderHolder.load(new GlideUrl(firstCover, requestInfo.build())).diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(imageView);
                                }
                                coverFrame.addView(imageView);
                                // A chip showing the number of covers appears only when there is
                                // more than one, drawn over the image.
                                if (covers.size() > 1) {
                                    TextView galleryChip = new TextView(smartNavigationSearchActivity);
                                    galleryChip.setBackground(DrawableHelper.getDrawable(smartNavigationSearchActivity, R.drawable.me_action_chip_background));
                                    galleryChip.setText("\u56fe\u96c6 " + covers.size());
                                    galleryChip.setTextAppearance(R.style.YuleTextMetaStrong);
                                    galleryChip.setTextColor(ColorCompat.getColor(smartNavigationSearchActivity, R.color.yule_text_on_accent));
                                    galleryChip.setPadding(smartNavigationSearchActivity.dpToPx(10), smartNavigationSearchActivity.dpToPx(6), smartNavigationSearchActivity.dpToPx(10), smartNavigationSearchActivity.dpToPx(6));
                                    // Wrap-content size, where 8388661 is Gravity.TOP |
                                    // Gravity.END, which pins the chip to the top corner on the
                                    // reading-end side; the margins below keep it 10dp in from
                                    // both edges.
                                    FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(-2, -2, 8388661);
                                    chipParams.topMargin = smartNavigationSearchActivity.dpToPx(10);
                                    chipParams.setMarginEnd(smartNavigationSearchActivity.dpToPx(10));
                                    galleryChip.setLayoutParams(chipParams);
                                    coverFrame.addView(galleryChip);
                                }
                                // Tapping the cover frame hands the card to PlaceCardClickListener
                                // with selector 0. The discussion chip below uses the same
                                // listener class with selector 1.
                                coverFrame.setOnClickListener(new PlaceCardClickListener(smartNavigationSearchActivity, placeCard, 0));
                                cardLayout.addView(coverFrame);
                            }
                            TextView nameText = new TextView(smartNavigationSearchActivity);
                            nameText.setText(name);
                            nameText.setTextAppearance(R.style.YuleTextCardTitle);
                            nameText.setTextSize(15.0f);
                            // The name gets 12dp of top padding only when a cover sits above it,
                            // so cards without an image do not start with a gap.
                            nameText.setPadding(0, smartNavigationSearchActivity.dpToPx(covers.isEmpty() ? 0 : 12), 0, 0);
                            cardLayout.addView(nameText);
                            // Builds the meta line from city, district, category and price. Each
                            // part is trimmed, and blank parts are left out rather than leaving
                            // empty separators.
                            StringList stringList = new StringList();
                            String cityPart = KotlinStrings.trim(city).toString();
                            if (StringUtils.isBlank(cityPart)) {
                                cityPart = null;
                            }
                            if (cityPart != null) {
                                stringList.add(cityPart);
                            }
                            String districtPart = KotlinStrings.trim(district).toString();
                            if (StringUtils.isBlank(districtPart)) {
                                districtPart = null;
                            }
                            if (districtPart != null) {
                                stringList.add(districtPart);
                            }
                            // A sub demand takes the place of the category when present.
                            if (!StringUtils.isBlank(subDemand)) {
                                category = subDemand;
                            }
                            // Uses category after the sub-demand override above, so only one of
                            // the two ever appears in the meta line.
                            String demandPart = KotlinStrings.trim(category).toString();
                            if (StringUtils.isBlank(demandPart)) {
                                demandPart = null;
                            }
                            if (demandPart != null) {
                                stringList.add(demandPart);
                            }
                            // A price of zero or below counts as unknown and is omitted. A
                            // positive price is shown as a yen sign followed by the integer.
                            Number price = avgPrice;
                            if (avgPrice <= 0) {
                                price = null;
                            }
                            if (price != null) {
                                stringList.add("\u00a5" + price.intValue());
                            }
                            // Parts are joined with a middle dot. For example, city "A", a blank
                            // district, sub demand "B" and price 80 give "A · B · ¥80", and a card
                            // with all parts blank shows no meta view at all.
                            String meta = CollectionUtils.join(KotlinIntrinsics.toList(stringList), " \u00b7 ", null, 62);
                            if (!StringUtils.isBlank(meta)) {
                                TextView metaText = new TextView(smartNavigationSearchActivity);
                                metaText.setText(meta);
                                metaText.setTextAppearance(R.style.YuleTextMeta);
                                metaText.setPadding(0, smartNavigationSearchActivity.dpToPx(8), 0, 0);
                                cardLayout.addView(metaText);
                            }
                            // The description view is added only when the trimmed short_desc is
                            // non-blank.
                            String description = KotlinStrings.trim(shortDesc).toString();
                            if (StringUtils.isBlank(description)) {
                                description = null;
                            }
                            // The action row holds two chips, discussion and favorite, by default;
                            // a third contact chip is added only when the card has contact info.
                            int chipCount = 2;
                            if (description != null) {
                                TextView descriptionText = new TextView(smartNavigationSearchActivity);
                                descriptionText.setText(description);
                                descriptionText.setTextAppearance(R.style.YuleTextBodySecondary);
                                descriptionText.setTextSize(13.0f);
                                descriptionText.setLineSpacing(smartNavigationSearchActivity.dpToPx(2), 1.0f);
                                descriptionText.setPadding(0, smartNavigationSearchActivity.dpToPx(8), 0, 0);
                                cardLayout.addView(descriptionText);
                            }
                            LinearLayout actionRow = new LinearLayout(smartNavigationSearchActivity);
                            // Orientation 0 is HORIZONTAL. The row spans the card width with 12dp
                            // above it.
                            actionRow.setOrientation(0);
                            LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(-1, -2);
                            actionRowParams.topMargin = smartNavigationSearchActivity.dpToPx(12);
                            actionRow.setLayoutParams(actionRowParams);
                            if (hasContactInfo != 0) {
                                chipCount = 3;
                            }
                            TextView contactChip;
                            // The contact chip's label comes from getActionLabel, based on whether
                            // this contact was already viewed. contactChip stays null when the
                            // card has no contact info.
                            if (hasContactInfo != 0) {
                                contactChip = smartNavigationSearchActivity.createChip(smartNavigationSearchActivity.getActionLabel(placeCard.hasViewedContact, false));
                                // Chips are placed by index out of chipCount. With contact info
                                // the order is contact 0, discussion 1, favorite 2 of 3; without
                                // it, discussion 0 and favorite 1 of 2. The discussion chip gets
                                // hasContactInfo as its index and the favorite chip gets chipCount
                                // - 1.
                                SmartNavigationSearchActivity.addChip(smartNavigationSearchActivity, actionRow, contactChip, 0, chipCount);
                            } else {
                                contactChip = null;
                            }
                            // With at least one discussion the label points to related
                            // discussions; at zero it offers to create one.
                            String discussionLabel = smartNavigationSearchActivity.getString(discussionCount > 0 ? R.string.chat_action_discussion_related
                                    : R.string.chat_action_discussion_create);
                            TextView discussionChip = smartNavigationSearchActivity.createChip(discussionLabel);
                            discussionChip.setOnClickListener(new PlaceCardClickListener(smartNavigationSearchActivity, placeCard, 1));
                            SmartNavigationSearchActivity.addChip(smartNavigationSearchActivity, actionRow, discussionChip, hasContactInfo, chipCount);
                            String favoriteLabel = smartNavigationSearchActivity.getString(placeCard.isFavorited ? R.string.chat_action_favorited
                                    : R.string.chat_action_favorite);
                            TextView favoriteChip = smartNavigationSearchActivity.createChip(favoriteLabel);
                            // The favorite chip's listener receives the chip itself along with the
                            // card and selector 13.
                            favoriteChip.setOnClickListener(new ClickDispatcher(smartNavigationSearchActivity, placeCard, favoriteChip, 13));
                            SmartNavigationSearchActivity.addChip(smartNavigationSearchActivity, actionRow, favoriteChip, chipCount - 1, chipCount);
                            cardLayout.addView(actionRow);
                            // The contact panel starts hidden (visibility 8 is GONE) and sits 12dp
                            // below the action row. Only the contact chip's listener is wired to
                            // reach it.
                            LinearLayout contactPanel = new LinearLayout(smartNavigationSearchActivity);
                            contactPanel.setOrientation(1);
                            contactPanel.setBackground(smartNavigationSearchActivity.getDrawable(R.drawable.chat_contact_panel_background));
                            contactPanel.setPadding(smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(16));
                            contactPanel.setVisibility(8);
                            LinearLayout.LayoutParams contactPanelParams = new LinearLayout.LayoutParams(-1, -2);
                            contactPanelParams.topMargin = smartNavigationSearchActivity.dpToPx(12);
                            contactPanel.setLayoutParams(contactPanelParams);
                            LinearLayout contactHeader = new LinearLayout(smartNavigationSearchActivity);
                            contactHeader.setOrientation(0);
                            // Gravity 16 is CENTER_VERTICAL, which lines up the section label and
                            // the status badge on one axis.
                            contactHeader.setGravity(16);
                            TextView contactLabel = new TextView(smartNavigationSearchActivity);
                            contactLabel.setText(smartNavigationSearchActivity.getString(R.string.me_label_contact));
                            contactLabel.setTextAppearance(R.style.YuleTextSectionTitle);
                            // Zero width with weight 1 lets the label take all spare space, which
                            // pushes the status badge to the end of the header.
                            contactLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                            TextView statusBadge = new TextView(smartNavigationSearchActivity);
                            statusBadge.setTextAppearance(R.style.YuleTextMetaStrong);
                            statusBadge.setPadding(smartNavigationSearchActivity.dpToPx(12), smartNavigationSearchActivity.dpToPx(6), smartNavigationSearchActivity.dpToPx(12), smartNavigationSearchActivity.dpToPx(6));
                            contactHeader.addView(contactLabel);
                            contactHeader.addView(statusBadge);
                            LinearLayout contactContent = new LinearLayout(smartNavigationSearchActivity);
                            contactContent.setOrientation(1);
                            contactContent.setBackground(smartNavigationSearchActivity.getDrawable(R.drawable.chat_contact_content_background));
                            contactContent.setPadding(smartNavigationSearchActivity.dpToPx(12), smartNavigationSearchActivity.dpToPx(12), smartNavigationSearchActivity.dpToPx(12), smartNavigationSearchActivity.dpToPx(12));
                            LinearLayout.LayoutParams contactContentParams = new LinearLayout.LayoutParams(-1, -2);
                            contactContentParams.topMargin = smartNavigationSearchActivity.dpToPx(10);
                            contactContent.setLayoutParams(contactContentParams);
                            TextView contactText = new TextView(smartNavigationSearchActivity);
                            contactText.setTextAppearance(R.style.YuleTextBody);
                            contactText.setLineSpacing(smartNavigationSearchActivity.dpToPx(4), 1.0f);
                            contactContent.addView(contactText);
                            LinearLayout copyRow = new LinearLayout(smartNavigationSearchActivity);
                            copyRow.setOrientation(0);
                            // 8388629 is Gravity.END | Gravity.CENTER_VERTICAL, so the copy button
                            // sits at the end of its full-width row.
                            copyRow.setGravity(8388629);
                            LinearLayout.LayoutParams copyRowParams = new LinearLayout.LayoutParams(-1, -2);
                            copyRowParams.topMargin = smartNavigationSearchActivity.dpToPx(12);
                            copyRow.setLayoutParams(copyRowParams);
                            TextView copyButton = new TextView(smartNavigationSearchActivity);
                            copyButton.setBackground(DrawableHelper.getDrawable(smartNavigationSearchActivity, R.drawable.chat_contact_copy_button_background));
                            copyButton.setTextAppearance(R.style.YuleTextChipOnAccent);
                            copyButton.setText(smartNavigationSearchActivity.getString(R.string.chat_action_copy));
                            copyButton.setPadding(smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(9), smartNavigationSearchActivity.dpToPx(16), smartNavigationSearchActivity.dpToPx(9));
                            copyButton.setClickable(true);
                            copyButton.setFocusable(true);
                            copyRow.addView(copyButton);
                            contactPanel.addView(contactHeader);
                            contactPanel.addView(contactContent);
                            contactPanel.addView(copyRow);
                            cardLayout.addView(contactPanel);
                            // Every panel starts in the IDLE status with empty text, before any
                            // listener can change it.
                            smartNavigationSearchActivity.applyStatus(statusBadge, contactText, copyButton, ContactStatus.IDLE, "");
                            // Both checks agree, since contactChip is created exactly when
                            // hasContactInfo is 1. The listener receives every piece of the panel
                            // it may need to show or update.
                            if (hasContactInfo != 0 && contactChip != null) {
                                contactChip.setOnClickListener(new ContactToggleListener(contactPanel, contactText, contactChip, smartNavigationSearchActivity, placeCard, statusBadge, copyButton, 4));
                            }
                            // The copy button gets ClickHandler3 with contactText and selector 21.
                            // It is wired even when the panel can never be opened.
                            copyButton.setOnClickListener(new ClickHandler3(contactText, 21, smartNavigationSearchActivity));
                            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                            ViewGroup resultContainer = smartNavigationSearchActivity.resultContainer;
                            // The 10dp top margin applies only when the container already has a
                            // child, so the first card sits flush while later ones, including
                            // those from later pages, are spaced.
                            if (resultContainer.getChildCount() > 0) {
                                cardParams.topMargin = smartNavigationSearchActivity.dpToPx(10);
                            }
                            ViewGroup targetContainer = smartNavigationSearchActivity.resultContainer;
                            targetContainer.addView(cardLayout, cardParams);
                        }
                    }
                    // After the cards are appended, the next offset is taken from next_offset,
                    // defaulting to 0 when the server leaves it out.
                    smartNavigationSearchActivity.hasMore = json.optBoolean("has_more", false);
                    smartNavigationSearchActivity.page = json.optInt("next_offset", 0);
                    smartNavigationSearchActivity.updateLoadMoreButton();
                    return;
                }
            }
            // Reached when the request failed or when a successful result carried no JSON; both
            // cases show the status line instead of cards.
            View statusView = smartNavigationSearchActivity.statusText;
            statusView.setVisibility(0);
            TextView statusText = smartNavigationSearchActivity.statusText;
            // Shows the server's message when there is one, otherwise a fixed fallback. The
            // load-more button is then refreshed from whatever paging state is left.
            statusText.setText(jsonResult.messageOrDefault("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"));
            smartNavigationSearchActivity.updateLoadMoreButton();
            return;
        }
    }

    @Override
    public final void run() {
        // Each case casts target and data for its own screen, applies the result and returns.
        // Modes 4, 6, 8 and default do not check whether the activity is finishing first.
        switch (this.mode) {
            case 0: {
                // Mode 0: the city chat room list. It keeps two lists, rooms the user has joined
                // and rooms to discover, and pages through the discover list.
                CityChatRoomsActivity activity = (CityChatRoomsActivity) this.target;
                JsonResult jsonResult = (JsonResult) this.data;
                int initialValue = CityChatRoomsActivity.INITIAL_VALUE;
                ArrayList<JSONObject> myRooms = activity.myRooms;
                ArrayList<JSONObject> discoverRooms = activity.discoverRooms;
                // Nothing is touched on a finishing or destroyed activity, including the loading
                // flag.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loading = false;
                    if (!jsonResult.isSuccess()) {
                        // A 404 is not shown as an error; renderRooms is called with the lists
                        // left as they are.
                        if (jsonResult.statusCode == 404) {
                            activity.renderRooms();
                        } else if (this.ack) {
                            TextView statusText = activity.statusText;
                            statusText.setText(jsonResult.messageOrDefault("\u52a0\u8f7d\u804a\u5929\u5ba4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"));
                        } else {
                            activity.updateFooter(false);
                        }
                    } else {
                        JSONObject json = jsonResult.json;
                        // A missing body counts as an empty object, so a first load then clears
                        // both lists and falls back to has_more false and offset 0.
                        if (json == null) {
                            json = new JSONObject();
                        }
                        if (this.ack) {
                            // When neither keyed list is present, the single rooms array is split
                            // on each entry's is_joined flag. Entries that are not objects are
                            // dropped.
                            if (!json.has("joined_rooms") && !json.has("discover_rooms")) {
                                // Older responses return one list and mark joined rooms per entry.
                                JSONArray rooms = json.optJSONArray("rooms");
                                myRooms.clear();
                                discoverRooms.clear();
                                if (rooms != null) {
                                    int length = rooms.length();
                                    for (int index = 0; index < length; index++) {
                                        JSONObject room = rooms.optJSONObject(index);
                                        if (room != null) {
                                            if (room.optBoolean("is_joined")) {
                                                myRooms.add(room);
                                            } else {
                                                discoverRooms.add(room);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // In the keyed format both lists are replaced, and a key that is
                                // missing leaves its list empty rather than keeping old rows.
                                JSONArray joinedRooms = json.optJSONArray("joined_rooms");
                                myRooms.clear();
                                if (joinedRooms != null) {
                                    int length = joinedRooms.length();
                                    for (int index = 0; index < length; index++) {
                                        JSONObject room = joinedRooms.optJSONObject(index);
                                        if (room != null) {
                                            myRooms.add(room);
                                        }
                                    }
                                }
                                JSONArray otherRooms = json.optJSONArray("discover_rooms");
                                discoverRooms.clear();
                                if (otherRooms != null) {
                                    int length = otherRooms.length();
                                    for (int index = 0; index < length; index++) {
                                        JSONObject room = otherRooms.optJSONObject(index);
                                        if (room != null) {
                                            discoverRooms.add(room);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A later page appends only to the discover list. Joined rooms are not
                            // reloaded, so they keep what the first load returned.
                            JSONArray otherRooms = json.optJSONArray("discover_rooms");
                            if (otherRooms != null) {
                                int length = otherRooms.length();
                                for (int index = 0; index < length; index++) {
                                    JSONObject room = otherRooms.optJSONObject(index);
                                    if (room != null) {
                                        discoverRooms.add(room);
                                    }
                                }
                            }
                        }
                        activity.hasMore = json.optBoolean("has_more", false);
                        // loadedCount becomes the server's next_offset, 0 when it is absent, and
                        // is the offset of the next page request.
                        activity.loadedCount = json.optInt("next_offset", 0);
                        activity.renderRooms();
                        View scrollView = activity.scrollView;
                        // Posting to the scroll view queues ActivityTaskRunnable selector 4 behind
                        // the current work, so it runs after renderRooms has rebuilt the views.
                        scrollView.post(new ActivityTaskRunnable(activity, 4));
                    }
                }
                return;
            }
            case 1: {
                // Mode 1: the result of approving or rejecting a join request. The flag is true
                // for approve and false for reject.
                CommunityChatInfoActivity activity = (CommunityChatInfoActivity) this.target;
                JsonResult jsonResult = (JsonResult) this.data;
                int initialValue = CommunityChatInfoActivity.INITIAL_VALUE;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (!jsonResult.isSuccess()) {
                        Handler handler = ToastHelper.mainHandler;
                        // Failure shows the server message or the failure fallback for that
                        // action. Duration 0 is passed to showToast.
                        ToastHelper.showToast(activity,
                                jsonResult.messageOrDefault(this.ack ? "\u540c\u610f\u7533\u8bf7\u5931\u8d25"
                                : "\u62d2\u7edd\u7533\u8bf7\u5931\u8d25"), 0);
                    } else {
                        Handler handler = ToastHelper.mainHandler;
                        ToastHelper.showToast(activity,
                                jsonResult.messageOrDefault(this.ack ? "\u5df2\u540c\u610f\u52a0\u5165" : "\u5df2\u62d2\u7edd\u7533\u8bf7"), 0);
                        // After a success the screen is refreshed by running
                        // CommunityChatInfoRefresher with selector 3 on the activity's background
                        // executor, not on this thread.
                        activity.backgroundExecutor.execute(new CommunityChatInfoRefresher(activity, 3));
                    }
                }
                return;
            }
            case 2: {
                // Mode 2: completion of saving the city preference, where the flag says whether
                // the save worked.
                CommunityCityPickerActivity activity = (CommunityCityPickerActivity) this.target;
                JSONObject city = (JSONObject) this.data;
                LinkedHashSet<?> presetCities = CommunityCityPickerActivity.PRESET_CITIES;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Saving ends and the back and skip buttons are re-enabled on both outcomes,
                    // so a failure still leaves the user able to leave or retry.
                    activity.saving = false;
                    View backButton = activity.backButton;
                    backButton.setEnabled(true);
                    TextView skipButton = activity.skipButton;
                    skipButton.setEnabled(true);
                    if (this.ack) {
                        ConnectionPool cityStore = activity.cityStore;
                        // On success the city is written to the store's cache and kept in memory
                        // as the activity's cached response.
                        cityStore.saveCityCache(city);
                        activity.cachedResponse = city;
                        ConnectionPool store = activity.cityStore;
                        ((CommunityCityPickerActivity) store.wrapped).getSharedPreferences("city_channels_order", 0).edit()
                                .remove("channels_home_cache").remove("channels_home_cache_at").apply();
                        Handler handler = ToastHelper.mainHandler;
                        ToastHelper.showToast(activity, "\u57ce\u5e02\u504f\u597d\u5df2\u66f4\u65b0", 0);
                        // -1 is Activity.RESULT_OK, and the extra tells the caller that the
                        // selection changed before this screen closes.
                        activity.setResult(-1, new Intent().putExtra("extra_selection_changed", true));
                        activity.finish();
                    } else {
                        // On failure the screen stays open with the save-failed string visible,
                        // and refreshControls is called to update the controls.
                        TextView statusView = activity.statusView;
                        statusView.setText(activity.getString(R.string.community_save_failed));
                        View statusContainer = activity.statusView;
                        statusContainer.setVisibility(0);
                        activity.refreshControls();
                    }
                }
                return;
            }
            case 3: {
                // Mode 3: one page of favorites, where the flag separates a first load, which
                // replaces everything, from a later page, which appends.
                FavoritesActivity activity = (FavoritesActivity) this.target;
                JsonResult favoritesResponse = (JsonResult) this.data;
                int initialOffset = FavoritesActivity.INITIAL_OFFSET;
                int statusCode = favoritesResponse.statusCode;
                JSONObject json = favoritesResponse.json;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loading = false;
                    JSONArray favorites;
                    // favorites is never null past this point: a missing body or key gives an
                    // empty array, which the failure branch also relies on.
                    if (json != null) {
                        favorites = json.optJSONArray("favorites");
                    } else {
                        favorites = null;
                    }
                    if (favorites == null) {
                        favorites = new JSONArray();
                    }
                    // Success needs both a 2xx status and ok set to true in the body. For example,
                    // 200 with ok false takes the failure branch.
                    if (200 <= statusCode && statusCode < 300 && json != null && json.optBoolean("ok")) {
                        activity.hasMore = json.optBoolean("has_more");
                        activity.nextCursor = json.optInt("next_offset", 0);
                        // A first load hands the whole array to renderItems, which redraws the
                        // list from it.
                        if (this.ack) {
                            activity.renderItems(favorites);
                        } else {
                            ArrayList<JSONObject> items = activity.items;
                            // start records the list size before appending, so only new rows get
                            // views. For example, 20 existing items and a page of 10 draw indices
                            // 20 through 29.
                            int start = items.size();
                            int length = favorites.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject item = favorites.optJSONObject(index);
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                            // Status text and footers are removed before the new cards are
                            // appended, and updateFooter below adds the footer back afterwards.
                            activity.clearStatus();
                            activity.removeFooters();
                            int end = items.size();
                            for (; start < end; start++) {
                                JSONObject item = items.get(start);
                                String kind = item.optString("kind");
                                LinearLayout card = null;
                                // Only the post, place and video kinds get a card. Any other kind
                                // stays in items but is never drawn.
                                if (kind != null) {
                                    switch (kind) {
                                        case "post":
                                            card = activity.buildPostCard(item);
                                            break;
                                        case "place":
                                            card = activity.buildPlaceCard(item);
                                            break;
                                        case "video":
                                            card = activity.buildVideoCard(item);
                                            break;
                                    }
                                }
                                if (card != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                    // Spacing goes above every row except index 0 of the whole
                                    // list, so appended pages keep the 12dp gaps.
                                    if (start > 0) {
                                        params.topMargin = activity.dp(12);
                                    }
                                    FavoritesBinding binding = activity.binding;
                                    ((LinearLayout) binding.container).addView(card, params);
                                }
                            }
                            activity.updateFooter(false);
                        }
                        FavoritesBinding binding = activity.binding;
                        ((ScrollView) binding.scroll).post(new ActivityTaskRunnable(activity, 18));
                    } else {
                        // The body's message, or an empty string, is used to decide whether a
                        // failure really means an empty list.
                        String message = null;
                        if (json != null) {
                            message = json.optString("message");
                        }
                        String error = message == null ? "" : message;
                        // With no favorites in the body, a status of 404 or 0, or a message
                        // containing one of three not-found phrases (case ignored), is treated as
                        // an empty list. For example, 404 with no body renders an empty list
                        // instead of an error.
                        if (favorites.length() == 0 && (statusCode == 404 || statusCode == 0 || KotlinStrings.containsIgnoreCase(error, "not found", true)
                                || KotlinStrings.containsIgnoreCase(error, "\u672a\u627e\u5230", true) || KotlinStrings.containsIgnoreCase(error, "no chat user", true))) {
                            activity.renderItems(new JSONArray());
                        } else if (this.ack) {
                            // A first-load error falls back to the favorites-load-failed string
                            // when the message is blank. A later page only calls
                            // updateFooter(false), leaving loaded rows in place.
                            if (StringUtils.isBlank(error)) {
                                error = activity.getString(R.string.favorites_load_failed);
                            }
                            activity.showStatus(error);
                        } else {
                            activity.updateFooter(false);
                        }
                    }
                }
                return;
            }
            case 4: {
                // Mode 4: the nickname save result. Target holds the payload and data holds the
                // activity, matching the swapped constructor.
                MePayload mePayload = (MePayload) this.target;
                MainActivity mainActivity = (MainActivity) this.data;
                int requestNone = MainActivity.REQUEST_NONE;
                // Success needs the flag and a non-null payload. The payload is cached before
                // being bound to the screen, and then the saved-message toast is shown.
                if (this.ack && mePayload != null) {
                    mainActivity.saveMeCache(mePayload);
                    mainActivity.bindMeInfo(mePayload);
                    String message = mainActivity.getString(R.string.me_nickname_saved);
                    ToastHelper.showToast(mainActivity, message, 0);
                } else {
                    // On failure the status text is hidden (8 is GONE) and the failure toast is
                    // shown.
                    MainBinding binding = mainActivity.binding;
                    ((TextView) binding.statusText).setVisibility(8);
                    String message = mainActivity.getString(R.string.me_nickname_save_failed);
                    ToastHelper.showToast(mainActivity, message, 0);
                }
                return;
            }
            case 5: {
                // Mode 5: one page of the user's posts, following the same replace-or-append
                // pattern as favorites.
                MyPostsActivity activity = (MyPostsActivity) this.target;
                JsonResult jsonResult = (JsonResult) this.data;
                int initialValue = MyPostsActivity.INITIAL_OFFSET;
                JSONObject json = jsonResult.json;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loading = false;
                    if (!jsonResult.isSuccess()) {
                        JSONArray posts;
                        if (json != null) {
                            posts = json.optJSONArray("posts");
                        } else {
                            posts = null;
                        }
                        JSONArray postArray = posts == null ? new JSONArray() : posts;
                        // The message is the server's or a fixed fallback. The not-found checks
                        // below test this combined string.
                        String message = jsonResult.messageOrDefault("\u52a0\u8f7d\u5e16\u5b50\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        if (postArray.length() == 0) {
                            int statusCode = jsonResult.statusCode;
                            // A failure with no posts, and a status of 404 or 0 or a message with
                            // a not-found phrase, renders an empty list and returns early, so the
                            // loading text is not shown.
                            if (statusCode == 404 || statusCode == 0 || KotlinStrings.containsIgnoreCase(message, "not found", true)
                                    || KotlinStrings.containsIgnoreCase(message, "\u672a\u627e\u5230", true) || KotlinStrings.containsIgnoreCase(message, "no chat user", true)) {
                                activity.renderPosts(new JSONArray());
                                return;
                            }
                        }
                        // Other first-load errors show the message in the loading text, while a
                        // failed later page only calls updateFooter(false).
                        if (this.ack) {
                            MyPostsBinding binding = activity.binding;
                            ((TextView) binding.loadingText).setText(message);
                            MyPostsBinding statusBinding = activity.binding;
                            ((TextView) statusBinding.loadingText).setVisibility(0);
                        } else {
                            activity.updateFooter(false);
                        }
                    } else {
                        // initialLoadDone is set on any successful page. A null body counts as
                        // empty, so paging falls back to has_more false and offset 0.
                        activity.initialLoadDone = true;
                        if (json == null) {
                            json = new JSONObject();
                        }
                        activity.hasMore = json.optBoolean("has_more", false);
                        activity.nextPage = json.optInt("next_offset", 0);
                        JSONArray posts = json.optJSONArray("posts");
                        if (posts == null) {
                            posts = new JSONArray();
                        }
                        if (this.ack) {
                            activity.renderPosts(posts);
                        } else {
                            ArrayList<JSONObject> list = activity.posts;
                            // Posts already shown stay in place; only indices from start onward
                            // get new cards.
                            int start = list.size();
                            int length = posts.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject post = posts.optJSONObject(index);
                                if (post != null) {
                                    list.add(post);
                                }
                            }
                            MyPostsBinding binding = activity.binding;
                            View statusText = (TextView) binding.loadingText;
                            // 8 is View.GONE. The loading text is hidden on every appended page.
                            int hidden = 8;
                            statusText.setVisibility(8);
                            // The empty-state text is visible (0) only when the whole list, not
                            // just this page, has no posts.
                            MyPostsBinding emptyBinding = activity.binding;
                            ((TextView) emptyBinding.emptyText).setVisibility(list.isEmpty() ? 0 : hidden);
                            activity.removeFooters();
                            int end = list.size();
                            // Each new post becomes a card from createPostCard. Every row except
                            // the first overall gets a 10dp top margin.
                            for (; start < end; start++) {
                                MyPostsBinding containerBinding = activity.binding;
                                ViewGroup container = (LinearLayout) containerBinding.postsContainer;
                                LinearLayout card = activity.createPostCard((JSONObject) list.get(start));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                if (start > 0) {
                                    params.topMargin = activity.dp(10);
                                }
                                container.addView(card, params);
                            }
                            activity.updateFooter(false);
                        }
                        // MyPostsRunnable with selector 1 is posted after both the replace and the
                        // append path.
                        MyPostsBinding binding = activity.binding;
                        ((ScrollView) binding.scrollView).post(new MyPostsRunnable(activity, 1));
                    }
                }
                return;
            }
            case 6: {
                // Mode 6: quota change history grouped by day. This branch has no liveness check
                // and always re-enables the load-more button.
                QuotaDetailActivity activity = (QuotaDetailActivity) this.target;
                JsonResult jsonResult = (JsonResult) this.data;
                int initialValue = QuotaDetailActivity.DEFAULT_PAGE;
                LinkedHashMap<String, Boolean> expandedState = activity.expandedState;
                ArrayList<FilterOption> items = activity.items;
                activity.loading = false;
                QuotaDetailBinding binding = activity.binding;
                binding.loadMoreBtn.setEnabled(true);
                if (!jsonResult.isSuccess()) {
                    // If nothing has loaded yet the error takes over the screen via showStatus;
                    // otherwise it appears as a toast and the loaded days stay visible.
                    if (items.isEmpty()) {
                        String fallback = activity.getString(R.string.quota_detail_load_failed);
                        activity.showStatus(jsonResult.messageOrDefault(fallback));
                    } else {
                        Handler handler = ToastHelper.mainHandler;
                        String fallback = activity.getString(R.string.quota_detail_load_failed);
                        ToastHelper.showToast(activity, jsonResult.messageOrDefault(fallback), 0);
                    }
                    activity.updateLoadMoreVisibility();
                } else {
                    JSONObject json = jsonResult.json;
                    JSONArray days = null;
                    if (json != null) {
                        days = json.optJSONArray("days");
                    }
                    JSONArray dayArray = days == null ? new JSONArray() : days;
                    // A first load drops all days and all remembered expanded flags before the new
                    // ones are added.
                    if (this.ack) {
                        items.clear();
                        expandedState.clear();
                    }
                    // A short first page starts with every day expanded.
                    int expandAll = this.ack && dayArray.length() <= 10 ? 1 : 0;
                    // For example, a first load with 7 days expands all 7. A first load with 12
                    // days, or any later page, expands only a day whose label equals the fixed
                    // literal checked below.
                    int length = dayArray.length();
                    for (int dayIndex = 0; dayIndex < length; dayIndex++) {
                        JSONObject day = dayArray.optJSONObject(dayIndex);
                        if (day != null) {
                            String dayKey = day.optString("day_key");
                            String dayLabel = day.optString("day_label");
                            // A blank day label falls back to the day key, so every day shows some
                            // text.
                            if (StringUtils.isBlank(dayLabel)) {
                                dayLabel = dayKey;
                            }
                            ArrayList<QuotaChange> entries = new ArrayList<>();
                            JSONArray entryArray = day.optJSONArray("entries");
                            if (entryArray == null) {
                                entryArray = new JSONArray();
                            }
                            int entryCount = entryArray.length();
                            // Entries that are not objects are skipped. A missing entries array
                            // gives a day with no changes, and that day is still added.
                            for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                                JSONObject entry = entryArray.optJSONObject(entryIndex);
                                if (entry != null) {
                                    String entryId = entry.optString("entry_id");
                                    String changeType = JsonUtils.fallbackString(entryId, "optString(...)", entry, "change_type",
                                            "optString(...)");
                                    String detailText = entry.optString("detail_text");
                                    String deltaLabel = JsonUtils.fallbackString(detailText, "optString(...)", entry, "delta_label",
                                            "optString(...)");
                                    String summaryText = entry.optString("summary_text");
                                    String timeLabel = JsonUtils.fallbackString(summaryText, "optString(...)", entry, "time_label", "optString(...)");
                                    entries.add(new QuotaChange(entryId, changeType, detailText, deltaLabel, summaryText, timeLabel));
                                }
                            }
                            items.add(new FilterOption(dayKey, dayLabel, entries));
                            // A day's expanded flag is written only when the key is new, so on a
                            // later page a repeated day key keeps its earlier setting.
                            if (!expandedState.containsKey(dayKey)) {
                                expandedState.put(dayKey, expandAll != 0 || dayLabel.equals("\u4eca\u5929"));
                            }
                        }
                    }
                    // With no body, hasMore is false and nextPage is the item count. The same
                    // count is used when next_offset is missing; for example, 25 days loaded and
                    // no next_offset gives 25.
                    activity.hasMore = json != null && json.optBoolean("has_more", false);
                    activity.nextPage = json != null ? json.optInt("next_offset", items.size()) : items.size();
                    activity.renderItems();
                }
                return;
            }
            case 7: {
                // Mode 7 moves into renderSearchResults because of its size; the flag there marks
                // a first page.
                this.renderSearchResults();
                return;
            }
            case 8: {
                // Mode 8: shows the update dialog. Passing true makes it mandatory when either
                // this task's flag or the config's forceUpgrade is set.
                Activity activity = (Activity) this.target;
                UpgradeInfo upgradeConfig = (UpgradeInfo) this.data;
                Coroutines.showUpdateDialog(activity, upgradeConfig, this.ack || upgradeConfig.forceUpgrade);
                return;
            }
            default: {
                // Default branch, used for any mode other than 0 through 8: usage history grouped
                // by day, parsed the same way as mode 6 but into UsageItem rows and section views.
                UsageDetailActivity activity = (UsageDetailActivity) this.target;
                JsonResult jsonResult = (JsonResult) this.data;
                int initialValue = UsageDetailActivity.DEFAULT_VALUE;
                LinkedHashMap<String, Boolean> expandedState = activity.expandedStates;
                ArrayList<FilterItem> items = activity.sections;
                activity.loading = false;
                UsageDetailBinding binding = activity.binding;
                binding.loadMoreButton.setEnabled(true);
                if (!jsonResult.isSuccess()) {
                    // With no sections loaded the error uses the full status view; with sections
                    // present it is shown as a toast so they stay visible.
                    if (items.isEmpty()) {
                        String fallback = activity.getString(R.string.usage_detail_load_failed);
                        activity.showStatus(jsonResult.messageOrDefault(fallback));
                    } else {
                        Handler handler = ToastHelper.mainHandler;
                        String fallback = activity.getString(R.string.usage_detail_load_failed);
                        ToastHelper.showToast(activity, jsonResult.messageOrDefault(fallback), 0);
                    }
                    activity.updateLoadMoreVisibility();
                } else {
                    JSONObject json = jsonResult.json;
                    JSONArray days = null;
                    if (json != null) {
                        days = json.optJSONArray("days");
                    }
                    JSONArray dayArray = days == null ? new JSONArray() : days;
                    // A first load clears the sections and every remembered expanded flag.
                    if (this.ack) {
                        items.clear();
                        expandedState.clear();
                    }
                    // A short first page starts with every day expanded.
                    int expandAll = this.ack && dayArray.length() <= 10 ? 1 : 0;
                    // Days that are not objects are skipped. For example, a first page of 10 days
                    // starts fully expanded, while 11 days expands only the day whose label
                    // matches the fixed literal.
                    int length = dayArray.length();
                    for (int dayIndex = 0; dayIndex < length; dayIndex++) {
                        JSONObject day = dayArray.optJSONObject(dayIndex);
                        if (day != null) {
                            String dayKey = day.optString("day_key");
                            String dayLabel = day.optString("day_label");
                            if (StringUtils.isBlank(dayLabel)) {
                                dayLabel = dayKey;
                            }
                            ArrayList<UsageItem> entries = new ArrayList<>();
                            JSONArray entryArray = day.optJSONArray("entries");
                            if (entryArray == null) {
                                entryArray = new JSONArray();
                            }
                            int entryCount = entryArray.length();
                            for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                                JSONObject entry = entryArray.optJSONObject(entryIndex);
                                if (entry != null) {
                                    String entryId = entry.optString("entry_id");
                                    String typeKey = JsonUtils.fallbackString(entryId, "optString(...)", entry, "type_key", "optString(...)");
                                    String typeLabel = entry.optString("type_label");
                                    String timeLabel = JsonUtils.fallbackString(typeLabel, "optString(...)", entry, "time_label", "optString(...)");
                                    String detailText = entry.optString("detail_text");
                                    // When detail_text is blank, a contact entry shows the
                                    // deleted-place string and any other entry shows its
                                    // type_label.
                                    if (StringUtils.isBlank(detailText)) {
                                        detailText = entry.optString("type_key").equals("contact")
                                                ? activity.getString(R.string.usage_detail_deleted_place)
                                                : entry.optString("type_label");
                                    }
                                    entries.add(new UsageItem(entryId, typeKey, typeLabel, timeLabel, detailText));
                                }
                            }
                            items.add(new FilterItem(dayKey, dayLabel, entries));
                            // An existing expanded flag is kept, so a day key that repeats across
                            // pages keeps the user's earlier choice.
                            if (!expandedState.containsKey(dayKey)) {
                                expandedState.put(dayKey, expandAll != 0 || dayLabel.equals("\u4eca\u5929"));
                            }
                        }
                    }
                    activity.hasMore = json != null && json.optBoolean("has_more", false);
                    // The offset for the next request is next_offset, or the section count when
                    // the body or the key is missing, and hasMore is false with no body.
                    activity.offset = json != null ? json.optInt("next_offset", items.size()) : items.size();
                    activity.renderSections();
                }
                return;
            }
        }
    }
}
