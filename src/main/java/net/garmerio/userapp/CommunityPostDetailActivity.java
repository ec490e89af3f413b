/*
 * Displays one community post. onResume calls startLoading, which shows a loading status and
 * queues a PostDeleteTask on a single-thread executor. bindActionCounts, bindMeta, parseCovers
 * (with normalizeUrl) and loadImage turn post JSON into labels, tinted icons, a linked author line
 * and Glide image loads. startLoading, bindActionCounts and updateActionButton read the binding
 * that onCreate builds, so onCreate must run first. The back, send, delete, like and favorite
 * controls get ActionClickListener instances told apart by an integer code. showDeleteDialog
 * builds a two-button confirmation sheet in code.
 */
package net.garmerio.userapp;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ActionClickListener;
import androidx.appcompat.app.AlertDialog;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import common.CancelHandlers;
import app.ui.ChipClickHandler;
import app.ui.CollectionMapper;
import app.ui.CollectionUtils;
import app.ui.ColorCompat;
import app.ui.CommunityPostDetailBinding;
import app.ui.ConnectionHelper;
import app.ui.ClickHandler3;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.PostDeleteTask;
import app.ui.ModeSupplier;
import app.ui.SpanClickListener;
import app.ui.StringFormatter;
import app.ui.StringUtils;
import app.ui.ViewBindingUtils;

public final class CommunityPostDetailActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the views found in onCreate and is null until then. Each method here that reads it
     * checks for null and calls KotlinIntrinsics.throwUninitialized in that case, so none of these
     * helpers may run before onCreate has assigned it.
     */
    public CommunityPostDetailBinding binding;
    public boolean loaded;
    /** True while a reply is being sent; the send button ignores taps until it returns. */
    public boolean sending;
    /**
     * Runs background work one task at a time, in submission order. onDestroy shuts it down, and
     * after that a shut-down executor rejects new tasks with RejectedExecutionException, so
     * startLoading must not be called once the activity is destroyed.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Wraps a ModeSupplier built for this activity. getLazyValue reads it through LazyHolder.get
     * and expects the result to be a Number.
     */
    public final LazyHolder lazyValue = new LazyHolder(new ModeSupplier(this, 2));
    /**
     * Starts as an empty JSONObject rather than null, so a read made before any post is stored
     * sees missing keys instead of a null reference.
     */
    public JSONObject postData = new JSONObject();

    /**
     * Multiplies by the display density and truncates toward zero when casting to int. For
     * example, 46 dp at density 2.75 gives 126.5, which becomes 126.
     */
    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /**
     * Casts the supplied value to Number and returns its int value. A non-numeric value from the
     * supplier would fail the cast with ClassCastException.
     */
    public final int getLazyValue() {
        return ((Number) this.lazyValue.get()).intValue();
    }

    /**
     * Builds one text button for the delete sheet: gravity 17 (Gravity.CENTER), a 46 dp minimum
     * height, 14 dp horizontal and 11 dp vertical padding, and the secondary button background.
     * The destructive flag only changes the text color, to the error color instead of the
     * secondary text color. The listener is a ClickHandler3 that receives both the dialog and
     * onClick, so the dialog must already exist when this is called.
     */
    public static final TextView createDialogButton(CommunityPostDetailActivity activity, AlertDialog dialog, String text, boolean destructive, ChipClickHandler onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(17);
        button.setMinHeight(activity.dpToPx(46));
        button.setPadding(activity.dpToPx(14), activity.dpToPx(11), activity.dpToPx(14), activity.dpToPx(11));
        button.setBackground(DrawableHelper.getDrawable(activity, R.drawable.dialog_secondary_button_background));
        button.setTextAppearance(R.style.YuleTextMetaStrong);
        button.setTextColor(ColorCompat.getColor(activity, destructive ? R.color.yule_error_text : R.color.yule_text_secondary));
        button.setOnClickListener(new ClickHandler3(dialog, 9, onClick));
        return button;
    }

    /**
     * Sets the loading text on the status line, makes the line visible, then queues a
     * PostDeleteTask with code 0. onResume calls this every time the activity returns to the
     * foreground, so each resume queues another task. With a single worker thread those tasks run
     * one after another, never in parallel.
     */
    public final void startLoading() {
        CommunityPostDetailBinding communityPostDetailBinding = this.binding;
        if (communityPostDetailBinding == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        communityPostDetailBinding.status.setText("正在加载...");
        CommunityPostDetailBinding communityPostDetailBinding2 = this.binding;
        if (communityPostDetailBinding2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        // 0 is View.VISIBLE, so the status line is shown before the background task is queued.
        communityPostDetailBinding2.status.setVisibility(0);
        this.executor.execute(new PostDeleteTask(this, 0));
    }

    public final String normalizeUrl(String rawUrl) {
        String url = KotlinStrings.trim((CharSequence) rawUrl).toString();
        if (StringUtils.isBlank(url)) {
            return "";
        }
        if (StringUtils.startsWith(url, "https://", true) || StringUtils.startsWith(url, "http://", true)) {
            return StringUtils.replace(url, " ", "%20");
        }
        if (StringUtils.startsWith(url, "//", false)) {
            return "https:".concat(StringUtils.replace(url, " ", "%20"));
        }
        return ApiTracker.INSTANCE.buildUrl(this, url);
    }

    /**
     * Collects a post's cover URLs, normalized, without duplicates and in order. Entries of the
     * covers array come first, then the single cover field is appended if it is new. Blank entries
     * are skipped, so a post with neither field yields an empty list. For example, covers
     * ["a.png", " a.png "] plus cover "a.png" all trim to the same input and give a one-element
     * list.
     */
    public final ArrayList<String> parseCovers(JSONObject item) {
        ArrayList<String> covers = new ArrayList<>();
        // optJSONArray returns null when the key is absent or does not hold an array; in that case
        // the loop is skipped and only the cover field can contribute.
        JSONArray jSONArray = item.optJSONArray("covers");
        if (jSONArray != null) {
            int length = jSONArray.length();
            for (int index = 0; index < length; index++) {
                String optString = jSONArray.optString(index);
                KotlinIntrinsics.checkNotNullExpression(optString, "optString(...)");
                String normalizeUrl = normalizeUrl(optString);
                if (!StringUtils.isBlank(normalizeUrl) && !covers.contains(normalizeUrl)) {
                    covers.add(normalizeUrl);
                }
            }
        }
        // optString returns an empty string for a missing key. That normalizes to blank, so
        // nothing is added.
        String optString2 = item.optString("cover");
        KotlinIntrinsics.checkNotNullExpression(optString2, "optString(...)");
        String optionalCover = normalizeUrl(optString2);
        if (!StringUtils.isBlank(optionalCover) && !covers.contains(optionalCover)) {
            covers.add(optionalCover);
        }
        return covers;
    }

    /**
     * Shows a confirmation sheet with the given title, a destructive delete button that runs
     * onDelete, and a cancel button with a no-op handler. Everything sits in a vertical
     * LinearLayout (orientation 1). The AlertDialog is created before the buttons because
     * createDialogButton passes the dialog to each button's listener.
     */
    public final void showDeleteDialog(String title, ChipClickHandler onDelete) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        layout.setBackground(DrawableHelper.getDrawable(this, R.drawable.dialog_sheet_background));
        layout.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(14));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextAppearance(R.style.YuleTextCardTitle);
        titleView.setTextSize(16.0f);
        titleView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        layout.addView(titleView);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        KotlinIntrinsics.checkNotNullExpression(dialog, "create(...)");
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves the sheet drawable set on the layout as the
            // only visible background, instead of the dialog's default window frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView deleteButton = createDialogButton(this, dialog, "删除", true, onDelete);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Each button spans the sheet's width, and
        // its height wraps its content while still respecting the 46 dp minimum set in
        // createDialogButton.
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-1, -2);
        deleteParams.topMargin = dpToPx(14);
        layout.addView(deleteButton, deleteParams);
        TextView cancelButton = createDialogButton(this, dialog, "取消", false, CancelHandlers.NO_OP);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, -2);
        cancelParams.topMargin = dpToPx(10);
        layout.addView(cancelButton, cancelParams);
        dialog.show();
    }

    /**
     * Refreshes the like and favorite labels and their colors from the post JSON. A missing or
     * zero count shows the bare word, and a positive count passes the word and the count to
     * StringFormatter.format. A missing is_liked or is_favorited reads as false, so that button is
     * drawn in the muted color.
     */
    public final void bindActionCounts(JSONObject post) {
        CommunityPostDetailBinding communityPostDetailBinding = this.binding;
        if (communityPostDetailBinding == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        LinearLayout linearLayout = communityPostDetailBinding.likeAction;
        KotlinIntrinsics.checkNotNullExpression(linearLayout, "communityPostLikeAction");
        int optInt = post.optInt("like_count", 0);
        updateActionButton(linearLayout, optInt > 0 ? StringFormatter.format("赞 ", optInt) : "赞", post.optBoolean("is_liked"));
        int optInt2 = post.optInt("favorite_count", 0);
        String text = optInt2 > 0 ? StringFormatter.format("收藏 ", optInt2) : "收藏";
        CommunityPostDetailBinding communityPostDetailBinding2 = this.binding;
        if (communityPostDetailBinding2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        LinearLayout linearLayout2 = communityPostDetailBinding2.favoriteAction;
        KotlinIntrinsics.checkNotNullExpression(linearLayout2, "communityPostFavoriteAction");
        updateActionButton(linearLayout2, text, post.optBoolean("is_favorited"));
    }

    /**
     * Writes the author line into textView: the trimmed author name, then the non-blank trimmed
     * detail fields joined with " · ". For example, author " u1 ", an empty link id and fields
     * ["A", " ", "B"] give the plain text u1 · A · B with no link, because the blank field is
     * dropped.
     */
    public final void bindMeta(TextView textView, String author, String campusLinkId, List<String> detailFields) {
        String trim = KotlinStrings.trim((CharSequence) author).toString();
        String trim2 = KotlinStrings.trim((CharSequence) campusLinkId).toString();
        ArrayList<String> trimmedFields = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(detailFields, 10));
        for (String next : detailFields) {
            trimmedFields.add(KotlinStrings.trim((CharSequence) next).toString());
        }
        ArrayList<String> list2 = new ArrayList<>();
        for (String next2 : trimmedFields) {
            if (!StringUtils.isBlank(next2)) {
                list2.add(next2);
            }
        }
        // Without an author there is nothing to link, so only the joined fields are shown. Any
        // movement method or links setting left on the same view by an earlier call is cleared.
        if (StringUtils.isBlank(trim)) {
            textView.setText(CollectionUtils.joinToString(list2, " · ", null, 62));
            textView.setMovementMethod((MovementMethod) null);
            textView.setLinksClickable(false);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(trim);
        if (!StringUtils.isBlank(trim2)) {
            // The author name becomes a link when a link id is present
            spannableStringBuilder.setSpan(new SpanClickListener(this, trim2, 1), 0, trim.length(), 33);
        }
        // The separator is appended only when at least one field survives, so an author with no
        // details shows just the name, with no trailing dot.
        if (!list2.isEmpty()) {
            spannableStringBuilder.append((CharSequence) " · ");
            spannableStringBuilder.append((CharSequence) CollectionUtils.joinToString(list2, " · ", null, 62));
        }
        textView.setText(spannableStringBuilder);
        // Highlight color 0 is fully transparent, so tapping the linked name does not flash a
        // selection background.
        textView.setHighlightColor(0);
        // Link handling follows the link id: LinkMovementMethod is installed only when the span
        // was added. Otherwise the movement method is set to null, matching the blank-author
        // branch.
        textView.setLinksClickable(!StringUtils.isBlank(trim2));
        textView.setMovementMethod(!StringUtils.isBlank(trim2) ? LinkMovementMethod.getInstance() : null);
    }

    /**
     * Relabels and recolors one of the two action buttons, chosen by its view id. The like action
     * maps to the thumb-up icon, likeLabel and likeIcon; the favorite action maps to the star
     * icon, favoriteLabel and favoriteIcon. Active uses the soft accent color and inactive the
     * muted text color. Any other view gets neither a label nor an icon, so the call changes
     * nothing.
     */
    public final void updateActionButton(View button, String label, boolean active) {
        int color = ColorCompat.getColor(this, active ? R.color.yule_accent_soft : R.color.yule_text_muted);
        int id = button.getId();
        ImageView iconView = null;
        Drawable icon;
        if (id == R.id.communityPostLikeAction) {
            Drawable drawable = DrawableHelper.getDrawable(this, R.drawable.ic_thumb_up_outline);
            // mutate gives this drawable its own state, so the tint applied below does not also
            // tint other users of the same drawable resource.
            icon = drawable != null ? drawable.mutate() : null;
        } else if (id == R.id.communityPostFavoriteAction) {
            Drawable drawable = DrawableHelper.getDrawable(this, R.drawable.ic_star_outline);
            icon = drawable != null ? drawable.mutate() : null;
        } else {
            icon = null;
        }
        int labelId = button.getId();
        TextView labelView;
        if (labelId == R.id.communityPostLikeAction) {
            CommunityPostDetailBinding communityPostDetailBinding = this.binding;
            if (communityPostDetailBinding == null) {
                KotlinIntrinsics.throwUninitialized("binding");
                throw null;
            }
            labelView = communityPostDetailBinding.likeLabel;
        } else if (labelId == R.id.communityPostFavoriteAction) {
            CommunityPostDetailBinding communityPostDetailBinding = this.binding;
            if (communityPostDetailBinding == null) {
                KotlinIntrinsics.throwUninitialized("binding");
                throw null;
            }
            labelView = communityPostDetailBinding.favoriteLabel;
        } else {
            labelView = null;
        }
        int iconId = button.getId();
        if (iconId == R.id.communityPostLikeAction) {
            CommunityPostDetailBinding communityPostDetailBinding = this.binding;
            if (communityPostDetailBinding == null) {
                KotlinIntrinsics.throwUninitialized("binding");
                throw null;
            }
            iconView = communityPostDetailBinding.likeIcon;
        } else if (iconId == R.id.communityPostFavoriteAction) {
            CommunityPostDetailBinding communityPostDetailBinding = this.binding;
            if (communityPostDetailBinding == null) {
                KotlinIntrinsics.throwUninitialized("binding");
                throw null;
            }
            iconView = communityPostDetailBinding.favoriteIcon;
        }
        if (labelView != null) {
            labelView.setText(label);
            // The text appearance is set first because setTextAppearance would otherwise overwrite
            // the explicit 12 sp size and the state color set after it.
            labelView.setTextAppearance(R.style.YuleTextMeta);
            labelView.setTextSize(12.0f);
            labelView.setIncludeFontPadding(false);
            labelView.setTextColor(color);
        }
        // Both the drawable and the target view must exist. If the drawable resource is missing,
        // the view keeps whatever icon it already had.
        if (icon != null && iconView != null) {
            icon.setTint(color);
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        // Edge-to-edge drawing is requested only on API 33 and later; older versions keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        // ApiTracker.INSTANCE is initialized before onResume can reach startLoading, and before
        // normalizeUrl can reach buildUrl.
        ApiTracker.INSTANCE.init(this);
        View view = getLayoutInflater().inflate(R.layout.activity_community_post_detail, null, false);
        // i always holds the id of the view being looked up. When a lookup returns null, the
        // nested ifs fall through to the end, and the exception names exactly that missing view.
        int i = R.id.communityPostActionRow;
        // The action row must exist but is not passed into the binding; the content card below is
        // handled the same way.
        if ((LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostActionRow) != null) {
            i = R.id.communityPostBackBtn;
            ImageView backButton = (ImageView) ViewBindingUtils.findChildViewById(view, R.id.communityPostBackBtn);
            if (backButton != null) {
                i = R.id.communityPostContent;
                TextView content = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostContent);
                if (content != null) {
                    i = R.id.communityPostContentCard;
                    if ((LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostContentCard) != null) {
                        i = R.id.communityPostDeleteBtn;
                        TextView deleteButton = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostDeleteBtn);
                        if (deleteButton != null) {
                            i = R.id.communityPostFavoriteAction;
                            LinearLayout favoriteAction = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostFavoriteAction);
                            if (favoriteAction != null) {
                                i = R.id.communityPostFavoriteIcon;
                                ImageView favoriteIcon = (ImageView) ViewBindingUtils.findChildViewById(view, R.id.communityPostFavoriteIcon);
                                if (favoriteIcon != null) {
                                    i = R.id.communityPostFavoriteLabel;
                                    TextView favoriteLabel = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostFavoriteLabel);
                                    if (favoriteLabel != null) {
                                        i = R.id.communityPostHeader;
                                        LinearLayout header = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostHeader);
                                        if (header != null) {
                                            i = R.id.communityPostHeaderTitle;
                                            TextView headerTitle = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostHeaderTitle);
                                            if (headerTitle != null) {
                                                i = R.id.communityPostImagesContainer;
                                                LinearLayout imagesContainer = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostImagesContainer);
                                                if (imagesContainer != null) {
                                                    i = R.id.communityPostLikeAction;
                                                    LinearLayout likeAction = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostLikeAction);
                                                    if (likeAction != null) {
                                                        i = R.id.communityPostLikeIcon;
                                                        ImageView likeIcon = (ImageView) ViewBindingUtils.findChildViewById(view, R.id.communityPostLikeIcon);
                                                        if (likeIcon != null) {
                                                            i = R.id.communityPostLikeLabel;
                                                            TextView likeLabel = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostLikeLabel);
                                                            if (likeLabel != null) {
                                                                i = R.id.communityPostMeta;
                                                                TextView meta = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostMeta);
                                                                if (meta != null) {
                                                                    i = R.id.communityPostPlaceCard;
                                                                    LinearLayout placeCard = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityPostPlaceCard);
                                                                    if (placeCard != null) {
                                                                        i = R.id.communityPostPlaceDesc;
                                                                        TextView placeDesc = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostPlaceDesc);
                                                                        if (placeDesc != null) {
                                                                            i = R.id.communityPostPlaceMeta;
                                                                            TextView placeMeta = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostPlaceMeta);
                                                                            if (placeMeta != null) {
                                                                                i = R.id.communityPostPlaceName;
                                                                                TextView placeName = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostPlaceName);
                                                                                if (placeName != null) {
                                                                                    i = R.id.communityPostStatus;
                                                                                    TextView status = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostStatus);
                                                                                    if (status != null) {
                                                                                        i = R.id.communityPostTag;
                                                                                        TextView tag = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostTag);
                                                                                        if (tag != null) {
                                                                                            i = R.id.communityPostTitle;
                                                                                            TextView title = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityPostTitle);
                                                                                            if (title != null) {
                                                                                                i = R.id.communityReplyContainer;
                                                                                                LinearLayout replyContainer = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.communityReplyContainer);
                                                                                                if (replyContainer != null) {
                                                                                                    i = R.id.communityReplyEmpty;
                                                                                                    TextView replyEmpty = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityReplyEmpty);
                                                                                                    if (replyEmpty != null) {
                                                                                                        i = R.id.communityReplyInput;
                                                                                                        EditText replyInput = (EditText) ViewBindingUtils.findChildViewById(view, R.id.communityReplyInput);
                                                                                                        if (replyInput != null) {
                                                                                                            i = R.id.communityReplySendBtn;
                                                                                                            TextView replySendButton = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityReplySendBtn);
                                                                                                            if (replySendButton != null) {
                                                                                                                i = R.id.communityReplyTitle;
                                                                                                                TextView replyTitle = (TextView) ViewBindingUtils.findChildViewById(view, R.id.communityReplyTitle);
                                                                                                                if (replyTitle != null) {
                                                                                                                    // The inflated root must be a LinearLayout;
                                                                                                                    // otherwise this cast throws ClassCastException.
                                                                                                                    LinearLayout root = (LinearLayout) view;
                                                                                                                    this.binding = new CommunityPostDetailBinding(root, backButton,
                                                                                                                            content, deleteButton, favoriteAction, favoriteIcon, favoriteLabel,
                                                                                                                            header, headerTitle, imagesContainer, likeAction, likeIcon,
                                                                                                                            likeLabel, meta, placeCard, placeDesc, placeMeta,
                                                                                                                            placeName, status, tag, title, replyContainer,
                                                                                                                            replyEmpty, replyInput, replySendButton, replyTitle);
                                                                                                                    setContentView(root);
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding = this.binding;
                                                                                                                    if (communityPostDetailBinding == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    ChatUi.applyInsetPadding(communityPostDetailBinding.header);
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding2 = this.binding;
                                                                                                                    if (communityPostDetailBinding2 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    TextView textView = communityPostDetailBinding2.headerTitle;
                                                                                                                    // A missing extra is treated like an empty one.
                                                                                                                    // Either of these, or a whitespace-only title, falls
                                                                                                                    // back to the default header text.
                                                                                                                    String stringExtra = getIntent().getStringExtra("extra_post_title");
                                                                                                                    if (stringExtra == null) {
                                                                                                                        stringExtra = "";
                                                                                                                    }
                                                                                                                    textView.setText(StringUtils.isBlank(stringExtra) ? "帖子详情" : stringExtra);
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding3 = this.binding;
                                                                                                                    if (communityPostDetailBinding3 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    // Each control gets an ActionClickListener bound to
                                                                                                                    // this activity with its own code: 0 back, 1 reply
                                                                                                                    // send, 2 delete, 3 like, 4 favorite.
                                                                                                                    communityPostDetailBinding3.backButton.setOnClickListener(new ActionClickListener(this, 0));
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding4 = this.binding;
                                                                                                                    if (communityPostDetailBinding4 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    communityPostDetailBinding4.replySendButton.setOnClickListener(new ActionClickListener(this, 1));
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding5 = this.binding;
                                                                                                                    if (communityPostDetailBinding5 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    communityPostDetailBinding5.deleteButton.setOnClickListener(new ActionClickListener(this, 2));
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding6 = this.binding;
                                                                                                                    if (communityPostDetailBinding6 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    communityPostDetailBinding6.likeAction.setOnClickListener(new ActionClickListener(this, 3));
                                                                                                                    CommunityPostDetailBinding communityPostDetailBinding7 = this.binding;
                                                                                                                    if (communityPostDetailBinding7 == null) {
                                                                                                                        KotlinIntrinsics.throwUninitialized("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                    communityPostDetailBinding7.favoriteAction.setOnClickListener(new ActionClickListener(this, 4));
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. The resource name of the id held in i makes the error
        // point at the missing view.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown stops the executor from accepting new tasks but does not interrupt one already
        // running, so a load in progress may still finish after the activity is gone.
        this.executor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        startLoading();
    }

    /**
     * Loads rawUrl into imageView through Glide after normalizing it. A blank URL clears any
     * pending request and the drawable, so a reused ImageView never keeps showing an earlier
     * image. Otherwise the request carries the headers that ConnectionHelper.fillHeaders adds for
     * that URL. It caches the downloaded source data on disk (DiskCacheStrategy.DATA) and
     * center-crops the image into the view.
     */
    public final void loadImage(ImageView imageView, String rawUrl) {
        String normalizeUrl = normalizeUrl(rawUrl);
        if (StringUtils.isBlank(normalizeUrl)) {
            RequestManager requestManager = Glide.with(imageView);
            requestManager.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        RequestManager requestManager = Glide.with(imageView);
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        ConnectionHelper.fillHeaders(this, headers, normalizeUrl);
        ((RequestBuilder) ((RequestBuilder) requestManager.load(new GlideUrl(normalizeUrl, headers.build())).diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(imageView);
    }
}
