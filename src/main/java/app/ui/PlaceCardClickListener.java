package app.ui;

import android.content.Intent;
import android.view.View;

import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.SmartNavigationSearchActivity;

/**
 * Taps on a search result card: kind 0 (the cover) opens its covers in the gallery; any other kind
 * (the discussion chip) opens the post composer for the city with the place attached.
 */
public final class PlaceCardClickListener implements View.OnClickListener {
    public final SmartNavigationSearchActivity activity;
    public final PlaceCard place;
    public final int kind;

    public PlaceCardClickListener(SmartNavigationSearchActivity activity, PlaceCard place, int kind) {
        this.activity = activity;
        this.place = place;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SmartNavigationSearchActivity activity = this.activity;
        PlaceCard place = this.place;
        switch (this.kind) {
            case 0:
                // The gallery starts at the first cover.
                ChatUi.showImageGallery(activity, place.covers, 0);
                return;
            default: {
                // The sub demand names the place's kind when there is one, as on the card.
                String category = StringUtils.isBlank(place.subDemand) ? place.category : place.subDemand;
                // Extra names must match what CommunityComposePostActivity reads. With no covers,
                // the single-cover extra is "", not null.
                Intent intent = new Intent(activity, CommunityComposePostActivity.class)
                        .putExtra("extra_city_id", place.cityId)
                        .putExtra("extra_city_name", place.city)
                        .putExtra("extra_place_id", place.id)
                        .putExtra("extra_place_name", place.name)
                        .putExtra("extra_place_district", place.district)
                        .putExtra("extra_place_category", category)
                        .putExtra("extra_place_avg_price", place.avgPrice)
                        .putExtra("extra_place_short_desc", place.shortDesc)
                        .putExtra("extra_place_cover", place.covers.isEmpty() ? "" : place.covers.get(0))
                        .putStringArrayListExtra("extra_place_covers", place.covers);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
