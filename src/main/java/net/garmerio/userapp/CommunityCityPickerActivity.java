/*
 * Shows a list of cities as tappable chips grouped under region labels, lets the user pick which
 * to follow, and when the user leaves, works out which follows were added or removed. onCreate
 * builds the whole view tree in code and reads a cached JSON response from shared preferences. It
 * renders that response at once and queues a background load when there is no cache or the cache
 * is stale. renderCities can mark preset cities as followed directly inside the response's
 * "cities" array. submitChanges later reads that same array back from cachedResponse and compares
 * it with originalFollowing. Loads and saves run one after another on a single-thread executor,
 * and the saving and fetching flags stop the same work from being queued twice.
 */
package net.garmerio.userapp;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ActionClickListener;
import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ClickDispatcher;
import app.ui.CollectionMapper;
import app.ui.CollectionsUtil;
import app.ui.ColorCompat;
import app.ui.ConnectionPool;
import app.ui.DateFilterOption;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.EmptyLists;
import app.ui.EmptySets;
import app.ui.ErrorHolder;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import app.ui.JsonUtils;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.MapUtils;
import kotlin.ranges.RangesKt;
import app.ui.RegionNames;
import kotlin.collections.CollectionsKt;
import app.ui.StringUtils;
import app.ui.UiUpdateTask;
import app.ui.ChatUi;

public final class CommunityCityPickerActivity extends BaseActivity {
   /**
    * Insertion-ordered set of city names that renderCities marks as followed in guide mode; it is
    * checked by name only.
    */
   public static final LinkedHashSet<String> PRESET_CITIES;
   /**
    * Created in onCreate. Its wrapped field is cast back to this activity to reach the
    * "city_channels_order" shared preferences, and each use checks it for null first.
    */
   public ConnectionPool cityStore;
   public ImageView backButton;
   public TextView titleView;
   public TextView countChip;
   public LinearLayout introCard;
   public TextView statusView;
   public LinearLayout citiesContainer;
   public LinearLayout actionRow;
   public TextView skipButton;
   /**
    * Read from the "extra_guide_mode" intent extra. It decides the title, whether the intro card,
    * skip button and action row are shown, and whether preset cities may be applied.
    */
   public boolean guideMode;
   /**
    * Parsed from the cached preferences string. It is null when that string is blank or fails to
    * parse. submitChanges reads its "cities" array to find follow changes.
    */
   public JSONObject cachedResponse;
   /**
    * Number of entries with is_following true, counted on each renderCities call and shown by
    * refreshControls in the count chip.
    */
   public int followingCount;
   /**
    * Becomes true once renderCities marks at least one preset city. From then on originalFollowing
    * is no longer overwritten, and submitChanges computes a diff instead of just finishing.
    */
   public boolean presetApplied;
   /**
    * Set just before a save task is queued. While it is true, submitChanges returns at once.
    */
   public boolean saving;
   /**
    * Set by loadCitiesAsync before it queues a load. While it stays true, further calls queue
    * nothing.
    */
   public boolean fetching;
   /**
    * Single thread, so load and save tasks run in the order they were submitted. It is shut down
    * in onDestroy.
    */
   public final ExecutorService executor = Executors.newSingleThreadExecutor();
   /**
    * Baseline set of followed city ids that submitChanges subtracts against. It starts as an empty
    * set.
    */
   public Object originalFollowing = EmptySets.EMPTY;

   static {
      // Cities followed by default in guide mode when nothing is followed yet.
      String[] presets = {"上海", "苏州", "杭州", "南京", "西安", "成都", "重庆", "武汉", "长沙", "广州", "深圳"};
      // Sized through MapUtils.mapCapacity for the eleven names added below.
      LinkedHashSet<String> presetCities = new LinkedHashSet<>(MapUtils.mapCapacity(11));
      for (int i = 0; i < 11; i++) {
         presetCities.add(presets[i]);
      }
      PRESET_CITIES = presetCities;
   }

   /**
    * Collects the city_id of each object entry whose is_following is true and whose id is
    * positive. A null array gives an empty set, and non-object entries are skipped. For example,
    * [{city_id:3,is_following:true},{city_id:0,is_following:true},{city_id:5}] yields {3}.
    */
   public static Set parseFollowedIds(JSONArray cities) {
      if (cities == null) {
         return EmptySets.EMPTY;
      }
      LinkedHashSet ids = new LinkedHashSet<>();
      int length = cities.length();
      for (int index = 0; index < length; index++) {
         JSONObject city = cities.optJSONObject(index);
         if (city != null && city.optBoolean("is_following")) {
            // optInt falls back to 0 when the id is missing or not numeric, so the positive check
            // drops such entries.
            int cityId = city.optInt("city_id", 0);
            if (cityId > 0) {
               ids.add(cityId);
            }
         }
      }
      return ids;
   }

   /**
    * Rebuilds every region group from response's "cities" array. It may first apply the guide-mode
    * presets, then recounts follows, hides the status text and wraps chips into rows sized to the
    * container. It runs again each time new data arrives, so it clears old views first.
    */
   public final void renderCities(JSONObject response) {
      JSONArray cities;
      if (response != null) {
         cities = response.optJSONArray("cities");
      } else {
         cities = null;
      }
      // An absent response or array renders as an empty list with a zero count instead of failing.
      if (cities == null) {
         cities = new JSONArray();
      }

      // Presets apply only in guide mode, only until they have been applied once, and only when
      // the response has no followed city at all.
      if (guideMode && !presetApplied && parseFollowedIds(cities).isEmpty()) {
         boolean changed = false;
         int length = cities.length();
         for (int index = 0; index < length; index++) {
            JSONObject city = cities.optJSONObject(index);
            if (city != null) {
               String cityName = JsonUtils.optString(city, "city_name", "optString(...)");
               if (PRESET_CITIES.contains(cityName)) {
                  try {
                     // This writes into the object held inside response's array, so when response
                     // is cachedResponse, submitChanges later sees these preset follows.
                     city.put("is_following", true);
                  } catch (JSONException e) {
                     // put declares the checked JSONException, which is rethrown here without
                     // being wrapped.
                     throw sneakyThrow(e);
                  }
                  changed = true;
               }
            }
         }
         // If none of the preset names appear in the list, presetApplied stays false and a later
         // render can try again.
         if (changed) {
            presetApplied = true;
         }
      }

      // On the render that applies the presets, the baseline keeps its previous value (the initial
      // empty set or an earlier render's set). Preset cities therefore count as new follows in
      // submitChanges.
      if (!presetApplied) {
         originalFollowing = parseFollowedIds(cities);
      }

      ViewGroup container = citiesContainer;
      if (container == null) {
         KotlinIntrinsics.throwUninitialized("citiesContainer");
         throw null;
      }
      // Old chips are removed so that a repeated render does not stack a second copy under the
      // first.
      container.removeAllViews();

      // Counts the followed object entries; the ++count < 0 test catches int overflow.
      IntProgression indices = RangesKt.until(0, cities.length());
      int count;
      if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
         count = 0;
      } else {
         IntIterator indexIterator = indices.iterator();
         count = 0;
         while (indexIterator.hasNext()) {
            JSONObject city = cities.optJSONObject(indexIterator.nextInt());
            if (city != null && city.optBoolean("is_following") && ++count < 0) {
               throw new ArithmeticException("Count overflow has happened.");
            }
         }
      }
      // refreshControls must run after followingCount is updated so the count chip shows the new
      // number.
      followingCount = count;
      refreshControls();

      View statusPanel = statusView;
      if (statusPanel == null) {
         KotlinIntrinsics.throwUninitialized("statusView");
         throw null;
      }
      // 8 is View.GONE, so the loading or saving message disappears once a list is drawn.
      statusPanel.setVisibility(8);
      TextView statusText = statusView;
      if (statusText == null) {
         KotlinIntrinsics.throwUninitialized("statusView");
         throw null;
      }
      statusText.setText("");

      // Maps each region label to the city objects in it, keeping labels and cities in the order
      // they were first seen.
      LinkedHashMap regionCities = new LinkedHashMap<>();
      int length = cities.length();
      for (int index = 0; index < length; index++) {
         JSONObject city = cities.optJSONObject(index);
         if (city != null) {
            String cityName = JsonUtils.optString(city, "city_name", "optString(...)");
            String region;
            // Known city names map to fixed region labels; any other name, including an empty one,
            // falls into the default label.
            switch (cityName) {
               case "上海":
                  region = "江浙沪";
                  break;
               case "佛山":
                  region = "粤闽区";
                  break;
               case "东莞":
                  region = "粤闽区";
                  break;
               case "北京":
                  region = "京津冀";
                  break;
               case "南京":
                  region = "江浙沪";
                  break;
               case "南宁":
                  region = "中西部";
                  break;
               case "南昌":
                  region = "中西部";
                  break;
               case "台州":
                  region = "江浙沪";
                  break;
               case "南通":
                  region = "江浙沪";
                  break;
               case "合肥":
                  region = "江浙沪";
                  break;
               case "厦门":
                  region = "粤闽区";
                  break;
               case "嘉兴":
                  region = "江浙沪";
                  break;
               case "太原":
                  region = "中西部";
                  break;
               case "天津":
                  region = "京津冀";
                  break;
               case "大连":
                  region = "东北三省";
                  break;
               case "宁波":
                  region = "江浙沪";
                  break;
               case "常州":
                  region = "江浙沪";
                  break;
               case "广州":
                  region = "粤闽区";
                  break;
               case "惠州":
                  region = "粤闽区";
                  break;
               case "扬州":
                  region = "江浙沪";
                  break;
               case "成都":
                  region = "中西部";
                  break;
               case "昆明":
                  region = "中西部";
                  break;
               case "杭州":
                  region = "江浙沪";
                  break;
               case "无锡":
                  region = "江浙沪";
                  break;
               case "武汉":
                  region = "中西部";
                  break;
               case "泉州":
                  region = "粤闽区";
                  break;
               case "泰州":
                  region = "江浙沪";
                  break;
               case "济南":
                  region = "中西部";
                  break;
               case "深圳":
                  region = "粤闽区";
                  break;
               case "温州":
                  region = "江浙沪";
                  break;
               case "湖州":
                  region = "江浙沪";
                  break;
               case "沈阳":
                  region = "东北三省";
                  break;
               case "珠海":
                  region = "粤闽区";
                  break;
               case "盐城":
                  region = "江浙沪";
                  break;
               case "福州":
                  region = "粤闽区";
                  break;
               case "绍兴":
                  region = "江浙沪";
                  break;
               case "苏州":
                  region = "江浙沪";
                  break;
               case "西安":
                  region = "中西部";
                  break;
               case "贵阳":
                  region = "中西部";
                  break;
               case "郑州":
                  region = "中西部";
                  break;
               case "金华":
                  region = "江浙沪";
                  break;
               case "重庆":
                  region = "中西部";
                  break;
               case "镇江":
                  region = "江浙沪";
                  break;
               case "长春":
                  region = "东北三省";
                  break;
               case "长沙":
                  region = "中西部";
                  break;
               case "青岛":
                  region = "中西部";
                  break;
               case "鞍山":
                  region = "东北三省";
                  break;
               case "哈尔滨":
                  region = "东北三省";
                  break;
               case "石家庄":
                  region = "京津冀";
                  break;
               default:
                  region = "其他城市";
                  break;
            }
            // The list for a region is created when its first city arrives.
            Object regionList = regionCities.get(region);
            if (regionList == null) {
               regionList = new ArrayList<>();
               regionCities.put(region, regionList);
            }
            ((List) regionList).add(city);
         }
      }

      // Groups are drawn in the order of RegionNames.regions, and only labels found in that list
      // are drawn. A label with no cities is skipped.
      Iterator regionIterator = RegionNames.regions.iterator();
      int regionIndex = 0;
      while (regionIterator.hasNext()) {
         String regionName = (String) regionIterator.next();
         List entries = (List) regionCities.get(regionName);
         if (entries == null) {
            entries = EmptyLists.EMPTY;
         }

         if (!entries.isEmpty()) {
            ViewGroup regionContainer = citiesContainer;
            if (regionContainer == null) {
               KotlinIntrinsics.throwUninitialized("citiesContainer");
               throw null;
            }

            LinearLayout group = new LinearLayout(this);
            // 1 is vertical orientation, so the region title sits above its chip rows.
            group.setOrientation(1);
            TextView title = new TextView(this);
            title.setText(regionName);
            title.setTextAppearance(R.style.YuleTextMetaStrong);
            title.setTextSize(12.0F);
            title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
            group.addView(title);

            View widthSource = citiesContainer;
            if (widthSource == null) {
               KotlinIntrinsics.throwUninitialized("citiesContainer");
               throw null;
            }
            // getWidth() is 0 before the first layout pass, so zero or negative widths are treated
            // as unknown.
            int width = widthSource.getWidth();
            Integer measuredWidth = width;
            if (width <= 0) {
               measuredWidth = null;
            }
            // Fall back to the screen width when the container is not laid out yet.
            int containerWidth;
            if (measuredWidth != null) {
               containerWidth = measuredWidth;
            } else {
               // For example, a 1080px screen at density 3 gives 1080 - 192 = 888px.
               containerWidth = getResources().getDisplayMetrics().widthPixels - dp(64);
            }
            // The width is never allowed below 140dp, so very narrow values still leave room for a
            // chip.
            int minFlowWidth = dp(140);
            if (containerWidth < minFlowWidth) {
               containerWidth = minFlowWidth;
            }

            int horizontalGap = dp(6);
            // Each chip is built once only to measure its natural width with UNSPECIFIED (mode 0)
            // specs. The city and that width are kept together as first and second of a
            // DateFilterOption.
            ArrayList measuredCities = new ArrayList<>(CollectionMapper.collectionSizeOrDefault(entries, 10));
            for (JSONObject city : (List<JSONObject>) entries) {
               View cityChip = createCityChip(city);
               cityChip.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
               Integer chipWidth = cityChip.getMeasuredWidth();
               measuredCities.add(new DateFilterOption(city, chipWidth));
            }

            // Wrap the chips into rows that fit the available width.
            ArrayList rows = new ArrayList<>();
            ArrayList cityRow = new ArrayList<>();
            int size = measuredCities.size();
            int rowWidth = 0;
            int measuredIndex = 0;
            while (measuredIndex < size) {
               Object measured = measuredCities.get(measuredIndex);
               measuredIndex++;
               DateFilterOption option = (DateFilterOption) measured;
               int cityWidth = ((Number) option.second).intValue();
               // The gap is counted before every chip except the first in a row.
               int nextWidth = cityRow.isEmpty() ? cityWidth : cityWidth + horizontalGap;
               if (!cityRow.isEmpty() && rowWidth + nextWidth > containerWidth) {
                  rows.add(cityRow);
                  cityRow = new ArrayList<>();
                  rowWidth = 0;
               }
               cityRow.add(option);
               rowWidth += cityRow.size() == 1 ? cityWidth : cityWidth + horizontalGap;
            }
            if (!cityRow.isEmpty()) {
               rows.add(cityRow);
            }

            int rowCount = rows.size();
            int rowIndex = 0;
            int rowPosition = 0;
            while (rowPosition < rowCount) {
               Object row = rows.get(rowPosition);
               rowPosition++;
               int nextRowIndex = rowIndex + 1;
               // Guards the running row index against int overflow.
               if (rowIndex < 0) {
                  CollectionsUtil.throwIndexOverflow();
                  throw null;
               }
               Iterable rowCities = (List) row;
               LinearLayout rowLayout = new LinearLayout(this);
               rowLayout.setOrientation(0);
               // 8388627 is START | CENTER_VERTICAL.
               rowLayout.setGravity(8388627);
               int citiesCount = 0;
               for (Object entry : rowCities) {
                  int nextCount = citiesCount + 1;
                  if (citiesCount < 0) {
                     CollectionsUtil.throwIndexOverflow();
                     throw null;
                  }
                  // A fresh chip is built for display; the one made for measuring is not reused.
                  TextView cityChip = createCityChip((JSONObject) ((DateFilterOption) entry).first);
                  ViewGroup.MarginLayoutParams chipParams = new LinearLayout.LayoutParams(-2, -2);
                  // The gap goes in as a start margin between chips, never before the first one,
                  // matching how widths were summed above.
                  if (citiesCount > 0) {
                     chipParams.setMarginStart(horizontalGap);
                  }
                  rowLayout.addView(cityChip, chipParams);
                  citiesCount = nextCount;
               }
               LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(-1, -2);
               // The first row sits 8dp below the region title, and later rows use the same 6dp
               // gap as between chips.
               groupParams.topMargin = rowIndex == 0 ? dp(8) : horizontalGap;
               group.addView(rowLayout, groupParams);
               rowIndex = nextRowIndex;
            }

            LinearLayout.LayoutParams citiesContainerParams = new LinearLayout.LayoutParams(-1, -2);
            // Groups after the first get a 10dp top margin.
            if (regionIndex > 0) {
               citiesContainerParams.topMargin = dp(10);
            }
            regionContainer.addView(group, citiesContainerParams);
            regionIndex++;
         }
      }
   }

   /**
    * Runs on back press. It either finishes at once or queues one save of the follow differences
    * and leaves finishing to that task. A call made while a save is already pending is ignored.
    */
   public final void submitChanges() {
      if (saving) {
         return;
      }
      // When presetApplied is false, the activity finishes without queuing any work.
      if (presetApplied) {
         JSONObject response = cachedResponse;
         JSONArray cities;
         if (response != null) {
            cities = response.optJSONArray("cities");
         } else {
            cities = null;
         }
         if (response != null && cities != null) {
            Set nextFollowing = parseFollowedIds(cities);
            // toFollow is current minus baseline, and toUnfollow is baseline minus current. For
            // example, baseline {} and current {2,7} give toFollow {2,7} and toUnfollow {}.
            Set toFollow = CollectionsKt.subtract(nextFollowing, (Iterable) originalFollowing);
            Set toUnfollow = CollectionsKt.subtract((Set) originalFollowing, nextFollowing);
            // When nothing differs, the activity simply closes.
            if (toFollow.isEmpty() && toUnfollow.isEmpty()) {
               finish();
               return;
            }
            // The flag and the disabled buttons are set before queuing, so further back presses or
            // taps cannot start a second save.
            saving = true;
            View back = backButton;
            if (back == null) {
               KotlinIntrinsics.throwUninitialized("backButton");
               throw null;
            }
            back.setEnabled(false);
            TextView skip = skipButton;
            if (skip == null) {
               KotlinIntrinsics.throwUninitialized("skipButton");
               throw null;
            }
            skip.setEnabled(false);
            TextView statusText = statusView;
            if (statusText == null) {
               KotlinIntrinsics.throwUninitialized("statusView");
               throw null;
            }
            statusText.setText(getString(R.string.community_saving));
            View statusPanel = statusView;
            if (statusPanel == null) {
               KotlinIntrinsics.throwUninitialized("statusView");
               throw null;
            }
            statusPanel.setVisibility(0);
            // Hands both difference sets and the response to a UiUpdateTask on the executor, so it
            // runs after any load already queued.
            UiUpdateTask task = new UiUpdateTask((Object) this, (Object) toFollow, (Object) toUnfollow, (Object) response, 5);
            executor.execute(task);
            return;
         }
         // When the cached response or its array is missing, there is nothing to compare, so the
         // activity just closes.
         finish();
         return;
      }
      finish();
   }

   /**
    * Updates the title, count chip and guide-only views from guideMode and followingCount. It
    * needs the views created in onCreate and throws for any that is still unset.
    */
   public final void refreshControls() {
      TextView title = titleView;
      if (title == null) {
         KotlinIntrinsics.throwUninitialized("titleView");
         throw null;
      }
      title.setText(getString(guideMode ? R.string.community_choose_title
            : R.string.community_manage_cities));
      TextView chip = countChip;
      if (chip == null) {
         KotlinIntrinsics.throwUninitialized("countChip");
         throw null;
      }
      chip.setText(getString(R.string.community_picker_count_chip, Integer.valueOf(followingCount)));
      View intro = introCard;
      if (intro == null) {
         KotlinIntrinsics.throwUninitialized("introCard");
         throw null;
      }
      // 0 is VISIBLE and 8 is GONE; outside guide mode the intro card, skip button and action row
      // are hidden.
      intro.setVisibility(guideMode ? 0 : 8);
      View skip = skipButton;
      if (skip == null) {
         KotlinIntrinsics.throwUninitialized("skipButton");
         throw null;
      }
      skip.setVisibility(guideMode ? 0 : 8);
      View actions = actionRow;
      if (actions == null) {
         KotlinIntrinsics.throwUninitialized("actionRow");
         throw null;
      }
      actions.setVisibility(guideMode ? 0 : 8);
   }

   @Override
   public final void onBackPressed() {
      // Back presses go through submitChanges, so leaving may save follow changes instead of
      // closing at once.
      submitChanges();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = getWindow();
      if (window != null) {
         // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots and insecure
         // displays of this window.
         window.addFlags(8192);
      }
      // The edge-to-edge helper is applied only on API level 33 and above.
      if (Build.VERSION.SDK_INT >= 33) {
         EdgeToEdgeHelper.apply(this);
      }
      ApiTracker.INSTANCE.init(this);
      // The store must exist before the cache is read below.
      cityStore = new ConnectionPool(this, 12);
      guideMode = getIntent().getBooleanExtra("extra_guide_mode", false);
      ConnectionPool store = cityStore;
      if (store == null) {
         KotlinIntrinsics.throwUninitialized("cityStore");
         throw null;
      }
      String cached = ((CommunityCityPickerActivity) store.wrapped).getSharedPreferences("city_channels_order", 0)
            .getString("community_cities_cache", "");
      // A null cached value is treated as an empty string, and surrounding whitespace is removed,
      // so a blank cache means no response.
      String trimmed = KotlinStrings.trim(cached != null ? cached : "").toString();
      JSONObject cachedJson;
      if (StringUtils.isBlank(trimmed)) {
         cachedJson = null;
      } else {
         Object parsed;
         // Any parse failure is caught and recorded as an ErrorHolder instead of crashing the
         // screen.
         try {
            parsed = new JSONObject(trimmed);
         } catch (Throwable e) {
            parsed = new ErrorHolder(e);
         }
         // An ErrorHolder result becomes null, which leads to the loading path below.
         cachedJson = (JSONObject) (parsed instanceof ErrorHolder ? null : parsed);
      }
      cachedResponse = cachedJson;

      LinearLayout shellLayout = new LinearLayout(this);
      shellLayout.setOrientation(1);
      shellLayout.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));

      LinearLayout header = new LinearLayout(this);
      // 16 is CENTER_VERTICAL for the header's children.
      header.setGravity(16);
      header.setPadding(dp(16), dp(14), dp(16), dp(12));
      ChatUi.applyInsetPadding(header);
      shellLayout.addView(header, new LinearLayout.LayoutParams(-1, -2));

      ImageView back = new ImageView(this);
      back.setImageResource(R.drawable.ic_back_chevron);
      back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      back.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
      back.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
      back.setOnClickListener(new ActionClickListener(this, 0));
      backButton = back;
      header.addView(back, new LinearLayout.LayoutParams(dp(34), dp(34)));

      TextView title = new TextView(this);
      title.setGravity(17);
      title.setTextAppearance(R.style.YuleCommunityTextTitle);
      title.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
      titleView = title;
      // A width of 0 with weight 1 lets the title fill the space left between the back button and
      // the count chip.
      ViewGroup.MarginLayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      titleParams.setMarginStart(dp(12));
      titleParams.setMarginEnd(dp(12));
      header.addView(title, titleParams);

      TextView chip = new TextView(this);
      chip.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
      chip.setTextAppearance(R.style.YuleTextMetaStrong);
      chip.setGravity(17);
      chip.setPadding(dp(10), dp(7), dp(10), dp(7));
      chip.setAlpha(0.92F);
      countChip = chip;
      header.addView(chip);

      View divider = new View(this);
      divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
      shellLayout.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));

      ScrollView content = new ScrollView(this);
      content.setClipToPadding(false);
      content.setPadding(dp(14), dp(10), dp(14), dp(12));
      // A height of 0 with weight 1 lets the scroll area take all the height between the header
      // and the action row.
      shellLayout.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0F));

      LinearLayout contentLayout = new LinearLayout(this);
      contentLayout.setOrientation(1);
      content.addView(contentLayout, new FrameLayout.LayoutParams(-1, -2));

      LinearLayout intro = new LinearLayout(this);
      intro.setOrientation(1);
      intro.setBackground(DrawableHelper.getDrawable(this, R.drawable.community_picker_intro_background));
      intro.setPadding(dp(14), dp(14), dp(14), dp(14));
      TextView introTitle = new TextView(this);
      introTitle.setText(getString(R.string.community_picker_intro_title));
      introTitle.setTextAppearance(R.style.YuleTextCardTitle);
      introTitle.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
      intro.addView(introTitle);
      TextView introBody = new TextView(this);
      introBody.setText(getString(R.string.community_picker_intro_body));
      introBody.setTextAppearance(R.style.YuleCommunityTextSecondary);
      introBody.setPadding(0, dp(8), 0, 0);
      intro.addView(introBody);
      introCard = intro;
      contentLayout.addView(intro);

      TextView statusText = new TextView(this);
      statusText.setTextAppearance(R.style.YuleCommunityTextSecondary);
      statusText.setPadding(0, dp(12), 0, 0);
      statusText.setVisibility(8);
      statusView = statusText;
      contentLayout.addView(statusText);

      LinearLayout cities = new LinearLayout(this);
      cities.setOrientation(1);
      citiesContainer = cities;
      LinearLayout.LayoutParams citiesParams = new LinearLayout.LayoutParams(-1, -2);
      citiesParams.topMargin = dp(10);
      contentLayout.addView(cities, citiesParams);

      LinearLayout actions = new LinearLayout(this);
      actions.setOrientation(0);
      // 8388613 is END, which pushes the skip button to the trailing side.
      actions.setGravity(8388613);
      actions.setPadding(dp(16), dp(12), dp(16), dp(18));
      actionRow = actions;
      shellLayout.addView(actions, new LinearLayout.LayoutParams(-1, -2));

      TextView skip = new TextView(this);
      skip.setGravity(17);
      skip.setBackground(DrawableHelper.getDrawable(this, R.drawable.dialog_secondary_button_background));
      skip.setTextAppearance(R.style.YuleCommunityTextBody);
      skip.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
      skip.setTypeface(Typeface.DEFAULT_BOLD);
      skip.setPadding(dp(16), dp(10), dp(16), dp(10));
      skip.setText(getString(R.string.community_picker_skip));
      skip.setOnClickListener(new ActionClickListener(this, 1));
      skipButton = skip;
      ViewGroup actionGroup = actionRow;
      if (actionGroup == null) {
         KotlinIntrinsics.throwUninitialized("actionRow");
         throw null;
      }
      actionGroup.addView(skip);
      // Every view field is assigned before this point, so the renderCities and refreshControls
      // calls below find them set.
      setContentView(shellLayout);

      JSONObject response = cachedResponse;
      if (response != null) {
         renderCities(response);
         ConnectionPool timestampStore = cityStore;
         if (timestampStore == null) {
            KotlinIntrinsics.throwUninitialized("cityStore");
            throw null;
         }
         // A timestamp that was never stored reads as 0 and counts as stale, so it triggers a
         // load.
         long lastFetchedAt = ((CommunityCityPickerActivity) timestampStore.wrapped)
               .getSharedPreferences("city_channels_order", 0)
               .getLong("community_cities_cache_at", 0L);
         // Refresh the cached list when it is older than ten minutes.
         if (lastFetchedAt <= 0L || System.currentTimeMillis() - lastFetchedAt > 600000L) {
            loadCitiesAsync();
         }
      } else {
         // Without a usable cache, the screen shows a loading message and a zero count until the
         // background load returns.
         ViewGroup container = citiesContainer;
         if (container == null) {
            KotlinIntrinsics.throwUninitialized("citiesContainer");
            throw null;
         }
         container.removeAllViews();
         TextView loadingText = statusView;
         if (loadingText == null) {
            KotlinIntrinsics.throwUninitialized("statusView");
            throw null;
         }
         loadingText.setText(getString(R.string.community_loading));
         View loadingPanel = statusView;
         if (loadingPanel == null) {
            KotlinIntrinsics.throwUninitialized("statusView");
            throw null;
         }
         loadingPanel.setVisibility(0);
         followingCount = 0;
         refreshControls();
         loadCitiesAsync();
      }
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // shutdown lets queued tasks finish but rejects new ones, and loadCitiesAsync checks
      // isShutdown before submitting.
      executor.shutdown();
   }

   /**
    * Switches a chip between followed and unfollowed looks by background and text color, with the
    * same text style in both.
    */
   public final void styleChip(TextView chip, boolean selected) {
      chip.setBackground(DrawableHelper.getDrawable(this,
            selected ? R.drawable.me_action_chip_background
            : R.drawable.community_hot_city_chip_background));
      chip.setTextColor(selected ? ColorCompat.getColor(this, R.color.yule_text_on_accent)
            : ColorCompat.getColor(this, R.color.yule_text_chip));
      chip.setTextAppearance(R.style.YuleTextMetaStrong);
      chip.setTextSize(11.0F);
   }

   /**
    * Builds one clickable chip labelled with city_name, at least 52dp wide and styled by
    * is_following. ClickDispatcher receives the chip, this activity and the city object from the
    * array itself.
    */
   public final TextView createCityChip(JSONObject city) {
      TextView cityChip = new TextView(this);
      cityChip.setText(city.optString("city_name"));
      cityChip.setGravity(17);
      cityChip.setMinWidth(dp(52));
      cityChip.setPadding(dp(10), dp(6), dp(10), dp(6));
      cityChip.setClickable(true);
      cityChip.setFocusable(true);
      styleChip(cityChip, city.optBoolean("is_following"));
      cityChip.setOnClickListener(new ClickDispatcher(cityChip, this, city, 6));
      return cityChip;
   }

   public final int dp(int value) {
      // The cast truncates: 6dp at density 2.75 is 16.5, which becomes 16px.
      return (int) (value * getResources().getDisplayMetrics().density);
   }

   public final void loadCitiesAsync() {
      // Only one load is queued at a time, and none is queued after onDestroy has shut the
      // executor down.
      if (!fetching) {
         ExecutorService service = executor;
         if (!service.isShutdown()) {
            fetching = true;
            service.execute(new ActivityTaskRunnable(this, 9));
         }
      }
   }

   // Rethrows a checked exception without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original exception is thrown as it is. The
      // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
      // sees the branch end.
      throw (T) thrown;
   }
}
