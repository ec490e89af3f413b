/*
 * An immutable value holder for eleven fields of a follow-up action, with equals, hashCode and
 * toString derived from all of them. The constructor passes seven string fields to
 * checkNotNullParameter, but action, videoTags and videoTitleKeywords are not checked. Two
 * instances compare equal exactly when every field matches, and hashCode folds the same eleven
 * fields in the same order, so equal objects hash alike.
 */
package app.ui;

import java.util.List;
import java.util.Objects;

public final class FollowupAction {

    public final String label;
    public final String action;

    public final String query;

    public final String href;

    public final String city;

    public final int cityId;

    public final String inviteLink;

    public final String forceMode;

    public final String videoRegion;

    /**
     * Declared as Object although the constructor takes a List, so equality and hashing fall back
     * on the list's own equals and hashCode.
     */
    public final Object videoTags;

    public final Object videoTitleKeywords;

    /**
     * The two List parameters are stored as given, so later changes to those lists show through
     * this object.
     */
    public FollowupAction(String label, String action, String query, String href, String city, int cityId, String inviteLink, String forceMode, String videoRegion, List videoTags, List videoTitleKeywords) {
        KotlinIntrinsics.checkNotNullParameter(label, "label");
        KotlinIntrinsics.checkNotNullParameter(query, "query");
        KotlinIntrinsics.checkNotNullParameter(href, "href");
        KotlinIntrinsics.checkNotNullParameter(city, "city");
        KotlinIntrinsics.checkNotNullParameter(inviteLink, "inviteLink");
        KotlinIntrinsics.checkNotNullParameter(forceMode, "forceMode");
        KotlinIntrinsics.checkNotNullParameter(videoRegion, "videoRegion");
        this.label = label;
        this.action = action;
        this.query = query;
        this.href = href;
        this.city = city;
        this.cityId = cityId;
        this.inviteLink = inviteLink;
        this.forceMode = forceMode;
        this.videoRegion = videoRegion;
        this.videoTags = videoTags;
        this.videoTitleKeywords = videoTitleKeywords;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FollowupAction)) {
            return false;
        }
        FollowupAction other = (FollowupAction) obj;
        // cityId is compared with == and the other ten fields through areEqual. Any change to the
        // field set must also be made in hashCode and toString.
        return KotlinIntrinsics.areEqual(this.label, other.label) && KotlinIntrinsics.areEqual(this.action, other.action) && KotlinIntrinsics.areEqual(this.query, other.query) && KotlinIntrinsics.areEqual(this.href, other.href) && KotlinIntrinsics.areEqual(this.city, other.city) && this.cityId == other.cityId && KotlinIntrinsics.areEqual(this.inviteLink, other.inviteLink) && KotlinIntrinsics.areEqual(this.forceMode, other.forceMode) && KotlinIntrinsics.areEqual(this.videoRegion, other.videoRegion) && KotlinIntrinsics.areEqual(this.videoTags, other.videoTags) && KotlinIntrinsics.areEqual(this.videoTitleKeywords, other.videoTitleKeywords);
    }

    public final int hashCode() {
        // The hash is built as a chain: it starts from label's hash times 31, then each
        // combineHash step folds in the next field with a multiplier of 31, in constructor order
        // up to videoRegion. The two list hashes are added last through Objects.hashCode, which
        // yields 0 for null. Reordering fields changes the values produced, but equal objects
        // still hash alike as long as every field stays included.
        return Objects.hashCode(this.videoTitleKeywords) + ((Objects.hashCode(this.videoTags) + JsonUtils.combineHash(JsonUtils.combineHash(JsonUtils.combineHash(JsonUtils.combineIntHash(this.cityId, JsonUtils.combineHash(JsonUtils.combineHash(JsonUtils.combineHash(JsonUtils.combineHash(this.label.hashCode() * 31, 31, this.action), 31, this.query), 31, this.href), 31, this.city), 31), 31, this.inviteLink), 31, this.forceMode), 31, this.videoRegion)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FollowupData(label=");
        sb.append(this.label);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(", query=");
        // Fields appear in constructor order as name=value pairs separated by commas.
        JsonUtils.appendFields(sb, this.query, ", href=", this.href, ", city=");
        sb.append(this.city);
        sb.append(", cityId=");
        sb.append(this.cityId);
        sb.append(", inviteLink=");
        JsonUtils.appendFields(sb, this.inviteLink, ", forceMode=", this.forceMode, ", videoRegion=");
        sb.append(this.videoRegion);
        sb.append(", videoTags=");
        sb.append(this.videoTags);
        sb.append(", videoTitleKeywords=");
        sb.append(this.videoTitleKeywords);
        sb.append(")");
        return sb.toString();
    }
}
