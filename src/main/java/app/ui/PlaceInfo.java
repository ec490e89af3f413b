/*
 * Holds one place's data: id, name, district, category, average price, short description, cover,
 * list of covers and the query it came from. The constructor passes every reference field through
 * checkNotNullParameter; id and avgPrice are primitives. equals compares all nine fields, and
 * hashCode folds them with multiplier 31 in the same order, so equal objects hash equally.
 * toString prints the fields labelled PlaceDraft.
 */
package app.ui;

import java.util.List;

public final class PlaceInfo {
    public final int id;
    public final String name;
    public final String district;
    public final String category;
    public final int avgPrice;
    public final String shortDesc;
    public final String cover;
    /**
     * Held as given, so equality and hashing depend on the list's own equals and hashCode.
     */
    public final List covers;
    public final String sourceQuery;

    public PlaceInfo(int id, String name, String district, String category,
            int avgPrice, String shortDesc, String cover,
            List covers, String sourceQuery) {
        KotlinIntrinsics.checkNotNullParameter(name, "name");
        KotlinIntrinsics.checkNotNullParameter(district, "district");
        KotlinIntrinsics.checkNotNullParameter(category, "category");
        KotlinIntrinsics.checkNotNullParameter(shortDesc, "shortDesc");
        KotlinIntrinsics.checkNotNullParameter(cover, "cover");
        KotlinIntrinsics.checkNotNullParameter(covers, "covers");
        KotlinIntrinsics.checkNotNullParameter(sourceQuery, "sourceQuery");
        this.id = id;
        this.name = name;
        this.district = district;
        this.category = category;
        this.avgPrice = avgPrice;
        this.shortDesc = shortDesc;
        this.cover = cover;
        this.covers = covers;
        this.sourceQuery = sourceQuery;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceInfo)) {
            return false;
        }
        PlaceInfo other = (PlaceInfo) obj;
        // Primitive fields are compared with ==, and reference fields go through areEqual, one
        // field after another. The first mismatch returns false.
        if (!(this.id == other.id)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.district, other.district)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.category, other.category)) {
            return false;
        }
        if (!(this.avgPrice == other.avgPrice)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.shortDesc, other.shortDesc)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.cover, other.cover)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.covers, other.covers)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.sourceQuery, other.sourceQuery)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from id's hash times 31 and folds name, district and category in that
        // order, each step with multiplier 31.
        int hash = JsonUtils.hashStep(JsonUtils.hashStep(JsonUtils.hashStep(Integer.hashCode(this.id) * 31, 31, this.name), 31, this.district), 31, this.category);
        // avgPrice, shortDesc and cover continue the same chain from the previous hash.
        int hash2 = JsonUtils.hashStep(JsonUtils.hashStep(JsonUtils.hashStepInt(this.avgPrice, hash, 31), 31, this.shortDesc), 31, this.cover);
        int result = (this.covers.hashCode() + hash2) * 31;
        // The last two fields are added directly: result = (covers.hashCode() + hash2) * 31 +
        // sourceQuery.hashCode().
        return this.sourceQuery.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = JsonUtils.builderOf("PlaceDraft(id=", this.id, ", name=", this.name, ", district=");
        JsonUtils.appendAll(sb, this.district, ", category=", this.category, ", avgPrice=");
        sb.append(this.avgPrice);
        sb.append(", shortDesc=");
        sb.append(this.shortDesc);
        sb.append(", cover=");
        sb.append(this.cover);
        sb.append(", covers=");
        sb.append(this.covers);
        sb.append(", sourceQuery=");
        return JsonUtils.appendAndBuild(sb, this.sourceQuery, ")");
    }
}
