/*
 * Holds the twenty-six views of the post detail screen in one place. The constructor only stores
 * the views it is given; it does not look them up or check them for null, so whoever builds it
 * must supply the right view for each argument in order. Every field is final, so a new layout
 * means a new binding.
 */
package app.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of activity_community_post_detail that the post detail screen keeps. */
public final class CommunityPostDetailBinding {
    /**
     * The top view of the layout.
     */
    public final LinearLayout root;
    public final ImageView backButton;
    public final TextView content;
    public final TextView deleteButton;
    /**
     * A LinearLayout grouped with favoriteIcon and favoriteLabel; it is a container, not a button
     * view.
     */
    public final LinearLayout favoriteAction;
    public final ImageView favoriteIcon;
    public final TextView favoriteLabel;
    public final LinearLayout header;
    public final TextView headerTitle;
    public final LinearLayout imagesContainer;
    /**
     * Same pattern as the favourite group: a LinearLayout container with likeIcon and likeLabel
     * beside it.
     */
    public final LinearLayout likeAction;
    public final ImageView likeIcon;
    public final TextView likeLabel;
    public final TextView meta;
    /**
     * A LinearLayout container whose text fields are placeDesc, placeMeta and placeName.
     */
    public final LinearLayout placeCard;
    public final TextView placeDesc;
    public final TextView placeMeta;
    public final TextView placeName;
    public final TextView status;
    public final TextView tag;
    public final TextView title;
    /**
     * A LinearLayout container, like imagesContainer, that children can be added to.
     */
    public final LinearLayout replyContainer;
    public final TextView replyEmpty;
    /**
     * The only EditText among the fields; every other text field here is a TextView.
     */
    public final EditText replyInput;
    public final TextView replySendButton;
    public final TextView replyTitle;

    /**
     * Arguments are assigned one-to-one to fields of the same names, so swapping two views of the
     * same type compiles without error and shows the wrong view.
     */
    public CommunityPostDetailBinding(LinearLayout root, ImageView backButton, TextView content,
            TextView deleteButton, LinearLayout favoriteAction, ImageView favoriteIcon,
            TextView favoriteLabel, LinearLayout header, TextView headerTitle, LinearLayout imagesContainer,
            LinearLayout likeAction, ImageView likeIcon, TextView likeLabel, TextView meta,
            LinearLayout placeCard, TextView placeDesc, TextView placeMeta, TextView placeName,
            TextView status, TextView tag, TextView title, LinearLayout replyContainer, TextView replyEmpty,
            EditText replyInput, TextView replySendButton, TextView replyTitle) {
        this.root = root;
        this.backButton = backButton;
        this.content = content;
        this.deleteButton = deleteButton;
        this.favoriteAction = favoriteAction;
        this.favoriteIcon = favoriteIcon;
        this.favoriteLabel = favoriteLabel;
        this.header = header;
        this.headerTitle = headerTitle;
        this.imagesContainer = imagesContainer;
        this.likeAction = likeAction;
        this.likeIcon = likeIcon;
        this.likeLabel = likeLabel;
        this.meta = meta;
        this.placeCard = placeCard;
        this.placeDesc = placeDesc;
        this.placeMeta = placeMeta;
        this.placeName = placeName;
        this.status = status;
        this.tag = tag;
        this.title = title;
        this.replyContainer = replyContainer;
        this.replyEmpty = replyEmpty;
        this.replyInput = replyInput;
        this.replySendButton = replySendButton;
        this.replyTitle = replyTitle;
    }
}
