/*
 * Shows one city's discussion screen. onCreate inflates the binding, marks the window secure,
 * fills in the title and zeroed stats and wires the back and action buttons. Every onResume then
 * calls loadPosts, which checks the city id and hands a background task to a single-thread
 * executor. The binding field shared by the UI methods is assigned in onCreate, so loadPosts and
 * addChip must run after it. The static helpers format follower and resource counts, and the
 * executor is shut down in onDestroy.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import app.ui.ActivityTaskRunnable;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ClickHandler3;
import app.ui.ClickListener;
import app.ui.ColorCompat;
import app.ui.CommunityCityBinding;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.ApiTracker;
import app.ui.StringUtils;
import app.ui.ToastHelper;
import app.ui.CityIntentExtra;

public final class CommunityCityActivity extends BaseActivity {
   public static final int INITIAL_PAGE = 0;
   /**
    * One worker thread, so the post-loading tasks submitted on each resume run one at a time, in
    * submission order.
    */
   public final ExecutorService executor = Executors.newSingleThreadExecutor();
   public final LazyHolder cityIdProvider;
   public final LazyHolder titleProvider;
   public CommunityCityBinding binding;
   public String title = "";
   public String subtitle = "";
   public JSONArray posts = new JSONArray();

   public CommunityCityActivity() {
      // Both holders are read through getValue: cityIdProvider as a Number in getCityId, and
      // titleProvider as a String in onCreate.
      this.cityIdProvider = new LazyHolder(new CityIntentExtra(this, 0));
      this.titleProvider = new LazyHolder(new CityIntentExtra(this, 1));
   }

   public final int getCityId() {
      return ((Number) this.cityIdProvider.getValue()).intValue();
   }

   public final void loadPosts() {
      // A missing or non-positive id shows a toast and closes the screen instead, so no task is
      // queued.
      if (this.getCityId() <= 0) {
         ToastHelper.showToast(this, "\u57ce\u5e02\u53c2\u6570\u9519\u8bef", 0);
         this.finish();
      } else {
         // binding is assigned in onCreate, so this check only fails if loadPosts is called before
         // it.
         if (this.binding == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         ((TextView) this.binding.statusText).setText("\u6b63\u5728\u52a0\u8f7d\u5e16\u5b50...");
         if (this.binding == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         ((TextView) this.binding.statusText).setVisibility(0);
         // The status text is made visible before the task is queued, so it is already showing
         // while the work runs on the executor thread.
         ActivityTaskRunnable task = new ActivityTaskRunnable(this, 8);
         this.executor.execute(task);
      }

   }

   public final String resolveUrl(String rawUrl) {
      String value = KotlinStrings.trim(rawUrl).toString();
      // Whitespace-only input is blank after trimming and yields an empty string rather than a
      // URL.
      if (StringUtils.isBlank(value)) {
         return "";
      } else {
         String result;
         if (!StringUtils.startsWith(value, "https://", true) && !StringUtils.startsWith(value, "http://", true)) {
            if (StringUtils.startsWith(value, "//", false)) {
               // Protocol-relative URL: assume https
               result = "https:".concat(StringUtils.replace(value, " ", "%20"));
            } else {
               // Any other value, such as a relative path, is passed to ApiTracker together with
               // this activity to build the full URL.
               result = ApiTracker.INSTANCE.buildUrl(this, value);
            }
         } else {
            result = StringUtils.replace(value, " ", "%20");
         }

         return result;
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      if (window != null) {
         // FLAG_SECURE: block screenshots and screen recording
         window.addFlags(8192);
      }

      // Edge-to-edge is applied only on API level 33 and above; older versions keep the default
      // window layout.
      if (Build.VERSION.SDK_INT >= 33) {
         EdgeToEdgeHelper.applyEdgeToEdge(this);
      }

      // ApiTracker is initialised here, before resolveUrl can call its buildUrl.
      ApiTracker.INSTANCE.init(this);
      this.binding = CommunityCityBinding.inflate(this.getLayoutInflater());
      this.setContentView((LinearLayout) this.binding.root);
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ChatUi.applyInsetPadding((LinearLayout) this.binding.content);
      String cityTitle = (String) this.titleProvider.getValue();
      this.title = cityTitle;
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ((TextView) this.binding.titleText).setText(StringUtils.isBlank(cityTitle) ? "\u57ce\u5e02\u8ba8\u8bba\u533a" : cityTitle);
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ((TextView) this.binding.statsText).setText(formatStats(0, 0));
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ((ImageView) this.binding.backButton).setOnClickListener(new ClickListener(this, 0));
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ((TextView) this.binding.actionButton).setOnClickListener(new ClickListener(this, 1));
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.executor.shutdown();
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Repeats the secure flag and the edge-to-edge step from onCreate on every resume.
      Window window = this.getWindow();
      if (window != null) {
         window.addFlags(8192);
      }

      if (Build.VERSION.SDK_INT >= 33) {
         EdgeToEdgeHelper.applyEdgeToEdge(this);
      }

      // Posts reload each time the screen returns to the foreground, not only on first creation.
      this.loadPosts();
   }

   public final void addChip(final String label, final String url, boolean active) {
      TextView chip = new TextView(this);
      chip.setText(label);
      // active picks either the filled chip background with on-accent text, or the outline
      // background with soft-accent text.
      chip.setBackground(DrawableHelper.getDrawable(this, active ? R.drawable.me_action_chip_background : R.drawable.chat_outline_action_background));
      chip.setPadding(this.dpToPx(14), this.dpToPx(8), this.dpToPx(14), this.dpToPx(8));
      if (active) {
         chip.setTextAppearance(R.style.YuleTextChipOnAccent);
         chip.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
      } else {
         chip.setTextAppearance(R.style.YuleTextChip);
         chip.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
      }

      chip.setClickable(true);
      chip.setFocusable(true);
      chip.setOnClickListener(new ClickHandler3(url, 6, this));
      // -2 is WRAP_CONTENT for both width and height.
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // Only chips after the first get a 10 dp start margin, so the row has no leading gap.
      if (((LinearLayout) this.binding.chipRow).getChildCount() > 0) {
         params.setMarginStart(this.dpToPx(10));
      }

      if (this.binding == null) {
         KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      ((LinearLayout) this.binding.chipRow).addView(chip, params);
   }

   public static String formatStats(int followers, int resources) {
      // Both counts go through formatCount, so for example 1250 followers render as "1.2k".
      return formatCount(followers) + " \u5173\u6ce8 \u00b7 " + formatCount(resources) + " \u8d44\u6e90";
   }

   // Counts of 1000 and above are shown as thousands rounded down to one decimal, e.g. "1.2k" or "12k".
   public static String formatCount(int value) {
      // Negative counts are clamped to 0.
      int safe = value < 0 ? 0 : value;
      if (safe < 1000) {
         return String.valueOf(safe);
      } else {
         double k = Math.floor(safe / 1000.0 * 10.0) / 10.0;
         // Traces: 12345 gives floor(123.45)/10 = 12.3, which is at least 10, so the cast drops
         // the decimal and prints "12k". 2000 gives exactly 2.0 and prints "2k" rather than
         // "2.0k". 1250 gives 1.2 and prints "1.2k".
         if (k >= 10.0 || k == Math.floor(k)) {
            return (int) k + "k";
         } else {
            return k + "k";
         }
      }
   }

   public final int dpToPx(int value) {
      // The cast truncates, so at a density of 2.75, 14 dp is 38.5 and becomes 38 px.
      return (int) (value * this.getResources().getDisplayMetrics().density);
   }
}
