/*
 * Reads compose-screen defaults from the launching Intent of CommunityComposePostActivity, with
 * the mode fixed at construction. Mode 0 returns the extra_city_id int, or 0 when absent, and mode
 * 1 returns extra_city_name or an empty string. Any other mode builds a PlaceInfo from the
 * extra_place_* extras plus extra_source_query, or returns null when no place was given. Missing
 * string extras become empty strings and missing ints become 0.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import net.garmerio.userapp.CommunityComposePostActivity;

public final class ComposeStateSupplier extends LambdaBase implements ChipClickHandler {

	public final int mode;
	public final CommunityComposePostActivity activity;

	public ComposeStateSupplier(CommunityComposePostActivity communityComposePostActivity, int mode) {
		super(0);
		this.mode = mode;
		this.activity = communityComposePostActivity;
	}

	@Override
	public final Object invoke() {
		switch (this.mode) {

		case 0:

			int intExtra = this.activity.getIntent().getIntExtra("extra_city_id", 0);

			return intExtra;

		case 1:

			String stringExtra = this.activity.getIntent().getStringExtra("extra_city_name");

			return stringExtra == null ? "" : stringExtra;

		default:

			CommunityComposePostActivity composeActivity = this.activity;

			int extra = composeActivity.getIntent().getIntExtra("extra_place_id", 0);

			String stringExtra1 = composeActivity.getIntent().getStringExtra("extra_place_name");

			String trim = KotlinStrings.trim(stringExtra1 == null ? "" : stringExtra1).toString();

			List covers = null;

			// A place counts as given when its id is positive or its trimmed name is non-blank: id
			// 0 with name "  " returns null, while id 0 with name "Cafe" builds a PlaceInfo.
			if (extra > 0 || !StringUtils.isBlank(trim)) {
				String stringExtra2 = composeActivity.getIntent().getStringExtra("extra_place_district");
				if (stringExtra2 == null) {
					stringExtra2 = "";
				}
				String stringExtra3 = composeActivity.getIntent().getStringExtra("extra_place_category");
				if (stringExtra3 == null) {
					stringExtra3 = "";
				}
				int intExtra2 = composeActivity.getIntent().getIntExtra("extra_place_avg_price", 0);
				String stringExtra4 = composeActivity.getIntent().getStringExtra("extra_place_short_desc");
				if (stringExtra4 == null) {
					stringExtra4 = "";
				}
				String stringExtra5 = composeActivity.getIntent().getStringExtra("extra_place_cover");
				if (stringExtra5 == null) {
					stringExtra5 = "";
				}
				ArrayList<String> stringArrayListExtra = composeActivity.getIntent().getStringArrayListExtra("extra_place_covers");
				if (stringArrayListExtra != null) {
					ArrayList<String> trimmedCovers = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(stringArrayListExtra, 10));

					for (String t : stringArrayListExtra) {
						// A null element in the covers list fails this check before any trimming
						// happens.
						NullChecks.checkNotNull(t);

						trimmedCovers.add(KotlinStrings.trim(t).toString());
					}

					// Drop covers that are blank after trimming.
					ArrayList<String> arrayList = new ArrayList<>();

					for (String cover : trimmedCovers) {
						if (!StringUtils.isBlank(cover)) {
							arrayList.add(cover);
						}
					}

					covers = arrayList;
				}

				// Covers are still null here only when extra_place_covers is absent; an empty or
				// all-blank list stays an empty ArrayList. Example: [" a.jpg ", "  "] becomes
				// ["a.jpg"].
				if (covers == null) {
					covers = EmptyLists.INSTANCE;
				}

				String stringExtra6 = composeActivity.getIntent().getStringExtra("extra_source_query");
				if (stringExtra6 == null) {
					stringExtra6 = "";
				}
				PlaceInfo placeInfo = new PlaceInfo(extra, trim, stringExtra2, stringExtra3, intExtra2, stringExtra4, stringExtra5, covers, stringExtra6);

				return placeInfo;
			}
			else {
				return null;
			}
		}
	}
}
