/*
 * Shows a list of city channels in a RecyclerView, one JSON object per row, highlighting the row
 * whose city_id matches selectedId and showing an unread-count badge. setCities copies the
 * incoming objects into cities, records the selection and asks for a full rebind.
 * onCreateViewHolder builds each row's view tree in code, and onBindViewHolder restyles it from
 * the city object at that position. Stable IDs come from city_id through getItemId, and each row's
 * click goes to a ClickDispatcher built from the holder, this adapter and the activity.
 */
package app.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.R;

import org.json.JSONObject;

public final class CityChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The city_id of the highlighted row; a city whose city_id is missing or 0 counts as selected
     * while this is 0.
     */
    public int selectedId;
    public final CityChannelsActivity activity;
    /**
     * Holds the adapter's own copies of the objects passed to setCities; every element is read
     * back as a JSONObject.
     */
    public final ArrayList cities = new ArrayList<>();

    public CityChannelAdapter(CityChannelsActivity activity) {
        super();
        this.activity = activity;
        // RecyclerView refuses to switch stable-ID mode once observers are registered, so this
        // check keeps that precondition before setHasStableIds runs.
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }

        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.cities.size();
    }

    @Override
    public final long getItemId(int position) {
        // An out-of-range position yields null here and falls through to -1 instead of throwing.
        JSONObject city = (JSONObject) CollectionUtils.getOrNull(position, this.cities);
        int cityId = 0;
        if (city != null) {
            cityId = city.optInt("city_id", 0);
        }

        // Only positive ids are used: a city with city_id 7 gets id 7, while one with no id or 0
        // gets -1, RecyclerView's no-id value, so all such rows share it.
        if (cityId > 0) {
            return cityId;
        }

        return -1L;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder cityHolder = (CityViewHolder) holder;
        View itemView = cityHolder.itemView;
        View rowBackground = cityHolder.rowBackground;
        TextView nameText = cityHolder.nameText;
        TextView unreadBadge = cityHolder.unreadBadge;
        JSONObject city = (JSONObject) this.cities.get(position);
        // Example: selectedId 12 highlights only the city with city_id 12; every other row gets
        // the plain rounded background, muted regular text and an invisible mark.
        boolean selected = city.optInt("city_id", 0) == this.selectedId;
        String cityName = JsonUtils.optString(city, "city_name", "optString(...)");
        CityChannelsActivity activity = this.activity;
        GradientDrawable background;
        if (selected) {
            int flag = CityChannelsActivity.NO_FLAG;
            int radius = activity.dp(10);
            int[] colors = {-14009772, -13489339};
            int strokeWidth = activity.dp(1);
            // The selected row gets a left-to-right two-color gradient rectangle with 10dp corners
            // and a 1dp stroke in the same color as the selection dot.
            background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            background.setShape(0);
            background.setCornerRadius(radius);
            if (strokeWidth > 0) {
                background.setStroke(strokeWidth, -36957);
            }
        } else {
            int flag = CityChannelsActivity.NO_FLAG;
            background = CityChannelsActivity.createRoundedDrawable(activity.dp(10), -14536118, 0, 0);
        }

        rowBackground.setBackground(background);
        View spacer = cityHolder.spacer;
        // Filled only when the badge's layout params are FrameLayout params, which is how
        // onCreateViewHolder attaches it.
        FrameLayout.LayoutParams params = null;
        // These resets put background, elevation and alpha back to fixed values on every bind, so
        // a recycled view starts from the same state whichever row it showed before.
        spacer.setBackground(null);
        ViewCompat.setElevation(rowBackground, 0f);
        itemView.setAlpha(1f);
        // 0 is VISIBLE and 4 is INVISIBLE, so the mark keeps its 8dp space when hidden and the
        // name does not shift between selected and plain rows.
        cityHolder.selectedMark.setVisibility(selected ? 0 : 4);
        nameText.setText(cityName);
        nameText.setTextColor(ColorCompat.getColor(activity, selected ? R.color.yule_text_primary : R.color.yule_text_muted));
        nameText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        int unreadTotal = city.optInt("unread_total", 0);
        if (unreadTotal > 0) {
            // Counts above 99 are capped in the text; widths follow the shown text, e.g. 5 gives
            // 22dp, 42 gives 26dp and 150 shows 99+ at 32dp.
            unreadBadge.setText(unreadTotal > 99 ? "99+" : String.valueOf(unreadTotal));
            // The badge widens with the number of digits shown.
            int badgeWidth = unreadTotal < 10 ? activity.dp(22) : unreadTotal <= 99 ? activity.dp(26) : activity.dp(32);
            ViewGroup.LayoutParams layoutParams = unreadBadge.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                params = (FrameLayout.LayoutParams) layoutParams;
            }

            if (params != null) {
                params.width = badgeWidth;
            }

            if (params != null) {
                // The height is set to 17dp on each bind, the same height the badge was created
                // with.
                params.height = activity.dp(17);
            }

            unreadBadge.setLayoutParams(params);
            unreadBadge.setVisibility(0);
        } else {
            // 8 is GONE, so a row with zero or negative unread_total reserves no space for a
            // badge.
            unreadBadge.setVisibility(8);
        }

        // A new listener is set on each bind because a recycled holder may now show a different
        // city.
        itemView.setOnClickListener(new ClickDispatcher(cityHolder, this, activity, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityChannelsActivity activity = this.activity;
        // The root, padded 3dp by 4dp, holds a container; the container holds a 68x34dp centered
        // row and, drawn over it, the badge pinned to the top-end corner with 2dp margins.
        FrameLayout root = new FrameLayout(activity);
        int flag = CityChannelsActivity.NO_FLAG;
        root.setPadding(activity.dp(3), activity.dp(4), activity.dp(3), activity.dp(4));
        FrameLayout container = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(0);
        row.setGravity(16);
        row.setMinimumHeight(activity.dp(34));
        row.setPadding(activity.dp(7), 0, activity.dp(7), 0);
        View selectedMark = new View(activity);
        selectedMark.setBackground(CityChannelsActivity.createCircleDrawable(-36957, 0, 0));
        selectedMark.setVisibility(4);
        TextView unreadBadge = new TextView(activity);
        unreadBadge.setGravity(17);
        unreadBadge.setTextAppearance(R.style.YuleTextMetaStrong);
        unreadBadge.setTextSize(10f);
        unreadBadge.setTypeface(Typeface.DEFAULT_BOLD);
        unreadBadge.setIncludeFontPadding(false);
        unreadBadge.setTextColor(-1);
        unreadBadge.setPadding(activity.dp(6), 0, activity.dp(6), 0);
        unreadBadge.setMinWidth(activity.dp(22));
        unreadBadge.setBackground(CityChannelsActivity.createRoundedDrawable(activity.dp(8), ColorCompat.getColor(activity, R.color.yule_brand_pink), ColorCompat.getColor(activity, R.color.yule_brand_pink_deep), activity.dp(1)));
        // Starts gone; onBindViewHolder shows it only when unread_total is positive.
        unreadBadge.setVisibility(8);
        TextView nameText = new TextView(activity);
        nameText.setGravity(17);
        nameText.setMaxLines(1);
        nameText.setTextSize(12f);
        nameText.setIncludeFontPadding(false);
        ViewGroup markHolder = new FrameLayout(activity);
        markHolder.addView(selectedMark, new FrameLayout.LayoutParams(activity.dp(8), activity.dp(8), 17));
        // The row is an 11dp mark column, the name taking the remaining width by weight, and an
        // equal 11dp empty view, which keeps the name centered between them.
        row.addView(markHolder, new LinearLayout.LayoutParams(activity.dp(11), -1));
        row.addView(nameText, new LinearLayout.LayoutParams(0, -2, 1f));
        row.addView(new View(activity), new LinearLayout.LayoutParams(activity.dp(11), -1));
        container.addView(row, new FrameLayout.LayoutParams(activity.dp(68), activity.dp(34), 17));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, activity.dp(17), 8388661);
        badgeParams.topMargin = activity.dp(2);
        badgeParams.setMarginEnd(activity.dp(2));
        container.addView(unreadBadge, badgeParams);
        root.addView(container, new FrameLayout.LayoutParams(-1, -2));
        return new CityViewHolder(root, container, selectedMark, unreadBadge, nameText);
    }

    public final void setCities(int selectedId, List newItems) {
        try {
            // Every copy is made before cities is touched, so if any item fails to reparse, the
            // rethrown exception leaves the previous list and selection in place.
            ArrayList copies = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(newItems, 10));
            for (JSONObject item : (List<JSONObject>) newItems) {
                // Reparsing each object's text gives the adapter separate objects, so later edits
                // to the caller's objects do not change what is shown.
                copies.add(new JSONObject(item.toString()));
            }

            ArrayList cities = this.cities;
            cities.clear();
            cities.addAll(copies);
            this.selectedId = selectedId;
            // A full rebind is used because both the list and the highlighted row may have
            // changed.
            notifyDataSetChanged();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets a checked exception, such as the JSONException the JSONObject
        // constructor declares, propagate undeclared; the RuntimeException return type only lets
        // callers write throw rethrow(...), since this never returns normally.
        throw (T) thrown;
    }
}
