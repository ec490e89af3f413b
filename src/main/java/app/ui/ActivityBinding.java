/*
 * Holds one reference to each view of the compose-post layout, so screen code reaches views
 * through typed fields instead of repeated lookups by id. An instance is built once with every
 * view and never changes, because all fields are final and public. Nothing here inflates the
 * layout or looks views up, so whoever builds it must pass the matching views.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of activity_community_compose_post, named after their ids. */
public final class ActivityBinding {
    /**
     * Typed as LinearLayout, so callers can use its layout methods without a cast.
     */
    public final LinearLayout root;
    public final TextView communityComposeAddImagesBtn;
    public final ImageView communityComposeBackBtn;
    public final TextView communityComposeCityLabel;
    public final FrameLayout communityComposeContentCard;
    /**
     * One of the two EditText fields, with communityComposeTitleInput, and the only fields typed
     * for text input.
     */
    public final EditText communityComposeContentInput;
    public final TextView communityComposeContentStatus;
    public final TextView communityComposeCountText;
    /**
     * The FrameLayout fields (header, content card, place cover slot) stack their children rather
     * than lining them up like the LinearLayout fields.
     */
    public final FrameLayout communityComposeHeader;
    public final LinearLayout communityComposeHelperBar;
    public final TextView communityComposeHelperText;
    public final LinearLayout communityComposeImageGrid;
    public final LinearLayout communityComposePlaceCard;
    public final FrameLayout communityComposePlaceCoverSlot;
    public final TextView communityComposePlaceDesc;
    public final LinearLayout communityComposePlaceHeader;
    public final TextView communityComposePlaceHint;
    public final TextView communityComposePlaceMeta;
    public final TextView communityComposePlaceName;
    public final TextView communityComposePlaceSectionTitle;
    public final TextView communityComposePublishBtn;
    public final TextView communityComposeStatus;
    public final LinearLayout communityComposeTagContainer;
    public final TextView communityComposeTitle;
    public final TextView communityComposeTitleCountText;
    public final EditText communityComposeTitleInput;
    /**
     * The only field typed as plain View, so anything beyond View methods needs a cast.
     */
    public final View communityComposeTitleUnderline;

    /**
     * Arguments are positional and many share a type, so two TextViews passed in swapped order
     * still compile but bind each field to the other's view. The order follows the fields: root
     * first, then the ids in alphabetical order.
     */
    public ActivityBinding(LinearLayout root, TextView communityComposeAddImagesBtn,
            ImageView communityComposeBackBtn, TextView communityComposeCityLabel,
            FrameLayout communityComposeContentCard, EditText communityComposeContentInput,
            TextView communityComposeContentStatus, TextView communityComposeCountText,
            FrameLayout communityComposeHeader, LinearLayout communityComposeHelperBar,
            TextView communityComposeHelperText, LinearLayout communityComposeImageGrid,
            LinearLayout communityComposePlaceCard, FrameLayout communityComposePlaceCoverSlot,
            TextView communityComposePlaceDesc, LinearLayout communityComposePlaceHeader,
            TextView communityComposePlaceHint, TextView communityComposePlaceMeta,
            TextView communityComposePlaceName, TextView communityComposePlaceSectionTitle,
            TextView communityComposePublishBtn, TextView communityComposeStatus,
            LinearLayout communityComposeTagContainer, TextView communityComposeTitle,
            TextView communityComposeTitleCountText, EditText communityComposeTitleInput,
            View communityComposeTitleUnderline) {
        // Each argument is stored as given with no null check, so a missing view surfaces only
        // when a caller uses the field.
        this.root = root;
        this.communityComposeAddImagesBtn = communityComposeAddImagesBtn;
        this.communityComposeBackBtn = communityComposeBackBtn;
        this.communityComposeCityLabel = communityComposeCityLabel;
        this.communityComposeContentCard = communityComposeContentCard;
        this.communityComposeContentInput = communityComposeContentInput;
        this.communityComposeContentStatus = communityComposeContentStatus;
        this.communityComposeCountText = communityComposeCountText;
        this.communityComposeHeader = communityComposeHeader;
        this.communityComposeHelperBar = communityComposeHelperBar;
        this.communityComposeHelperText = communityComposeHelperText;
        this.communityComposeImageGrid = communityComposeImageGrid;
        this.communityComposePlaceCard = communityComposePlaceCard;
        this.communityComposePlaceCoverSlot = communityComposePlaceCoverSlot;
        this.communityComposePlaceDesc = communityComposePlaceDesc;
        this.communityComposePlaceHeader = communityComposePlaceHeader;
        this.communityComposePlaceHint = communityComposePlaceHint;
        this.communityComposePlaceMeta = communityComposePlaceMeta;
        this.communityComposePlaceName = communityComposePlaceName;
        this.communityComposePlaceSectionTitle = communityComposePlaceSectionTitle;
        this.communityComposePublishBtn = communityComposePublishBtn;
        this.communityComposeStatus = communityComposeStatus;
        this.communityComposeTagContainer = communityComposeTagContainer;
        this.communityComposeTitle = communityComposeTitle;
        this.communityComposeTitleCountText = communityComposeTitleCountText;
        this.communityComposeTitleInput = communityComposeTitleInput;
        this.communityComposeTitleUnderline = communityComposeTitleUnderline;
    }
}
