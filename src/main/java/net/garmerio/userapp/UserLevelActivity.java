/*
 * Builds and fills a screen that shows the user's invite-based level. onCreate assembles a fixed
 * title bar and a scrollable content column, puts a loading message in that column and queues a
 * task on a single background thread. bindLevelData, given the level JSON, clears the column and
 * rebuilds it from scratch: a summary card with invite count and progress bar, a clickable path of
 * level rows, a benefits card for the selected level, a rules card and a final action button. The
 * small builders createCardLayout, createSectionParams, createTitleView, createBenefitList and dp
 * give every card the same shape and spacing. The last bound JSON, the trimmed invite link and the
 * selected level label live in fields, and the selected label survives later rebuilds as long as
 * it still appears among the level labels.
 */
package net.garmerio.userapp;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ActionClickListener;
import app.ui.ActionRunnable2;
import app.ui.AvatarStyle;
import app.ui.AvatarFactory;
import app.ui.BackClickListener;
import app.ui.BaseActivity;
import app.ui.ClickHandler3;
import app.ui.ColorCompat;
import app.ui.CollectionsUtil;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.IoUtils;
import app.ui.JsonUtils;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.LevelBarWidthUpdater;
import app.ui.ApiTracker;
import app.ui.ModeSupplier;
import app.ui.StringUtils;
import app.ui.ChatUi;

public final class UserLevelActivity extends BaseActivity {
  public static final int DEFAULT_FLAG = 0;
  /**
   * Column inside the ScrollView that bindLevelData empties and refills; it is assigned in
   * onCreate, so bindLevelData must not run before that or its uninitialized-field branch throws.
   */
  public LinearLayout contentContainer;
  /**
   * One worker thread, so queued tasks run one at a time in submission order; after onDestroy
   * calls shutdown, further execute calls are rejected.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Loading message; it sits inside contentContainer, so the first bindLevelData call removes it
   * together with the other children.
   */
  public TextView statusText;
  /**
   * Last JSON object passed to bindLevelData; null until the first bind.
   */
  public JSONObject levelData;
  /**
   * Value of invite_link with surrounding whitespace trimmed, replaced on each bind; empty string
   * until then.
   */
  public String inviteLink = "";
  /**
   * Level label whose benefits are shown and whose row gets the highlighted frame. It starts
   * empty, so the first bind replaces it with the current level; afterwards it is kept only while
   * it still matches a label in level_ranges.
   */
  public String selectedLevel = "";

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE marks the window contents as secure, which keeps them out of screenshots and off
    // non-secure displays; onResume adds it again.
    Window window = getWindow();
    if (window != null) {
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    // Edge-to-edge handling runs only on API 33 and newer; older devices keep the default window
    // layout.
    if (Build.VERSION.SDK_INT >= 33) {
      EdgeToEdgeHelper.apply(this);
    }
    ApiTracker.INSTANCE.init(this);

    // Root column: title bar, 1dp divider, then the scroll area taking all remaining height.
    LinearLayout content = new LinearLayout(this);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_app));
    setContentView(content);

    LinearLayout title = new LinearLayout(this);
    title.setOrientation(LinearLayout.HORIZONTAL);
    title.setGravity(Gravity.CENTER_VERTICAL);
    // dp truncates, so at a density of 2.75 dp(14) gives 38 (from 38.5) and dp(9) gives 24 (from
    // 24.75).
    title.setPadding(dp(14), dp(9), dp(14), dp(7));
    title.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_bg_screen));
    ChatUi.applyInsetPadding(title);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the bar's content.
    content.addView(title, new LinearLayout.LayoutParams(-1, -2));

    View divider = new View(this);
    divider.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
    content.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));

    ModeSupplier modeSupplier = new ModeSupplier(this, 8);

    ImageView imageView = new ImageView(this);
    imageView.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
    imageView.setImageResource(R.drawable.ic_back_chevron);
    imageView.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(this, R.color.yule_text_primary)));
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setPadding(dp(5), dp(5), dp(5), dp(5));
    imageView.setContentDescription(getString(R.string.community_back));
    imageView.setOnClickListener(new BackClickListener(modeSupplier, 4));
    title.addView(imageView, new LinearLayout.LayoutParams(dp(34), dp(34)));

    TextView textView = new TextView(this);
    textView.setText("用户等级");
    textView.setTextAppearance(R.style.YuleCommunityTextTitle);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
    // Width 0 with weight 1 lets the title take all space left between the back button and the
    // spacer.
    title.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));

    // Empty view as wide as the 34dp back button, so the weighted title sits centred on the bar
    // instead of being shifted toward the right.
    View spacer = new View(this);
    title.addView(spacer, new LinearLayout.LayoutParams(dp(34), dp(36)));

    ScrollView scrollView = new ScrollView(this);
    // With clipToPadding off, scrolled content can draw into the 14dp side and 24dp bottom padding
    // instead of being cut at its edge.
    scrollView.setClipToPadding(false);
    scrollView.setPadding(dp(14), dp(14), dp(14), dp(24));
    // Height 0 with weight 1 makes the scroll area fill whatever height the title bar and divider
    // leave.
    content.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));

    LinearLayout contentLayout = new LinearLayout(this);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    this.contentContainer = contentLayout;
    // ScrollView is a FrameLayout, so its child takes FrameLayout params; the wrap height lets the
    // column grow taller than the screen and scroll.
    scrollView.addView(contentLayout, new FrameLayout.LayoutParams(-1, -2));

    TextView textView2 = new TextView(this);
    textView2.setText("正在加载等级信息...");
    textView2.setTextAppearance(R.style.YuleCommunityTextSecondary);
    textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
    this.statusText = textView2;
    // The loading text is a child of the column that bindLevelData clears, so it disappears on the
    // first bind without being hidden explicitly.
    this.contentContainer.addView(textView2);
    if (this.statusText == null) {
      KotlinIntrinsics.throwUninitialized("statusText");
      throw null;
    }
    // 0 is View.VISIBLE.
    textView2.setVisibility(0);
    if (this.statusText == null) {
      KotlinIntrinsics.throwUninitialized("statusText");
      throw null;
    }
    textView2.setText("正在加载等级信息...");
    // The runnable goes to the background thread, so onCreate returns without waiting for it and
    // the screen shows only the loading text until the column is rebuilt.
    this.executor.execute(new ActionRunnable2(this, 5));
  }

  @Override
  public final void onDestroy() {
    // Stops the worker from taking new tasks before the activity is torn down; shutdown does not
    // interrupt a task that is already running.
    this.executor.shutdown();
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The secure flag and edge-to-edge setup are reapplied on every resume, with the same API 33
    // check as onCreate.
    Window window = getWindow();
    if (window != null) {
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    if (Build.VERSION.SDK_INT >= 33) {
      EdgeToEdgeHelper.apply(this);
    }
  }

  /**
   * Turns a JSON array of strings into a vertical list of bullet rows; value must not be null. An
   * empty array yields a single muted placeholder line instead of rows.
   */
  public final LinearLayout createBenefitList(JSONArray value) {
    LinearLayout listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    if (value.length() == 0) {
      TextView emptyText = new TextView(this);
      emptyText.setText("暂无说明");
      emptyText.setTextAppearance(R.style.YuleCommunityTextMeta);
      emptyText.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
      listLayout.addView(emptyText);
      return listLayout;
    }

    int index = 0;
    int count = value.length();
    if (count <= 0) return listLayout;

    do {
      int next = index + 1;
      // optString returns an empty string for a missing element; after trimming, blank entries are
      // skipped, so [" a ", "", "b"] gives two rows, "a" and "b".
      String string = value.optString(index);
      KotlinIntrinsics.checkExpressionValue(string, "optString(...)");
      String string2 = KotlinStrings.trim(string).toString();
      if (!StringUtils.isBlank(string2)) {
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.TOP);
        // A 6dp round dot in the soft accent colour, pushed down 7dp so it lines up with the first
        // line of text rather than with the row's top edge.
        View view = new View(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
        view.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dp(6), dp(6));
        layoutParams2.topMargin = dp(7);
        linearLayout2.addView(view, layoutParams2);

        TextView textView2 = new TextView(this);
        textView2.setText(string2);
        textView2.setTextAppearance(R.style.YuleCommunityTextBody);
        textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        // Text takes the rest of the row and wraps onto more lines, while the dot keeps its fixed
        // size and starts 10dp before it.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams3.setMarginStart(dp(10));
        linearLayout2.addView(textView2, layoutParams3);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Spacing of 10dp goes above every row except the one built from array position 0.
        if (index > 0) {
          layoutParams.topMargin = dp(10);
        }
        listLayout.addView(linearLayout2, layoutParams);
      }
      if (next >= count) break;
      index = next;
    } while (true);

    return listLayout;
  }

  /**
   * Returns a fresh full-width, wrap-height params object with 12dp below, so each top-level
   * section gets its own instance and the same gap to the next one.
   */
  public final LinearLayout.LayoutParams createSectionParams() {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    layoutParams.bottomMargin = dp(12);
    return layoutParams;
  }

  /**
   * Base for every card: vertical column on a rectangle with 18dp corners, a 1dp outline and 16dp
   * padding on all sides; callers add their own children.
   */
  public final LinearLayout createCardLayout() {
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setCornerRadius(dp(18));
    gradientDrawable.setColor(ColorCompat.getColor(this, R.color.yule_bg_card));
    gradientDrawable.setStroke(dp(1), ColorCompat.getColor(this, R.color.yule_stroke_card));
    linearLayout.setBackground(gradientDrawable);
    linearLayout.setPadding(dp(16), dp(16), dp(16), dp(16));
    return linearLayout;
  }

  /**
   * Converts density-independent pixels to pixels by multiplying by the display density and
   * truncating toward zero; at density 3.0 dp(6) is 18, at 1.5 dp(1) is 1.
   */
  public final int dp(int value) {
    float f = getResources().getDisplayMetrics().density;
    return (int) (value * f);
  }

  /**
   * Rebuilds the whole scroll content from one level JSON object; it touches views, so it has to
   * run on the main thread. Missing or bad fields fall back instead of failing: a blank level
   * becomes "萌新", missing arrays become empty, negative counts become 0 and the progress total is
   * at least 1.
   */
  public final void bindLevelData(JSONObject data) {
    this.levelData = data;
    LinearLayout linearLayout = this.contentContainer;
    if (linearLayout == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }
    // Everything added earlier, including the loading text and any previous bind's cards, is
    // dropped so repeated binds do not stack duplicate cards.
    linearLayout.removeAllViews();

    String string = data.optString("invite_link");
    KotlinIntrinsics.checkExpressionValue(string, "optString(...)");
    this.inviteLink = KotlinStrings.trim(string).toString();
    String currentLevel = JsonUtils.optString(data, "current_level", "optString(...)");
    // A blank current_level falls back to "萌新", the first label in the fixed level order used by
    // the path card.
    if (StringUtils.isBlank(currentLevel)) currentLevel = "萌新";

    JSONArray levelRanges = data.optJSONArray("level_ranges");
    if (levelRanges == null) levelRanges = new JSONArray();

    // Collects the non-blank labels of level_ranges in array order; entries that are not JSON
    // objects are skipped. The list only serves to check whether selectedLevel is still valid.
    ArrayList arrayList = new ArrayList();
    int labelIndex = 0;
    for (int remainingLabels = levelRanges.length(); remainingLabels > 0; remainingLabels--) {
      JSONObject optJSONObject = levelRanges.optJSONObject(labelIndex);
      if (optJSONObject != null) {
        String label = JsonUtils.optString(optJSONObject, "label", "optString(...)");
        if (!StringUtils.isBlank(label)) {
          arrayList.add(label);
        }
      }
      labelIndex++;
    }

    // Keeps an earlier pick only if it still names a listed level; otherwise the selection resets
    // to the current level. Example: selectedLevel "精英" with no "精英" label in level_ranges resets
    // to current_level.
    if (StringUtils.isBlank(this.selectedLevel) || !arrayList.contains(this.selectedLevel)) {
      this.selectedLevel = currentLevel;
    }
    String selectedLevel = this.selectedLevel;

    // Benefits are looked up for the selected level first, as
    // benefits_by_level[selectedLevel].unlocked; if that object or array is absent the top-level
    // benefits_unlocked is used, and if that is missing too an empty array makes the list show its
    // placeholder.
    JSONObject benefits = data.optJSONObject("benefits_by_level");
    JSONObject benefit = (benefits == null) ? null : benefits.optJSONObject(selectedLevel);
    JSONArray unlockedBenefits = (benefit != null) ? benefit.optJSONArray("unlocked") : null;
    JSONArray unlocked = (unlockedBenefits != null) ? unlockedBenefits : data.optJSONArray("benefits_unlocked");
    if (unlocked == null) unlocked = new JSONArray();

    // Upcoming benefits follow the same fallback chain with the upcoming and benefits_upcoming
    // keys.
    JSONArray notUnlockedBenefits = (benefit != null) ? benefit.optJSONArray("upcoming") : null;
    JSONArray notUnlocked = (notUnlockedBenefits != null) ? notUnlockedBenefits : data.optJSONArray("benefits_upcoming");
    if (notUnlocked == null) notUnlocked = new JSONArray();

    LinearLayout container = this.contentContainer;
    if (container == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }

    int invites;
    // The same current_level rule is applied again here for the summary card's avatar and heading.
    String string2 = JsonUtils.optString(data, "current_level", "optString(...)");
    if (StringUtils.isBlank(string2)) string2 = "萌新";

    // Negative values in the JSON are clamped, so invite count, invites still needed and progress
    // are never below 0.
    int inviteCount = data.optInt("invite_count", 0);
    invites = (inviteCount >= 0) ? inviteCount : 0;

    String string3 = JsonUtils.optString(data, "next_level", "optString(...)");
    int nextLevelInvite = data.optInt("invites_needed_to_next_level", 0);
    int invitesNeeded = (nextLevelInvite >= 0) ? nextLevelInvite : 0;

    int progressCurrent = data.optInt("progress_current", 0);
    int progress = (progressCurrent >= 0) ? progressCurrent : 0;

    // progress_total defaults to 1 and is raised to 1 when smaller, so the total used for the text
    // and the bar is always at least 1.
    int progressTotal = data.optInt("progress_total", 1);
    int total = (progressTotal >= 1) ? progressTotal : 1;

    // With no next_level the text reports the top level and the total invites; otherwise it names
    // the invites still needed and the next level, e.g. invites_needed_to_next_level 3 and
    // next_level "活跃" give "再邀请 3 人即可升级为活跃".
    String string4 = StringUtils.isBlank(string3) ?
            JsonUtils.concat(invites, "已达最高等级，累计邀请 ", " 人") :
            "再邀请 " + invitesNeeded + " 人即可升级为" + string3;

    LinearLayout createCardLayout = createCardLayout();
    LinearLayout linearLayout3 = new LinearLayout(this);
    linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
    linearLayout3.setGravity(Gravity.CENTER_VERTICAL);

    // The avatar is built from the level label at size 72, and its layout params convert the same
    // 72 with dp.
    View createAvatar = AvatarFactory.createDefaultAvatar(this, string2, string2, 72, string2, AvatarStyle.PRIMARY);
    linearLayout3.addView(createAvatar, new LinearLayout.LayoutParams(dp(72), dp(72)));

    LinearLayout linearLayout4 = new LinearLayout(this);
    linearLayout4.setOrientation(LinearLayout.VERTICAL);

    LinearLayout linearLayout5 = new LinearLayout(this);
    linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
    linearLayout5.setGravity(Gravity.CENTER_VERTICAL);

    TextView textView = new TextView(this);
    textView.setText(string2);
    textView.setTextAppearance(R.style.YuleCommunityTextTitle);
    textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
    linearLayout5.addView(textView);

    // Weighted zero-size spacer pushes the leaderboard chip to the far end of the heading row.
    View view = new View(this);
    linearLayout5.addView(view, new LinearLayout.LayoutParams(0, 0, 1.0f));

    TextView textView2 = new TextView(this);
    textView2.setText("邀请榜 >");
    textView2.setGravity(Gravity.CENTER);
    textView2.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
    textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));

    GradientDrawable gradientDrawable2 = new GradientDrawable();
    gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable2.setCornerRadius(dp(12));
    gradientDrawable2.setColor(Color.parseColor("#10233A"));
    gradientDrawable2.setStroke(dp(1), Color.parseColor("#27496B"));
    textView2.setBackground(gradientDrawable2);
    textView2.setPadding(dp(10), dp(6), dp(10), dp(6));
    // The chip's click goes to ActionClickListener with code 1; the button at the bottom of the
    // column uses the same class with code 0.
    textView2.setOnClickListener(new ActionClickListener(this, 1));
    linearLayout5.addView(textView2);
    linearLayout4.addView(linearLayout5);

    TextView textView3 = new TextView(this);
    textView3.setText("已邀请 " + invites + " 人");
    textView3.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
    textView3.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
    textView3.setPadding(0, dp(6), 0, 0);
    linearLayout4.addView(textView3);

    TextView textView4 = new TextView(this);
    textView4.setText(string4);
    textView4.setTextAppearance(R.style.YuleCommunityTextMeta);
    textView4.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
    textView4.setPadding(0, dp(8), 0, 0);
    linearLayout4.addView(textView4);

    // The text column takes the width left beside the avatar, starting 14dp after it.
    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
    layoutParams2.setMarginStart(dp(14));
    linearLayout3.addView(linearLayout4, layoutParams2);
    createCardLayout.addView(linearLayout3);

    LinearLayout linearLayout6 = new LinearLayout(this);
    linearLayout6.setOrientation(LinearLayout.VERTICAL);

    LinearLayout linearLayout7 = new LinearLayout(this);
    linearLayout7.setOrientation(LinearLayout.HORIZONTAL);
    linearLayout7.setGravity(Gravity.CENTER_VERTICAL);

    TextView textView5 = new TextView(this);
    textView5.setText("成长进度");
    textView5.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
    textView5.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
    linearLayout7.addView(textView5, new LinearLayout.LayoutParams(0, -2, 1.0f));

    TextView textView6 = new TextView(this);
    // The displayed count is capped at the total, so progress 7 with total 5 shows "5/5"; the
    // uncapped progress still goes into the ratio below.
    textView6.setText((progress > total ? total : progress) + "/" + total);
    textView6.setTextAppearance(R.style.YuleCommunityTextMeta);
    textView6.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
    linearLayout7.addView(textView6);
    linearLayout6.addView(linearLayout7);

    if (total < 1) total = 1;
    // The ratio comes from the clamped progress and total and is handed, with total, to the bar
    // width updater.
    int ratio = IoUtils.ratioOf(progress, total);

    // Track of the progress bar: an 8dp-tall rounded rectangle in a fixed dark colour, with the
    // accent-coloured fill view stacked on top.
    FrameLayout frameLayout = new FrameLayout(this);
    GradientDrawable gradientDrawable3 = new GradientDrawable();
    gradientDrawable3.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable3.setCornerRadius(dp(8));
    gradientDrawable3.setColor(Color.parseColor("#1A2A40"));
    frameLayout.setBackground(gradientDrawable3);

    View view2 = new View(this);
    GradientDrawable gradientDrawable4 = new GradientDrawable();
    gradientDrawable4.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable4.setCornerRadius(dp(8));
    gradientDrawable4.setColor(ColorCompat.getColor(this, R.color.yule_accent));
    view2.setBackground(gradientDrawable4);
    // The fill starts with zero width and full height; LevelBarWidthUpdater receives the track,
    // ratio, total, activity and this fill view to size it afterwards.
    frameLayout.addView(view2, new FrameLayout.LayoutParams(0, -1));

    // The bar width can only be set once the track has been laid out
    frameLayout.post(new LevelBarWidthUpdater(frameLayout, ratio, total, this, view2));

    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, dp(8));
    layoutParams3.topMargin = dp(10);
    linearLayout6.addView(frameLayout, layoutParams3);

    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
    layoutParams4.topMargin = dp(16);
    createCardLayout.addView(linearLayout6, layoutParams4);

    // The summary card is added first, so it is the top section of the rebuilt column.
    container.addView(createCardLayout, createSectionParams());

    LinearLayout linearLayout8 = this.contentContainer;
    if (linearLayout8 == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }

    // The selected label is read once so every row compares against the same value.
    String str6 = this.selectedLevel;
    LinearLayout levelCard = createCardLayout();
    // Path card: a heading followed by one row per object in level_ranges, in array order.
    TextView title2 = createTitleView("六级成长路径");
    levelCard.addView(title2);

    int index = 0;
    for (int remaining = levelRanges.length(); remaining > 0; remaining--) {
      JSONObject optJSONObject2 = levelRanges.optJSONObject(index);
      if (optJSONObject2 != null) {
        String string5 = JsonUtils.optString(optJSONObject2, "label", "optString(...)");
        String string6 = JsonUtils.optString(optJSONObject2, "invite_range_text", "optString(...)");

        // Fixed order of the six levels; a label's position here, not its position in
        // level_ranges, decides whether its row counts as passed, current or not reached.
        List<String> levelOrder = CollectionsUtil.listOf(new String[]{"萌新", "活跃", "进阶", "资深", "精英", "元老"});
        int indexOf = levelOrder.indexOf(currentLevel);
        int currentIndex = (indexOf >= 0) ? indexOf : 0;
        int indexOf2 = levelOrder.indexOf(string5);
        // Labels missing from the fixed order map to position 0, the same as the first level.
        // Example: current "进阶" is 2, so a "活跃" row (1) is passed and a "精英" row (4) is not
        // reached.
        int levelIndex = (indexOf2 >= 0) ? indexOf2 : 0;

        // 1: level already passed, 2: the current level, 0: not reached yet
        int levelState = 0;
        if (levelIndex < currentIndex) levelState = 1;
        else if (levelIndex == currentIndex) levelState = 2;

        // equal marks the user's current level, equal2 the selected one; both can be true on the
        // same row.
        boolean equal = KotlinIntrinsics.areEqual(string5, currentLevel);
        boolean equal2 = KotlinIntrinsics.areEqual(string5, str6);

        int color;
        // Current or selected rows get the strongest text colours; other passed rows get the
        // softer primary colour, and rows not yet reached are muted.
        if (equal2 || equal) {
          color = ColorCompat.getColor(this, R.color.yule_text_primary);
        } else if (levelState == 1) {
          color = ColorCompat.getColor(this, R.color.yule_text_primary_soft);
        } else {
          color = ColorCompat.getColor(this, R.color.yule_text_muted);
        }

        int color2;
        if (equal2 || equal) {
          color2 = ColorCompat.getColor(this, R.color.yule_text_secondary);
        } else {
          color2 = ColorCompat.getColor(this, R.color.yule_text_muted);
        }

        int color3;
        if (equal2 || equal) {
          color3 = ColorCompat.getColor(this, R.color.yule_accent_soft);
        } else {
          color3 = ColorCompat.getColor(this, R.color.yule_text_muted);
        }

        LinearLayout linearLayout9 = new LinearLayout(this);
        linearLayout9.setOrientation(LinearLayout.VERTICAL);

        // Only the selected row gets the framed background and inner padding; other rows have a
        // null background and zero padding, so their content lines up with the card edge.
        GradientDrawable gradientDrawable5 = null;
        if (equal2) {
          GradientDrawable gradientDrawable6 = new GradientDrawable();
          gradientDrawable6.setShape(GradientDrawable.RECTANGLE);
          gradientDrawable6.setCornerRadius(dp(18));
          gradientDrawable6.setColor(Color.parseColor("#132A46"));
          gradientDrawable6.setStroke(dp(1), Color.parseColor("#3D75FF"));
          gradientDrawable5 = gradientDrawable6;
        }
        linearLayout9.setBackground(gradientDrawable5);

        int paddingLeft = equal2 ? dp(14) : 0;
        int paddingTop = equal2 ? dp(12) : 0;
        int paddingRight = equal2 ? dp(14) : 0;
        int paddingBottom = equal2 ? dp(12) : 0;
        linearLayout9.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        linearLayout9.setClickable(true);
        linearLayout9.setFocusable(true);
        // Each row is clickable and passes its own label to ClickHandler3 along with code 23.
        linearLayout9.setOnClickListener(new ClickHandler3(this, 23, string5));

        LinearLayout linearLayout10 = new LinearLayout(this);
        linearLayout10.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout10.setGravity(Gravity.CENTER_VERTICAL);

        // A 52dp avatar built from the row's label with the secondary style.
        View createAvatar2 = AvatarFactory.createDefaultAvatar(this, string5, string5, 52, string5, AvatarStyle.SECONDARY);
        linearLayout10.addView(createAvatar2, new LinearLayout.LayoutParams(dp(52), dp(52)));

        LinearLayout linearLayout11 = new LinearLayout(this);
        linearLayout11.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout12 = new LinearLayout(this);
        linearLayout12.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout12.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView7 = new TextView(this);
        textView7.setText(string5);
        textView7.setTextAppearance(R.style.YuleCommunityTextBody);
        textView7.setTypeface(textView7.getTypeface(), Typeface.BOLD);
        textView7.setTextColor(color);
        linearLayout12.addView(textView7);

        // The invite range chip appears only when invite_range_text is non-blank, and its fill and
        // outline colours depend on whether the row is selected.
        if (!StringUtils.isBlank(string6)) {
          TextView textView8 = new TextView(this);
          textView8.setText(string6);
          textView8.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
          textView8.setTextColor(color3);

          GradientDrawable gradientDrawable7 = new GradientDrawable();
          gradientDrawable7.setShape(GradientDrawable.RECTANGLE);
          gradientDrawable7.setCornerRadius(dp(10));
          gradientDrawable7.setColor(equal2 ? Color.parseColor("#16314F") : Color.parseColor("#10233A"));
          gradientDrawable7.setStroke(dp(1), Color.parseColor(equal2 ? "#355E9B" : "#2D4462"));
          textView8.setBackground(gradientDrawable7);
          textView8.setPadding(dp(8), dp(3), dp(8), dp(3));

          LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
          layoutParams5.setMarginStart(dp(10));
          linearLayout12.addView(textView8, layoutParams5);
        }
        linearLayout11.addView(linearLayout12);

        TextView textView9 = new TextView(this);
        // Tagline chosen by exact label match; a label outside the six known ones gets an empty
        // line, which still takes its 7dp top padding.
        switch (string5) {
          case "元老":
            textView9.setText("圈里老朋友，气场拉满");
            break;
          case "活跃":
            textView9.setText("开始崭露头角，越来越受欢迎");
            break;
          case "精英":
            textView9.setText("状态在线，牌面更足");
            break;
          case "萌新":
            textView9.setText("刚来到场，先热热身");
            break;
          case "资深":
            textView9.setText("熟面孔了，存在感更强");
            break;
          case "进阶":
            textView9.setText("节奏起来了，已经很会玩");
            break;
          default:
            textView9.setText("");
            break;
        }
        textView9.setTextAppearance(R.style.YuleCommunityTextMeta);
        textView9.setTextColor(color2);
        textView9.setPadding(0, dp(7), 0, 0);
        linearLayout11.addView(textView9);

        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams6.setMarginStart(dp(14));
        linearLayout10.addView(linearLayout11, layoutParams6);

        // The badge appears only on the current level's row, even when a different row is
        // selected.
        if (equal) {
          TextView textView10 = new TextView(this);
          textView10.setText("当前等级");
          textView10.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
          textView10.setGravity(Gravity.CENTER);
          textView10.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));

          GradientDrawable gradientDrawable8 = new GradientDrawable();
          gradientDrawable8.setShape(GradientDrawable.RECTANGLE);
          gradientDrawable8.setCornerRadius(dp(11));
          gradientDrawable8.setColor(Color.parseColor("#2E5DFF"));
          textView10.setBackground(gradientDrawable8);
          textView10.setPadding(dp(10), dp(4), dp(10), dp(4));

          LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
          layoutParams7.setMarginStart(dp(12));
          linearLayout10.addView(textView10, layoutParams7);
        }

        linearLayout9.addView(linearLayout10);

        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
        // The first level_ranges entry gets 14dp to separate it from the card heading; later rows
        // get 10dp.
        if (index == 0) {
          layoutParams8.topMargin = dp(14);
        } else {
          layoutParams8.topMargin = dp(10);
        }
        levelCard.addView(linearLayout9, layoutParams8);
      }
      index++;
    }
    // The path card becomes the second section, below the summary card.
    linearLayout8.addView(levelCard, createSectionParams());

    LinearLayout linearLayout13 = this.contentContainer;
    if (linearLayout13 == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }

    // Benefits card: unlocked list, a faded divider, then upcoming list; each list shows the
    // placeholder line when its array is empty.
    LinearLayout rightsCard = createCardLayout();
    rightsCard.addView(createTitleView("当前等级权益"));

    TextView textView11 = new TextView(this);
    textView11.setText("已解锁权益");
    textView11.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
    textView11.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));

    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, -2);
    layoutParams9.topMargin = dp(14);
    rightsCard.addView(textView11, layoutParams9);

    LinearLayout createBenefitList = createBenefitList(unlocked);
    LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
    layoutParams10.topMargin = dp(8);
    rightsCard.addView(createBenefitList, layoutParams10);

    // Divider at 60% opacity, 1dp tall, with 14dp above and below.
    View view3 = new View(this);
    view3.setBackgroundColor(ColorCompat.getColor(this, R.color.yule_divider));
    view3.setAlpha(0.6f);

    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, dp(1));
    layoutParams11.topMargin = dp(14);
    layoutParams11.bottomMargin = dp(14);
    rightsCard.addView(view3, layoutParams11);

    TextView textView12 = new TextView(this);
    textView12.setText("即将开放");
    textView12.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
    textView12.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
    rightsCard.addView(textView12);

    LinearLayout createBenefitList2 = createBenefitList(notUnlocked);
    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, -2);
    layoutParams12.topMargin = dp(8);
    rightsCard.addView(createBenefitList2, layoutParams12);

    linearLayout13.addView(rightsCard, createSectionParams());

    LinearLayout linearLayout14 = this.contentContainer;
    if (linearLayout14 == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }

    // Rules card holds fixed text only; nothing from the JSON goes into it.
    LinearLayout rulesCard = createCardLayout();
    rulesCard.addView(createTitleView("升级规则"));

    TextView textView13 = new TextView(this);
    textView13.setText("用户等级按邀请人数自动升级。");
    textView13.setTextAppearance(R.style.YuleCommunityTextBody);
    textView13.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
    textView13.setPadding(0, dp(12), 0, 0);
    rulesCard.addView(textView13);

    linearLayout14.addView(rulesCard, createSectionParams());

    LinearLayout linearLayout15 = this.contentContainer;
    if (linearLayout15 == null) {
      KotlinIntrinsics.throwUninitialized("contentContainer");
      throw null;
    }

    // Full-width button added last, below all cards, with the same 12dp bottom gap as the cards.
    TextView textView14 = new TextView(this);
    textView14.setText("\u590d\u5236\u9080\u8bf7\u94fe\u63a5");
    textView14.setGravity(Gravity.CENTER);
    textView14.setTextAppearance(R.style.YuleCommunityTextBody);
    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
    textView14.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
    textView14.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_send_button_background));
    textView14.setPadding(dp(16), dp(13), dp(16), dp(13));
    textView14.setOnClickListener(new ActionClickListener(this, 0));
    linearLayout15.addView(textView14, createSectionParams());
  }

  /**
   * Builds a section heading in the title style and primary text colour; the path, benefits and
   * rules cards each start with one.
   */
  public final TextView createTitleView(String str) {
    TextView textView = new TextView(this);
    textView.setText(str);
    textView.setTextAppearance(R.style.YuleCommunityTextTitle);
    textView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
    return textView;
  }
}
