/*
 * Immutable value carrying a filter panel's title, region list, tag lists, per-region tag maps and
 * button label, with equality, hashing and a string form over all seven fields. The constructor
 * checks title and buttonLabel for null. The lists and maps may be null and are typed as Object,
 * and hashCode runs them through Objects.hashCode, which gives 0 for null.
 */
package app.ui;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class VideoFiltersData {
    public final String title;
    public final Object regions;
    public final Object tags;
    public final Object moreTags;
    public final Object regionTags;
    public final Object regionMoreTags;
    public final String buttonLabel;

    /**
     * The list and map arguments are kept by reference, so later changes to those collections show
     * through this object.
     */
    public VideoFiltersData(String title, List regions, List tags, List moreTags, Map regionTags, Map regionMoreTags, String buttonLabel) {
        KotlinIntrinsics.checkNotNullParameter(title, "title");
        KotlinIntrinsics.checkNotNullParameter(buttonLabel, "buttonLabel");
        this.title = title;
        this.regions = regions;
        this.tags = tags;
        this.moreTags = moreTags;
        this.regionTags = regionTags;
        this.regionMoreTags = regionMoreTags;
        this.buttonLabel = buttonLabel;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoFiltersData)) {
            return false;
        }
        VideoFiltersData videoFiltersData = (VideoFiltersData) o;
        return KotlinIntrinsics.areEqual(this.title, videoFiltersData.title) && KotlinIntrinsics.areEqual(this.regions, videoFiltersData.regions) && KotlinIntrinsics.areEqual(this.tags, videoFiltersData.tags) && KotlinIntrinsics.areEqual(this.moreTags, videoFiltersData.moreTags) && KotlinIntrinsics.areEqual(this.regionTags, videoFiltersData.regionTags) && KotlinIntrinsics.areEqual(this.regionMoreTags, videoFiltersData.regionMoreTags) && KotlinIntrinsics.areEqual(this.buttonLabel, videoFiltersData.buttonLabel);
    }

    public final int hashCode() {
        // Folds title first and buttonLabel last, multiplying by 31 at each step. title and
        // buttonLabel call hashCode directly because the constructor rejects null for both.
        return this.buttonLabel.hashCode() + ((Objects.hashCode(this.regionMoreTags) + ((Objects.hashCode(this.regionTags) + ((Objects.hashCode(this.moreTags) + ((Objects.hashCode(this.tags) + ((Objects.hashCode(this.regions) + (this.title.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoFiltersData(title=");
        sb.append(this.title).append(", regions=").append(this.regions)
                .append(", tags=").append(this.tags).append(", moreTags=").append(this.moreTags)
                .append(", regionTags=").append(this.regionTags)
                .append(", regionMoreTags=").append(this.regionMoreTags).append(", buttonLabel=");
        return JsonUtils.appendAndToString(sb, this.buttonLabel, ")");
    }
}
