package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.WebPageActivity;

/**
 * Taps on a favourited place card: kind 0 (the cover) opens its covers in the gallery; any other
 * kind (the discussion chip) opens the place's discussion link in the in-app web page, or the post
 * composer with the place attached when it has none.
 */
public final class PlaceClickListener implements View.OnClickListener {
    public final FavoritesActivity activity;
    public final PlaceItem place;
    public final int kind;

    public PlaceClickListener(FavoritesActivity activity, PlaceItem place, int kind) {
        this.activity = activity;
        this.place = place;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        FavoritesActivity activity = this.activity;
        PlaceItem place = this.place;
        switch (this.kind) {
            case 0:
                // With an empty covers list the gallery gets the single cover instead.
                ChatUi.showImageGallery(activity, place.covers.isEmpty() ? Collections.singletonList(place.cover) : place.covers, 0);
                return;
            default: {
                // A discussion link takes precedence; the composer is used only when the link is
                // blank.
                if (!StringUtils.isBlank(place.discussionHref)) {
                    // The place name becomes the page title.
                    activity.startActivity(new Intent(activity, WebPageActivity.class)
                            .putExtra("extra_url", place.discussionHref)
                            .putExtra("extra_title", place.name));
                    return;
                }
                // The sub demand names the place's kind when there is one, as on the card.
                String category = StringUtils.isBlank(place.subDemand) ? place.category : place.subDemand;
                // covers is a List, so it is copied into the ArrayList that
                // putStringArrayListExtra needs. Unlike search results, the single-cover extra is
                // the place's own cover field.
                Intent intent = new Intent(activity, CommunityComposePostActivity.class)
                        .putExtra("extra_city_id", place.cityId)
                        .putExtra("extra_city_name", place.city)
                        .putExtra("extra_place_id", place.id)
                        .putExtra("extra_place_name", place.name)
                        .putExtra("extra_place_district", place.district)
                        .putExtra("extra_place_category", category)
                        .putExtra("extra_place_avg_price", place.avgPrice)
                        .putExtra("extra_place_short_desc", place.shortDesc)
                        .putExtra("extra_place_cover", place.cover)
                        .putStringArrayListExtra("extra_place_covers", new ArrayList<>(place.covers));
                activity.startActivity(intent);
                return;
            }
        }
    }
}
