/*
 * Runs the app's main screen: a bottom navigation bar switches between a chat pane driven by
 * NativeChatController and a profile pane filled from the /api/me endpoint. onCreate checks a
 * fixed list of views in the inflated layout, rebuilds the profile header, wires listeners and
 * builds the chat controller, then starts remote config, update and notice handling. Profile data
 * is shown cache-first: refreshMeInfo binds the JSON stored under me_cache and queues background
 * work on backgroundExecutor. bindMeInfo pushes an MePayload into the views, while fetchMeInfo,
 * parseMeInfo and saveMeCache convert between HTTP, JSON and the payload. onResume rechecks the
 * update and notice config, and lastVersionCode and lastNoticeKey keep an unchanged prompt from
 * reappearing.
 */
package net.garmerio.userapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.ui.ActionRunnable;
import app.ui.ActionTask;
import app.ui.ActivityResultLauncherHolder;
import androidx.appcompat.app.AlertDialog;
import app.ui.ApiTracker;
import app.ui.AppNotice;
import app.ui.ArrayUtils;
import app.ui.AvatarShape;
import app.ui.AvatarFactory;
import app.ui.BaseActivity;
import app.ui.ChatCallbacks;
import app.ui.ChatUi;
import app.ui.CloseUtils;
import app.ui.CollectionUtils;
import app.ui.ColorCompat;
import app.ui.ConnectionHelper;
import app.ui.Coroutines;
import app.ui.CrashReporter;
import app.ui.DateFilterOption;
import app.ui.DismissListener;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.FetchCallback;
import app.ui.IoUtils;
import app.ui.JsonUtils;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.LevelTier;
import app.ui.MainBinding;
import app.ui.MainCallback;
import app.ui.MainClickListener;
import app.ui.MainTab;
import app.ui.MeViewLookup;
import app.ui.MapUtils;
import app.ui.MePayload;
import common.MeViewProvider;
import app.ui.NativeChatController;
import app.ui.AppNoticeDismissListener;
import app.ui.PickImageContract;
import app.ui.RemoteConfigFetcher;
import app.ui.ResultUpdateTask;
import app.ui.ActionRunnable2;
import app.ui.ServerSelector;
import app.ui.ChannelPrefs;
import app.ui.StringUtils;
import app.ui.ActionRunnable3;
import kotlin.text.Charsets;
import app.ui.UnhandledItemException;
import app.ui.UpgradeInfo;
import common.VersionLongClickListener;

public final class MainActivity extends BaseActivity {
    public static final int REQUEST_NONE = 0;
    /**
     * Set once in onCreate, after every required view has been found. Later code reads
     * bottomNavigation, scrollView, statusText and contentContainer from it, so none of the
     * methods that use it may run before that point.
     */
    public MainBinding binding;
    /**
     * Starts as CHAT, and switchTab is the only writer in this class. handleInviteIntent and
     * onResume branch on it, and recordAppState reports its name.
     */
    public MainTab currentTab = MainTab.CHAT;
    /**
     * Built near the end of onCreate. switchTab, showMeContent and onDestroy dereference it
     * without a null check, so no tab switch may happen before it exists.
     */
    public NativeChatController nativeChatController;
    /**
     * The yule_shell_prefs store, assigned in onCreate. showAppNotice, refreshMeInfo and
     * saveMeCache go through this field, while handleInviteIntent and the startup retry check open
     * the same file directly.
     */
    public SharedPreferences prefs;
    /**
     * Has a single worker thread, so the profile tasks queued by refreshMeInfo run one at a time,
     * in queue order. It is shut down in onDestroy, and after that execute throws
     * RejectedExecutionException.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each holder wraps a lookup object bound to this activity, and callers cast getValue() to
     * View, TextView or EditText. In this class getValue is only called after setContentView in
     * onCreate, once the layout exists.
     */
    public final LazyHolder meNicknameView$delegate = new LazyHolder(new MeViewLookup(this, 21));
    public final LazyHolder meLevelView$delegate = new LazyHolder(new MeViewLookup(this, 10));
    public final LazyHolder meTotalQuotaView$delegate = new LazyHolder(new MeViewProvider(this, 6));
    public final LazyHolder meUsedQuotaView$delegate = new LazyHolder(new MeViewProvider(this, 8));
    public final LazyHolder meRemainingQuotaView$delegate = new LazyHolder(new MeViewLookup(this, 28));
    public final LazyHolder meSearchCountView$delegate = new LazyHolder(new MeViewLookup(this, 29));
    public final LazyHolder meContactViewCountView$delegate = new LazyHolder(new MeViewLookup(this, 11));
    public final LazyHolder meVideoPlayCountView$delegate = new LazyHolder(new MeViewProvider(this, 10));
    public final LazyHolder meUsageDetailButton$delegate = new LazyHolder(new MeViewProvider(this, 7));
    public final LazyHolder meQuotaDetailButton$delegate = new LazyHolder(new MeViewLookup(this, 24));
    public final LazyHolder meInviteCodeView$delegate = new LazyHolder(new MeViewLookup(this, 16));
    public final LazyHolder meInviteCountView$delegate = new LazyHolder(new MeViewLookup(this, 17));
    public final LazyHolder meInviteRewardView$delegate = new LazyHolder(new MeViewLookup(this, 20));
    public final LazyHolder meInviteRewardNoteView$delegate = new LazyHolder(new MeViewLookup(this, 19));
    public final LazyHolder meInviteLinkView$delegate = new LazyHolder(new MeViewLookup(this, 18));
    public final LazyHolder meQuotaRechargeRow$delegate = new LazyHolder(new MeViewLookup(this, 26));
    public final LazyHolder meQuotaGenerationRow$delegate = new LazyHolder(new MeViewLookup(this, 25));
    public final LazyHolder meFavoritesRow$delegate = new LazyHolder(new MeViewLookup(this, 14));
    public final LazyHolder mePostsRow$delegate = new LazyHolder(new MeViewLookup(this, 23));
    public final LazyHolder meUnreadBadge$delegate = new LazyHolder(new MeViewLookup(this, 22));
    public final LazyHolder meHelpRow$delegate = new LazyHolder(new MeViewLookup(this, 15));
    public final LazyHolder meEditNicknameButton$delegate = new LazyHolder(new MeViewLookup(this, 13));
    public final LazyHolder meCopyInviteButton$delegate = new LazyHolder(new MeViewLookup(this, 12));
    public final LazyHolder meBindEntryRow$delegate = new LazyHolder(new MeViewLookup(this, 2));
    public final LazyHolder meRecoverEntryRow$delegate = new LazyHolder(new MeViewLookup(this, 27));
    public final LazyHolder meBindSection$delegate = new LazyHolder(new MeViewLookup(this, 6));
    public final LazyHolder meSwitchSection$delegate = new LazyHolder(new MeViewProvider(this, 4));
    public final LazyHolder meBindStatusView$delegate = new LazyHolder(new MeViewLookup(this, 7));
    public final LazyHolder meBindRewardNoteView$delegate = new LazyHolder(new MeViewLookup(this, 5));
    public final LazyHolder meBindEmailButton$delegate = new LazyHolder(new MeViewLookup(this, 1));
    public final LazyHolder meBindPhoneButton$delegate = new LazyHolder(new MeViewLookup(this, 4));
    public final LazyHolder meBindContactInput$delegate = new LazyHolder(new MeViewLookup(this, 0));
    public final LazyHolder meBindSubmitButton$delegate = new LazyHolder(new MeViewLookup(this, 8));
    public final LazyHolder meBindMessageView$delegate = new LazyHolder(new MeViewLookup(this, 3));
    public final LazyHolder meSwitchEmailButton$delegate = new LazyHolder(new MeViewProvider(this, 1));
    public final LazyHolder meSwitchPhoneButton$delegate = new LazyHolder(new MeViewProvider(this, 3));
    public final LazyHolder meSwitchContactInput$delegate = new LazyHolder(new MeViewProvider(this, 0));
    public final LazyHolder meSwitchSubmitButton$delegate = new LazyHolder(new MeViewProvider(this, 5));
    public final LazyHolder meSwitchMessageView$delegate = new LazyHolder(new MeViewProvider(this, 2));
    public final LazyHolder versionTextView$delegate = new LazyHolder(new MeViewProvider(this, 9));
    public final LazyHolder meCheckUpdateButton$delegate = new LazyHolder(new MeViewLookup(this, 9));
    /**
     * The last payload passed to bindMeInfo, or null before the first bind. setBindContactType
     * reads its bound flag and refuses to change the form once a contact is bound.
     */
    public MePayload meProfile;
    /**
     * Holds only "email" or "phone", because setBindContactType and bindMeInfo normalize every
     * value they store. It selects the hint and keyboard type of the bind field.
     */
    public String bindContactType = "email";
    /**
     * Follows the same two-value rule as bindContactType, kept by setSwitchContactType, and serves
     * the account-switch input.
     */
    public String switchContactType = "email";
    /**
     * Built once by the header rebuild in onCreate. It stays null when the nickname view's parent
     * is not a LinearLayout, and bindMeInfo then skips the avatar and the badge.
     */
    public FrameLayout meAvatarContainer;
    public FrameLayout meAvatarImageHost;
    public LinearLayout meLevelInfoContainer;
    /**
     * The muted hint line under the level row. It is null in the same case as meAvatarContainer,
     * and bindMeInfo then skips the growth hint.
     */
    public TextView meLevelText;
    /**
     * The latest version code for which checkAppUpdate scheduled a prompt, or 0 until then. Codes
     * at or below 0 are rejected before this comparison, so the initial 0 never blocks a prompt.
     */
    public int lastVersionCode;
    /**
     * The key of the notice last handed to the dialog in this activity instance. It is empty when
     * no notice is active, and showAppNotice resets it to empty whenever the config has no enabled
     * notice with text.
     */
    public String lastNoticeKey = "";
    /**
     * True only during the programmatic setChecked call in selectNavItem. Code that reads it at
     * that moment can tell the selection did not come from a tap.
     */
    public boolean suppressNavCallback;
    /**
     * Both launchers are registered in the constructor, before onCreate runs, so they exist for
     * the whole life of the activity.
     */
    public final ActivityResultLauncherHolder loginLauncher;
    public final ActivityResultLauncherHolder permissionLauncher;

    public MainActivity() {
        PickImageContract pickImageContract = new PickImageContract(0);
        this.loginLauncher = registerForResult(new MainCallback(this, 0), pickImageContract);
        PickImageContract pickImageContract2 = new PickImageContract(3);
        this.permissionLauncher = registerForResult(new MainCallback(this, 2), pickImageContract2);
    }

    public static boolean isValidContact(String input, String contactType) {
        String value = KotlinStrings.trim(input).toString();
        if (Objects.equals(contactType, "phone")) {
            Pattern separatorPattern = Pattern.compile("[\\s\\-()]+");
            String digits = separatorPattern.matcher(value).replaceAll("");
            Pattern phonePattern = Pattern.compile("^\\+?\\d{6,20}$");
            return phonePattern.matcher(digits).matches();
        }
        Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
        return emailPattern.matcher(value).matches();
    }

    // Returns the trimmed text, or "" for null, blank or the literal "null".
    public static String normalizeLevelText(Object obj) {
        String result = null;
        if (obj != null) {
            String text = obj.toString();
            if (text != null) {
                String trimmed = KotlinStrings.trim(text).toString();
                // The "null" check matters for JSONObject.opt. An explicit JSON null comes back as
                // JSONObject.NULL, whose toString is "null", so {"bind_reward_note": null} yields
                // "" and not the word null.
                if (trimmed != null && !StringUtils.isBlank(trimmed) && !trimmed.equalsIgnoreCase("null")) {
                    result = trimmed;
                }
            }
        }
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * These getters only cast what the holders return. A holder yielding a view of another type
     * fails here with ClassCastException.
     */
    public final TextView getBindSubmitButton() {
        return (TextView) this.meBindSubmitButton$delegate.getValue();
    }

    public final TextView getMeLevelView() {
        return (TextView) this.meLevelView$delegate.getValue();
    }

    public final EditText getBindContactInput() {
        return (EditText) this.meBindContactInput$delegate.getValue();
    }

    public final TextView getBindMessageView() {
        return (TextView) this.meBindMessageView$delegate.getValue();
    }

    public final TextView getMeNicknameView() {
        return (TextView) this.meNicknameView$delegate.getValue();
    }

    public final EditText getSwitchContactInput() {
        return (EditText) this.meSwitchContactInput$delegate.getValue();
    }

    public final TextView getSwitchMessageView() {
        return (TextView) this.meSwitchMessageView$delegate.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE
            window.addFlags(8192);
        }
        // Edge-to-edge handling is applied only on API 33 and higher. Older devices keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // ApiTracker is initialized with this activity before any code below asks it for config or
        // URLs. init is called again before each later use in this class.
        ApiTracker apiTracker = ApiTracker.INSTANCE;
        apiTracker.init(this);
        Context applicationContext = getApplicationContext();
        // Startup work built on the application context runs off the main thread on its own
        // single-thread executor. That executor is also passed to the task.
        ChannelPrefs startupInitializer = new ChannelPrefs(applicationContext);
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new ActionTask(applicationContext, startupInitializer, executor, 1));
        // The layout is inflated without a parent so it can be checked before setContentView. Each
        // nested if below looks up one view by id.
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // i always holds the id of the view being checked. When a lookup returns null, the throw
        // after the nesting names that view's resource.
        int i = R.id.bottomNavigation;
        // Only the bottom navigation, the profile content container, the loading text and the
        // profile scroll view are kept in locals for the binding. Every other lookup is just a
        // presence check.
        BottomNavigationView bottomNavigationView = (BottomNavigationView) IoUtils.findChildViewById(viewInflate, R.id.bottomNavigation);
        if (bottomNavigationView != null) {
            i = R.id.chatCenterHint;
            if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.chatCenterHint)) != null) {
                i = R.id.chatComposer;
                if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.chatComposer)) != null) {
                    i = R.id.chatHeaderBar;
                    if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.chatHeaderBar)) != null) {
                        i = R.id.chatHeaderTitle;
                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.chatHeaderTitle)) != null) {
                            i = R.id.chatInput;
                            if (((EditText) IoUtils.findChildViewById(viewInflate, R.id.chatInput)) != null) {
                                i = R.id.chatMessagesContainer;
                                if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.chatMessagesContainer)) != null) {
                                    i = R.id.chatNewConversationBtn;
                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.chatNewConversationBtn)) != null) {
                                        i = R.id.chatRoot;
                                        if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.chatRoot)) != null) {
                                            i = R.id.chatScrollView;
                                            if (((ScrollView) IoUtils.findChildViewById(viewInflate, R.id.chatScrollView)) != null) {
                                                i = R.id.chatSendBtn;
                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.chatSendBtn)) != null) {
                                                    i = R.id.meBindContactInput;
                                                    if (((EditText) IoUtils.findChildViewById(viewInflate, R.id.meBindContactInput)) != null) {
                                                        i = R.id.meBindEmailBtn;
                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindEmailBtn)) != null) {
                                                            i = R.id.meBindMessage;
                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindMessage)) != null) {
                                                                i = R.id.meBindPhoneBtn;
                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindPhoneBtn)) != null) {
                                                                    i = R.id.meBindRewardNote;
                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindRewardNote)) != null) {
                                                                        i = R.id.meBindSection;
                                                                        if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.meBindSection)) != null) {
                                                                            i = R.id.meBindStatusValue;
                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindStatusValue)) != null) {
                                                                                i = R.id.meBindSubmitBtn;
                                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meBindSubmitBtn)) != null) {
                                                                                    i = R.id.meCheckUpdateBtn;
                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meCheckUpdateBtn)) != null) {
                                                                                        i = R.id.meContactValue;
                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meContactValue)) != null) {
                                                                                            i = R.id.meContactViewCountValue;
                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meContactViewCountValue)) != null) {
                                                                                                i = R.id.meContentContainer;
                                                                                                LinearLayout linearLayout = (LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.meContentContainer);
                                                                                                if (linearLayout != null) {
                                                                                                    i = R.id.meCopyInviteBtn;
                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meCopyInviteBtn)) != null) {
                                                                                                        i = R.id.meEditNicknameBtn;
                                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meEditNicknameBtn)) != null) {
                                                                                                            i = R.id.meInviteCodeValue;
                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meInviteCodeValue)) != null) {
                                                                                                                i = R.id.meInviteCountValue;
                                                                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meInviteCountValue)) != null) {
                                                                                                                    i = R.id.meInviteLinkValue;
                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meInviteLinkValue)) != null) {
                                                                                                                        i = R.id.meInviteRewardNote;
                                                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meInviteRewardNote)) != null) {
                                                                                                                            i = R.id.meInviteRewardValue;
                                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meInviteRewardValue)) != null) {
                                                                                                                                i = R.id.meLoadingText;
                                                                                                                                TextView textView = (TextView) IoUtils.findChildViewById(viewInflate, R.id.meLoadingText);
                                                                                                                                if (textView != null) {
                                                                                                                                    i = R.id.meNicknameValue;
                                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meNicknameValue)) != null) {
                                                                                                                                        i = R.id.meQuotaDetailBtn;
                                                                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meQuotaDetailBtn)) != null) {
                                                                                                                                            i = R.id.meRemainingQuotaValue;
                                                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meRemainingQuotaValue)) != null) {
                                                                                                                                                i = R.id.meScrollView;
                                                                                                                                                ScrollView scrollView = (ScrollView) IoUtils.findChildViewById(viewInflate, R.id.meScrollView);
                                                                                                                                                if (scrollView != null) {
                                                                                                                                                    i = R.id.meSearchCountValue;
                                                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meSearchCountValue)) != null) {
                                                                                                                                                        i = R.id.meSwitchContactInput;
                                                                                                                                                        if (((EditText) IoUtils.findChildViewById(viewInflate, R.id.meSwitchContactInput)) != null) {
                                                                                                                                                            i = R.id.meSwitchEmailBtn;
                                                                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meSwitchEmailBtn)) != null) {
                                                                                                                                                                i = R.id.meSwitchMessage;
                                                                                                                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meSwitchMessage)) != null) {
                                                                                                                                                                    i = R.id.meSwitchPhoneBtn;
                                                                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meSwitchPhoneBtn)) != null) {
                                                                                                                                                                        i = R.id.meSwitchSection;
                                                                                                                                                                        if (((LinearLayout) IoUtils.findChildViewById(viewInflate, R.id.meSwitchSection)) != null) {
                                                                                                                                                                            i = R.id.meSwitchSubmitBtn;
                                                                                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meSwitchSubmitBtn)) != null) {
                                                                                                                                                                                i = R.id.meTitle;
                                                                                                                                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meTitle)) != null) {
                                                                                                                                                                                    i = R.id.meTotalQuotaValue;
                                                                                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meTotalQuotaValue)) != null) {
                                                                                                                                                                                        i = R.id.meUsageDetailBtn;
                                                                                                                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meUsageDetailBtn)) != null) {
                                                                                                                                                                                            i = R.id.meUsedQuotaValue;
                                                                                                                                                                                            if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meUsedQuotaValue)) != null) {
                                                                                                                                                                                                i = R.id.meVersionSectionTitle;
                                                                                                                                                                                                if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meVersionSectionTitle)) != null) {
                                                                                                                                                                                                    i = R.id.meVersionValue;
                                                                                                                                                                                                    if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meVersionValue)) != null) {
                                                                                                                                                                                                        i = R.id.meVideoPlayCountValue;
                                                                                                                                                                                                        if (((TextView) IoUtils.findChildViewById(viewInflate, R.id.meVideoPlayCountValue)) != null) {
                                                                                                                                                                                                            // Reached only when every lookup succeeded. The
                                                                                                                                                                                                            // binding keeps the root and the four kept views,
                                                                                                                                                                                                            // which later code reads back as bottomNavigation,
                                                                                                                                                                                                            // contentContainer, statusText and scrollView.
                                                                                                                                                                                                            this.binding = new MainBinding((LinearLayout) viewInflate, bottomNavigationView, linearLayout, textView, scrollView);
                                                                                                                                                                                                            setContentView((LinearLayout) viewInflate);
                                                                                                                                                                                                            // Mode 0 is Context.MODE_PRIVATE. prefs must be set
                                                                                                                                                                                                            // here, before onResume, because showAppNotice and
                                                                                                                                                                                                            // refreshMeInfo read it without a null check.
                                                                                                                                                                                                            SharedPreferences sharedPreferences = getSharedPreferences("yule_shell_prefs", 0);
                                                                                                                                                                                                            this.prefs = sharedPreferences;
                                                                                                                                                                                                            // currentTab still holds its initial CHAT here, so
                                                                                                                                                                                                            // handleInviteIntent only stores the invite and does
                                                                                                                                                                                                            // not call switchTab. That matters because
                                                                                                                                                                                                            // nativeChatController is not built until further
                                                                                                                                                                                                            // down.
                                                                                                                                                                                                            handleInviteIntent(getIntent());
                                                                                                                                                                                                            View chatHeaderBar = findViewById(R.id.chatHeaderBar);
                                                                                                                                                                                                            ChatUi.applyInsetPadding(chatHeaderBar);
                                                                                                                                                                                                            // Crash reports get the version, the starting tab
                                                                                                                                                                                                            // and the base URL before any user action.
                                                                                                                                                                                                            recordAppState();
                                                                                                                                                                                                            // The item listener is attached before selectNavItem
                                                                                                                                                                                                            // runs below. So when that call checks an unchecked
                                                                                                                                                                                                            // item, it does so while suppressNavCallback is
                                                                                                                                                                                                            // true.
                                                                                                                                                                                                            MainBinding mainBinding = this.binding;
                                                                                                                                                                                                            ((BottomNavigationView) mainBinding.bottomNavigation).setOnItemSelectedListener(new MainCallback(this, 1));
                                                                                                                                                                                                            // 1 is LABEL_VISIBILITY_LABELED, so every navigation
                                                                                                                                                                                                            // item shows its label, not only the selected one.
                                                                                                                                                                                                            MainBinding mainBinding2 = this.binding;
                                                                                                                                                                                                            ((BottomNavigationView) mainBinding2.bottomNavigation).setLabelVisibilityMode(1);
                                                                                                                                                                                                            ((View) this.meFavoritesRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 13));
                                                                                                                                                                                                            ((View) this.mePostsRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 2));
                                                                                                                                                                                                            ((View) this.meHelpRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 3));
                                                                                                                                                                                                            ((View) this.meUsageDetailButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 4));
                                                                                                                                                                                                            ((View) this.meQuotaDetailButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 5));
                                                                                                                                                                                                            ((View) this.meQuotaRechargeRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 6));
                                                                                                                                                                                                            ((View) this.meQuotaGenerationRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 7));
                                                                                                                                                                                                            ((View) this.meCopyInviteButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 8));
                                                                                                                                                                                                            ((View) this.meEditNicknameButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 9));
                                                                                                                                                                                                            ((View) this.meBindEntryRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 10));
                                                                                                                                                                                                            ((View) this.meRecoverEntryRow$delegate.getValue()).setOnClickListener(new MainClickListener(this, 14));
                                                                                                                                                                                                            ((TextView) this.meBindEmailButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 15));
                                                                                                                                                                                                            ((TextView) this.meBindPhoneButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 16));
                                                                                                                                                                                                            getBindSubmitButton().setOnClickListener(new MainClickListener(this, 17));
                                                                                                                                                                                                            ((TextView) this.meSwitchEmailButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 18));
                                                                                                                                                                                                            ((TextView) this.meSwitchPhoneButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 19));
                                                                                                                                                                                                            ((TextView) this.meSwitchSubmitButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 0));
                                                                                                                                                                                                            ((TextView) this.meCheckUpdateButton$delegate.getValue()).setOnClickListener(new MainClickListener(this, 1));
                                                                                                                                                                                                            // The version label is written here and rewritten on
                                                                                                                                                                                                            // every checkAppUpdate call. The long-click listener
                                                                                                                                                                                                            // is built without a reference to this activity.
                                                                                                                                                                                                            LazyHolder versionHolder = this.versionTextView$delegate;
                                                                                                                                                                                                            ((TextView) versionHolder.getValue()).setOnLongClickListener(new VersionLongClickListener());
                                                                                                                                                                                                            ((TextView) versionHolder.getValue()).setText("当前版本 v0.7.0");
                                                                                                                                                                                                            // Rebuilds the profile header once. The nickname and
                                                                                                                                                                                                            // level views move out of their parent into a new
                                                                                                                                                                                                            // horizontal row, which holds a 56dp avatar frame
                                                                                                                                                                                                            // and a weighted column. The column contains the
                                                                                                                                                                                                            // nickname, a level row with a details label, and a
                                                                                                                                                                                                            // muted hint line. The null check stops a second
                                                                                                                                                                                                            // pass from moving the views again. If the parent is
                                                                                                                                                                                                            // not a LinearLayout, nothing is rebuilt and the
                                                                                                                                                                                                            // avatar fields stay null.
                                                                                                                                                                                                            if (this.meAvatarContainer == null) {
                                                                                                                                                                                                                ViewParent parent = getMeNicknameView().getParent();
                                                                                                                                                                                                                LinearLayout linearLayout2 = parent instanceof LinearLayout ? (LinearLayout) parent : null;
                                                                                                                                                                                                                if (linearLayout2 != null) {
                                                                                                                                                                                                                    // Both views must leave their parent before they
                                                                                                                                                                                                                    // join the new containers. A view can have only one
                                                                                                                                                                                                                    // parent, and addView throws IllegalStateException
                                                                                                                                                                                                                    // otherwise.
                                                                                                                                                                                                                    linearLayout2.removeView(getMeNicknameView());
                                                                                                                                                                                                                    linearLayout2.removeView(getMeLevelView());
                                                                                                                                                                                                                    LinearLayout linearLayout3 = new LinearLayout(this);
                                                                                                                                                                                                                    // Orientation 0 is horizontal and gravity 16 is
                                                                                                                                                                                                                    // CENTER_VERTICAL, so the avatar and the text column
                                                                                                                                                                                                                    // share a vertical centre.
                                                                                                                                                                                                                    linearLayout3.setOrientation(0);
                                                                                                                                                                                                                    linearLayout3.setGravity(16);
                                                                                                                                                                                                                    FrameLayout frameLayout = new FrameLayout(this);
                                                                                                                                                                                                                    // Clipping is off so a child, such as the level
                                                                                                                                                                                                                    // badge that bindMeInfo adds, can draw beyond the
                                                                                                                                                                                                                    // frame's bounds.
                                                                                                                                                                                                                    frameLayout.setClipChildren(false);
                                                                                                                                                                                                                    frameLayout.setClipToPadding(false);
                                                                                                                                                                                                                    this.meAvatarContainer = frameLayout;
                                                                                                                                                                                                                    // The inner host fills the frame (-1 is
                                                                                                                                                                                                                    // MATCH_PARENT). bindMeInfo empties and refills this
                                                                                                                                                                                                                    // host with the avatar view, and the badge stays a
                                                                                                                                                                                                                    // sibling in the outer frame.
                                                                                                                                                                                                                    FrameLayout frameLayout2 = new FrameLayout(this);
                                                                                                                                                                                                                    this.meAvatarImageHost = frameLayout2;
                                                                                                                                                                                                                    FrameLayout frameLayout3 = this.meAvatarContainer;
                                                                                                                                                                                                                    frameLayout3.addView(frameLayout2, new FrameLayout.LayoutParams(-1, -1));
                                                                                                                                                                                                                    FrameLayout frameLayout4 = this.meAvatarContainer;
                                                                                                                                                                                                                    // dpToPx truncates, so at a density of 2.625 the
                                                                                                                                                                                                                    // avatar is a 147px square with a 31px end margin.
                                                                                                                                                                                                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(56), dpToPx(56));
                                                                                                                                                                                                                    layoutParams.setMarginEnd(dpToPx(12));
                                                                                                                                                                                                                    linearLayout3.addView(frameLayout4, layoutParams);
                                                                                                                                                                                                                    LinearLayout linearLayout4 = new LinearLayout(this);
                                                                                                                                                                                                                    // Orientation 1 stacks the nickname, the level row
                                                                                                                                                                                                                    // and the hint line vertically.
                                                                                                                                                                                                                    linearLayout4.setOrientation(1);
                                                                                                                                                                                                                    this.meLevelInfoContainer = linearLayout4;
                                                                                                                                                                                                                    linearLayout4.addView(getMeNicknameView());
                                                                                                                                                                                                                    LinearLayout linearLayout5 = new LinearLayout(this);
                                                                                                                                                                                                                    linearLayout5.setOrientation(0);
                                                                                                                                                                                                                    linearLayout5.setGravity(16);
                                                                                                                                                                                                                    getMeLevelView().setIncludeFontPadding(true);
                                                                                                                                                                                                                    TextView levelView = getMeLevelView();
                                                                                                                                                                                                                    LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(-2, -2);
                                                                                                                                                                                                                    levelParams.topMargin = 0;
                                                                                                                                                                                                                    levelParams.bottomMargin = 0;
                                                                                                                                                                                                                    linearLayout5.addView(levelView, levelParams);
                                                                                                                                                                                                                    // A static details label beside the level. It has no
                                                                                                                                                                                                                    // listener of its own, so taps on it reach the
                                                                                                                                                                                                                    // clickable column that contains it.
                                                                                                                                                                                                                    TextView textView2 = new TextView(this);
                                                                                                                                                                                                                    textView2.setText("查看详情 >");
                                                                                                                                                                                                                    textView2.setTextAppearance(R.style.YuleMeTextContact);
                                                                                                                                                                                                                    textView2.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
                                                                                                                                                                                                                    textView2.setIncludeFontPadding(true);
                                                                                                                                                                                                                    textView2.setPadding(dpToPx(8), 0, 0, 0);
                                                                                                                                                                                                                    linearLayout5.addView(textView2, new LinearLayout.LayoutParams(-2, -2));
                                                                                                                                                                                                                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
                                                                                                                                                                                                                    rowParams.topMargin = dpToPx(4);
                                                                                                                                                                                                                    linearLayout4.addView(linearLayout5, rowParams);
                                                                                                                                                                                                                    // This view becomes meLevelText. bindMeInfo fills it
                                                                                                                                                                                                                    // with the server's growth hint or with the message
                                                                                                                                                                                                                    // computed from invite tiers.
                                                                                                                                                                                                                    TextView textView3 = new TextView(this);
                                                                                                                                                                                                                    textView3.setTextAppearance(R.style.YuleTextMeta);
                                                                                                                                                                                                                    textView3.setTextSize(12.0f);
                                                                                                                                                                                                                    textView3.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
                                                                                                                                                                                                                    textView3.setPadding(0, dpToPx(4), 0, 0);
                                                                                                                                                                                                                    this.meLevelText = textView3;
                                                                                                                                                                                                                    linearLayout4.addView(textView3);
                                                                                                                                                                                                                    // A width of 0 with weight 1 lets the column take
                                                                                                                                                                                                                    // all the width left after the avatar and its
                                                                                                                                                                                                                    // margin.
                                                                                                                                                                                                                    linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(0, -2, 1.0f));
                                                                                                                                                                                                                    // The row is added at the end of the original
                                                                                                                                                                                                                    // parent, so it sits after any children still there.
                                                                                                                                                                                                                    linearLayout2.addView(linearLayout3);
                                                                                                                                                                                                                    LinearLayout linearLayout7 = this.meLevelInfoContainer;
                                                                                                                                                                                                                    // The column and the avatar each become clickable
                                                                                                                                                                                                                    // and focusable with their own MainClickListener.
                                                                                                                                                                                                                    // These listeners exist only when the header was
                                                                                                                                                                                                                    // rebuilt.
                                                                                                                                                                                                                    linearLayout7.setClickable(true);
                                                                                                                                                                                                                    LinearLayout linearLayout8 = this.meLevelInfoContainer;
                                                                                                                                                                                                                    linearLayout8.setFocusable(true);
                                                                                                                                                                                                                    LinearLayout linearLayout9 = this.meLevelInfoContainer;
                                                                                                                                                                                                                    linearLayout9.setOnClickListener(new MainClickListener(this, 11));
                                                                                                                                                                                                                    FrameLayout frameLayout5 = this.meAvatarContainer;
                                                                                                                                                                                                                    frameLayout5.setClickable(true);
                                                                                                                                                                                                                    FrameLayout frameLayout6 = this.meAvatarContainer;
                                                                                                                                                                                                                    frameLayout6.setFocusable(true);
                                                                                                                                                                                                                    FrameLayout frameLayout7 = this.meAvatarContainer;
                                                                                                                                                                                                                    frameLayout7.setOnClickListener(new MainClickListener(this, 12));
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                            // The chat views are looked up on the content view
                                                                                                                                                                                                            // set above and handed to the controller. The
                                                                                                                                                                                                            // callbacks object refers to openWebScreen, the
                                                                                                                                                                                                            // method that takes a URL and a title.
                                                                                                                                                                                                            View chatRoot = findViewById(R.id.chatRoot);
                                                                                                                                                                                                            View chatScrollView = findViewById(R.id.chatScrollView);
                                                                                                                                                                                                            ScrollView scrollView2 = (ScrollView) chatScrollView;
                                                                                                                                                                                                            View chatMessagesContainer = findViewById(R.id.chatMessagesContainer);
                                                                                                                                                                                                            LinearLayout linearLayout10 = (LinearLayout) chatMessagesContainer;
                                                                                                                                                                                                            View chatCenterHint = findViewById(R.id.chatCenterHint);
                                                                                                                                                                                                            View chatComposer = findViewById(R.id.chatComposer);
                                                                                                                                                                                                            View chatInput = findViewById(R.id.chatInput);
                                                                                                                                                                                                            EditText editText = (EditText) chatInput;
                                                                                                                                                                                                            View chatSendBtn = findViewById(R.id.chatSendBtn);
                                                                                                                                                                                                            View chatNewConversationBtn = findViewById(R.id.chatNewConversationBtn);
                                                                                                                                                                                                            ChatCallbacks chatCallbacks = new ChatCallbacks(2, this, MainActivity.class, "openWebScreen", "openWebScreen(Ljava/lang/String;Ljava/lang/String;)V");
                                                                                                                                                                                                            this.nativeChatController = new NativeChatController(this, chatRoot, scrollView2, linearLayout10, chatCenterHint, chatComposer, editText, chatSendBtn, chatNewConversationBtn, chatCallbacks);
                                                                                                                                                                                                            // The CHAT item is always checked, but switchTab
                                                                                                                                                                                                            // runs only on a fresh start. On recreation from
                                                                                                                                                                                                            // saved state, switchTab is skipped unless one of
                                                                                                                                                                                                            // the extras below asks for a tab.
                                                                                                                                                                                                            MainTab mainTab = MainTab.CHAT;
                                                                                                                                                                                                            selectNavItem(mainTab);
                                                                                                                                                                                                            if (savedInstanceState == null) {
                                                                                                                                                                                                                switchTab(mainTab);
                                                                                                                                                                                                            }
                                                                                                                                                                                                            // Each extra is removed once handled, so later reads
                                                                                                                                                                                                            // of this Intent in the same instance do not switch
                                                                                                                                                                                                            // again. If both extras are present, ME wins because
                                                                                                                                                                                                            // it is handled last.
                                                                                                                                                                                                            if (getIntent().getBooleanExtra("extra_open_chat", false)) {
                                                                                                                                                                                                                getIntent().removeExtra("extra_open_chat");
                                                                                                                                                                                                                switchTab(mainTab);
                                                                                                                                                                                                            }
                                                                                                                                                                                                            if (getIntent().getBooleanExtra("extra_open_me", false)) {
                                                                                                                                                                                                                getIntent().removeExtra("extra_open_me");
                                                                                                                                                                                                                switchTab(MainTab.ME);
                                                                                                                                                                                                            }
                                                                                                                                                                                                            // Remote config is fetched on RemoteConfigFetcher's
                                                                                                                                                                                                            // shared executor, with a FetchCallback bound to
                                                                                                                                                                                                            // this activity.
                                                                                                                                                                                                            ExecutorService configExecutor = RemoteConfigFetcher.executor;
                                                                                                                                                                                                            FetchCallback fetchCallback = new FetchCallback(this, 0);
                                                                                                                                                                                                            apiTracker.init(this);
                                                                                                                                                                                                            RemoteConfigFetcher.executor.execute(new ActionRunnable(this, fetchCallback));
                                                                                                                                                                                                            ServerSelector serverSelector = ServerSelector.INSTANCE;
                                                                                                                                                                                                            // The retry flag is cleared before the retry is
                                                                                                                                                                                                            // queued. So each time the flag is set, at most one
                                                                                                                                                                                                            // retry starts from here.
                                                                                                                                                                                                            SharedPreferences sharedPreferences2 = getSharedPreferences("yule_shell_prefs", 0);
                                                                                                                                                                                                            boolean z = sharedPreferences2.getBoolean("startup_server_retry_pending", false);
                                                                                                                                                                                                            if (z) {
                                                                                                                                                                                                                sharedPreferences2.edit().putBoolean("startup_server_retry_pending", false).apply();
                                                                                                                                                                                                            }
                                                                                                                                                                                                            if (z) {
                                                                                                                                                                                                                apiTracker.init(this);
                                                                                                                                                                                                                ServerSelector.EXECUTOR.execute(new ActionRunnable2(this, 3));
                                                                                                                                                                                                            }
                                                                                                                                                                                                            return;
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    i = R.id.chatSendBtn;
                                                }
                                            } else {
                                                i = R.id.chatScrollView;
                                            }
                                        } else {
                                            i = R.id.chatRoot;
                                        }
                                    } else {
                                        i = R.id.chatNewConversationBtn;
                                    }
                                } else {
                                    i = R.id.chatMessagesContainer;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup, and the message names the missing view. For example,
        // a layout without chatSendBtn yields that view's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already queued finish, but neither executor accepts new work
        // afterwards.
        this.backgroundExecutor.shutdown();
        NativeChatController nativeChatController = this.nativeChatController;
        nativeChatController.executor.shutdown();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // setIntent must come first, because the extra checks below read getIntent() and would
        // otherwise see the launch Intent.
        super.onNewIntent(intent);
        setIntent(intent);
        // A new invite link is stored and brings the chat tab forward when another tab is showing.
        // The controller exists by this point.
        handleInviteIntent(intent);
        if (getIntent().getBooleanExtra("extra_open_chat", false)) {
            getIntent().removeExtra("extra_open_chat");
            switchTab(MainTab.CHAT);
        }
        if (getIntent().getBooleanExtra("extra_open_me", false)) {
            getIntent().removeExtra("extra_open_me");
            switchTab(MainTab.ME);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The window flag and edge-to-edge handling are re-applied on every resume, not only at
        // creation.
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // Returning to the profile tab refreshes it, showing cached data first.
        if (this.currentTab == MainTab.ME) {
            refreshMeInfo();
        }
        // Both calls read the current config. Their lastVersionCode and lastNoticeKey guards keep
        // an unchanged update or notice from reappearing on every resume.
        checkAppUpdate(null, false);
        showAppNotice(null);
    }

    /**
     * Reads the invite query parameter from a deep link. For example, ?invite=%20AB12 is decoded
     * by Uri to " AB12" and trimmed to "AB12", then stored as app_pending_invite with an
     * asynchronous apply. An Intent without data or without the parameter changes nothing, and
     * neither does a blank value. After storing, the chat tab is brought forward; since currentTab
     * starts as CHAT, that never happens during onCreate.
     */
    public final void handleInviteIntent(Intent intent) {
        String pendingInvite;
        Uri data;
        String queryParameter;
        if (intent != null && (data = intent.getData()) != null && (queryParameter = data.getQueryParameter("invite")) != null) {
            pendingInvite = KotlinStrings.trim(queryParameter).toString();
        } else {
            pendingInvite = null;
        }
        if (pendingInvite == null) {
            pendingInvite = "";
        }
        if (StringUtils.isBlank(pendingInvite)) {
            return;
        }
        String invite = KotlinStrings.trim(pendingInvite).toString();
        if (!StringUtils.isBlank(invite)) {
            getSharedPreferences("yule_shell_prefs", 0).edit().putString("app_pending_invite", invite).apply();
        }
        if (this.currentTab != MainTab.CHAT) {
            switchTab(MainTab.CHAT);
        }
    }

    /**
     * Opens a link from the chat in the in-app web page. A blank title leaves the page's default
     * title.
     */
    public final void openWebScreen(String url, String title) {
        Intent intent = new Intent(this, WebPageActivity.class).putExtra("extra_url", url);
        if (title != null && !StringUtils.isBlank(title)) {
            intent.putExtra("extra_title", title);
        }
        startActivity(intent);
    }

    /**
     * Decides whether to show a notice and schedules it, returning true when it did; the notice is
     * the argument or else the current config's. A disabled notice, or one with a blank message,
     * clears lastNoticeKey so the same notice can appear again once re-enabled. A notice is
     * identified by its trimmed id. When the id is blank, the trimmed title, message, confirm text
     * and repeatOnOpen are joined with "|", so editing any of them produces a new key.
     */
    public final boolean showAppNotice(AppNotice overrideNotice) {
        if (overrideNotice == null) {
            overrideNotice = ApiTracker.INSTANCE.getConfig(this).notice;
        }
        String message = overrideNotice.message;
        boolean z = overrideNotice.repeatOnOpen;
        if (!overrideNotice.enabled || StringUtils.isBlank(KotlinStrings.trim(message).toString())) {
            this.lastNoticeKey = "";
            return false;
        }
        String noticeKey = KotlinStrings.trim(overrideNotice.id).toString();
        if (StringUtils.isBlank(noticeKey)) {
            noticeKey = CollectionUtils.joinToString(ArrayUtils.asList(new String[]{KotlinStrings.trim(overrideNotice.title).toString(), KotlinStrings.trim(message).toString(), KotlinStrings.trim(overrideNotice.confirmText).toString(), String.valueOf(z)}), "|", null, 62);
        }
        // The same key is never shown twice in one activity instance, even with repeatOnOpen set.
        // repeatOnOpen only overrides the stored dismissal checked below.
        if (StringUtils.isBlank(noticeKey) || Objects.equals(this.lastNoticeKey, noticeKey)) {
            return false;
        }
        SharedPreferences sharedPreferences = this.prefs;
        // The stored dismissed_app_notice_id, with a missing value read as "", is compared with
        // the key. A notice that does not repeat shows only while the two differ.
        String dismissedId = sharedPreferences.getString("dismissed_app_notice_id", "");
        String dismissedKey = KotlinStrings.trim(dismissedId != null ? dismissedId : "").toString();
        if (z || !Objects.equals(dismissedKey, noticeKey)) {
            // The key is recorded before the dialog is scheduled. A second call before the dialog
            // appears therefore returns false and does not queue another dialog.
            this.lastNoticeKey = noticeKey;
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // Posting to the decor view defers the dialog until the main thread reaches
                    // the queued task. showNoticeDialog is called directly only when there is no
                    // window or decor view.
                    decorView.post(new ActionTask(this, noticeKey, overrideNotice, 9));
                    return true;
                }
            }
            showNoticeDialog(noticeKey, overrideNotice);
            return true;
        }
        return false;
    }

    /**
     * Shows the notice in the update-prompt layout. The finishing check matters because this can
     * run from a posted task after the activity has begun closing, when a dialog can no longer be
     * attached to its window.
     */
    public final void showNoticeDialog(String token, AppNotice notice) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View viewInflate = getLayoutInflater().inflate(R.layout.dialog_update_prompt, null);
        TextView textView = (TextView) viewInflate.findViewById(R.id.updateDialogTitle);
        View textView2 = (TextView) viewInflate.findViewById(R.id.updateDialogVersion);
        TextView textView3 = (TextView) viewInflate.findViewById(R.id.updateDialogMessage);
        View textView4 = (TextView) viewInflate.findViewById(R.id.updateDialogLaterBtn);
        TextView textView5 = (TextView) viewInflate.findViewById(R.id.updateDialogNowBtn);
        String title = KotlinStrings.trim(notice.title).toString();
        textView.setText(StringUtils.isBlank(title) ? "重要公告" : title);
        // 8 is View.GONE. Notices hide the version line and the later button, leaving a single
        // confirm button.
        textView2.setVisibility(8);
        textView3.setText(KotlinStrings.trim(notice.message).toString());
        // 17 is Gravity.CENTER and 4 is TEXT_ALIGNMENT_CENTER, so the message is centred both as a
        // block and line by line.
        textView3.setGravity(17);
        textView3.setTextAlignment(4);
        textView4.setVisibility(8);
        String buttonText = KotlinStrings.trim(notice.confirmText).toString();
        textView5.setText(StringUtils.isBlank(buttonText) ? "我知道了" : buttonText);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setView(viewInflate);
        // The dialog is cancelable, so back or a touch outside also closes it. AlertDialog runs
        // the dismiss listener on every dismissal path, cancel included.
        alertDialogBuilder.setCancelable(true);
        AlertDialog appDialogCreate = alertDialogBuilder.create();
        Window window = appDialogCreate.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background define the
            // dialog's shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        appDialogCreate.setOnDismissListener(new AppNoticeDismissListener(notice, this, token));
        textView5.setOnClickListener(new DismissListener(appDialogCreate, 13));
        appDialogCreate.show();
    }

    /**
     * Shows an update prompt when the config names a newer or required version, returning true
     * when a prompt was scheduled. 7 is this build's version code, the same value recordAppState
     * reports. The prompt is required when minSupportedVersionCode exceeds 7. Latest 9 with
     * minimum 8 gives a required prompt, latest 9 with minimum 0 an optional one, and latest 7
     * with minimum 0 none. force prompts again for a version already shown.
     */
    public final boolean checkAppUpdate(UpgradeInfo overrideConfig, boolean force) {
        if (overrideConfig == null) {
            ApiTracker.INSTANCE.init(this);
            overrideConfig = ApiTracker.currentConfig.upgrade;
        }
        int i = overrideConfig.latestVersionCode;
        // A code of 0 or less means there is no update information. Without force, a version
        // already prompted in this instance is skipped.
        if (i <= 0 || (!force && i == this.lastVersionCode)) {
            return false;
        }
        if (i > 0) {
            int i2 = overrideConfig.minSupportedVersionCode;
            boolean z2 = i2 > 0 && 7 < i2;
            if (z2 || i > 7) {
                Window window = getWindow();
                View decorView;
                // The posted task receives the config and the required flag. The direct fallback
                // also treats forceUpgrade as required.
                if (window != null && (decorView = window.getDecorView()) != null) {
                    decorView.post(new ResultUpdateTask(this, overrideConfig, z2, 8));
                } else {
                    Coroutines.showUpdateDialog(this, overrideConfig, z2 || overrideConfig.forceUpgrade);
                }
                // Recorded only when a prompt is scheduled, so the guard above compares against
                // the last version actually prompted.
                this.lastVersionCode = i;
                ((TextView) this.versionTextView$delegate.getValue()).setText("当前版本 v0.7.0");
                return true;
            }
        }
        ((TextView) this.versionTextView$delegate.getValue()).setText("当前版本 v0.7.0");
        return false;
    }

    /**
     * Refreshes the crash-report context. switchTab calls this on every change, so a report
     * carries the tab in use when the crash happened and the base URL ApiTracker gave at that
     * time.
     */
    public final void recordAppState() {
        CrashReporter.setContextValue("app_version_name", "0.7.0");
        CrashReporter.setContextValue("app_version_code", "7");
        CrashReporter.setContextValue("current_tab", this.currentTab.name());
        CrashReporter.setContextValue("api_base_url", ApiTracker.INSTANCE.getBaseUrl(this));
    }

    /**
     * Records the new tab, checks its navigation item and swaps panes. Ordinal 0 (CHAT) hides the
     * profile scroll view and shows the chat root and composer. Ordinal 2 (ME) shows the profile
     * and refreshes it. Ordinal 1, which selectNavItem maps to nav_community, only records the tab
     * and checks its item, without changing any pane here.
     */
    public final void switchTab(MainTab tab) {
        this.currentTab = tab;
        recordAppState();
        selectNavItem(tab);
        int iOrdinal = tab.ordinal();
        if (iOrdinal == 0) {
            MainBinding mainBinding = this.binding;
            ((ScrollView) mainBinding.scrollView).setVisibility(8);
            NativeChatController nativeChatController = this.nativeChatController;
            nativeChatController.chatRoot.setVisibility(0);
            nativeChatController.chatComposer.setVisibility(0);
            return;
        }
        if (iOrdinal != 2) {
            return;
        }
        showMeContent();
        refreshMeInfo();
    }

    /**
     * Checks the navigation item for the tab without it counting as a tap. An unknown ordinal
     * throws UnhandledItemException. An item that is already checked returns at once and leaves
     * suppressNavCallback untouched.
     */
    public final void selectNavItem(MainTab tab) {
        int i;
        int iOrdinal = tab.ordinal();
        if (iOrdinal == 0) {
            i = R.id.nav_chat;
        } else if (iOrdinal == 1) {
            i = R.id.nav_community;
        } else {
            if (iOrdinal != 2) {
                throw new UnhandledItemException();
            }
            i = R.id.nav_me;
        }
        MainBinding mainBinding = this.binding;
        MenuItem itemFindItem = ((BottomNavigationView) mainBinding.bottomNavigation).getMenu().findItem(i);
        if (itemFindItem.isChecked()) {
            return;
        }
        // The flag is raised only for the setChecked call and lowered right after, on the same
        // thread.
        this.suppressNavCallback = true;
        itemFindItem.setChecked(true);
        this.suppressNavCallback = false;
    }

    /**
     * Switches the bind form between phone and email, and does nothing once the profile is bound.
     * Anything other than "phone" becomes "email". The typed text is cleared and the hint and
     * keyboard follow the type: 3 is TYPE_CLASS_PHONE, 33 is text with the email-address
     * variation. The chips then show the choice and any message is hidden. str must not be null,
     * because equals is called on it.
     */
    public final void setBindContactType(String str) {
        MePayload mePayload = this.meProfile;
        if (mePayload == null || !mePayload.bound) {
            this.bindContactType = str.equals("phone") ? "phone" : "email";
            Editable text = getBindContactInput().getText();
            if (text != null) {
                text.clear();
            }
            getBindContactInput().setHint(getString(Objects.equals(this.bindContactType, "phone") ? R.string.me_bind_input_hint_phone : R.string.me_bind_input_hint_email));
            getBindContactInput().setInputType(Objects.equals(this.bindContactType, "phone") ? 3 : 33);
            boolean isPhone = Objects.equals(this.bindContactType, "phone");
            styleActionChip((TextView) this.meBindEmailButton$delegate.getValue(), !isPhone);
            styleActionChip((TextView) this.meBindPhoneButton$delegate.getValue(), isPhone);
            showBindMessage("", false);
        }
    }

    /**
     * Does the same chip, hint and keyboard switch for the account-switch form. It has no bound
     * check, keeps the typed text, and Objects.equals makes null fall back to email.
     */
    public final void setSwitchContactType(String str) {
        this.switchContactType = Objects.equals(str, "phone") ? "phone" : "email";
        getSwitchContactInput().setHint(getString(Objects.equals(this.switchContactType, "phone") ? R.string.me_switch_input_hint_phone : R.string.me_switch_input_hint_email));
        getSwitchContactInput().setInputType(Objects.equals(this.switchContactType, "phone") ? 3 : 33);
        styleActionChip((TextView) this.meSwitchEmailButton$delegate.getValue(), !Objects.equals(this.switchContactType, "phone"));
        styleActionChip((TextView) this.meSwitchPhoneButton$delegate.getValue(), Objects.equals(this.switchContactType, "phone"));
    }

    /**
     * Shows the profile scroll view and hides the chat pane. The bind and switch sections are
     * hidden each time, so an open form collapses whenever the tab is shown again.
     */
    public final void showMeContent() {
        MainBinding mainBinding = this.binding;
        ((ScrollView) mainBinding.scrollView).setVisibility(0);
        ((View) this.meBindSection$delegate.getValue()).setVisibility(8);
        ((View) this.meSwitchSection$delegate.getValue()).setVisibility(8);
        NativeChatController nativeChatController = this.nativeChatController;
        nativeChatController.chatRoot.setVisibility(8);
        nativeChatController.chatComposer.setVisibility(8);
    }

    /**
     * Refreshes the profile cache-first: a readable me_cache is bound at once, otherwise the
     * loading text replaces the content. Either way, background work is queued on
     * backgroundExecutor with the cached payload, which is null when there was no cache or it
     * failed to parse.
     */
    public final void refreshMeInfo() {
        showMeContent();
        SharedPreferences sharedPreferences = this.prefs;
        String cached = sharedPreferences.getString("me_cache", "");
        String cachedJson = KotlinStrings.trim(cached != null ? cached : "").toString();
        MePayload cachedPayload;
        if (!StringUtils.isBlank(cachedJson)) {
            try {
                cachedPayload = parseMeInfo(new JSONObject(cachedJson));
            } catch (Exception e) {
                AtomicBoolean atomicBoolean = CrashReporter.sending;
                CrashReporter.reportHandledException("me.cache_parse", e, MapUtils.mapOf(new DateFilterOption("cache_size", String.valueOf(cachedJson.length()))));
                cachedPayload = null;
            }
        } else {
            cachedPayload = null;
        }
        if (cachedPayload != null) {
            bindMeInfo(cachedPayload);
        } else {
            MainBinding mainBinding = this.binding;
            ((TextView) mainBinding.statusText).setVisibility(0);
            MainBinding mainBinding2 = this.binding;
            ((TextView) mainBinding2.statusText).setText(getString(R.string.me_loading));
            MainBinding mainBinding3 = this.binding;
            ((LinearLayout) mainBinding3.contentContainer).setVisibility(8);
        }
        // Queued after the UI update, so the user sees cached data or the loading text while the
        // task waits or runs.
        this.backgroundExecutor.execute(new ActionRunnable3(this, 26, cachedPayload));
    }

    /**
     * Requests /api/me and returns the parsed payload. It returns null for a non-HTTP connection,
     * for a status outside 200 to 299, or for any exception inside the try. Failures while
     * building the URL or opening the connection escape as IOException. The method does blocking
     * network I/O, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public final MePayload fetchMeInfo() throws IOException {
        // The URL is built from ApiTracker's base and passed through prepareUrl. The same prepared
        // string is then used for tracking, headers and error reports.
        String requestUrl = ConnectionHelper.prepareUrl(this, ApiTracker.INSTANCE.buildUrl(this, "/api/me"));
        URLConnection uRLConnectionOpenConnection = new URL(requestUrl).openConnection();
        HttpURLConnection httpURLConnection = uRLConnectionOpenConnection instanceof HttpURLConnection ? (HttpURLConnection) uRLConnectionOpenConnection : null;
        if (httpURLConnection == null) {
            return null;
        }
        try {
            httpURLConnection.setRequestMethod("GET");
            // Connecting and reading each wait at most 10 seconds, so a server that never answers
            // ends in a timeout caught below.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            ConnectionHelper.applyHeaders(this, httpURLConnection, requestUrl);
            int responseCode = httpURLConnection.getResponseCode();
            // Every response is counted as a success or a failure for this URL. Only 2xx counts as
            // success, so a 304 or a 401 counts as a failure and returns null.
            if (200 <= responseCode && responseCode < 300) {
                ApiTracker.markSuccess(this, requestUrl);
            } else {
                ApiTracker.markFailure(this, requestUrl);
            }
            if (200 > responseCode || responseCode >= 300) {
                return null;
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            Charset charset = Charsets.UTF_8;
            // The body is decoded as UTF-8 whatever charset the response declares.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String body;
            try {
                // On a read error the reader is closed with that error kept as the primary one,
                // then rethrown. The outer catch turns it into a failure mark, a report and a null
                // result.
                body = IoUtils.readText(bufferedReader);
            } catch (Throwable readError) {
                CloseUtils.closeFinally(bufferedReader, readError);
                throw readError;
            }
            bufferedReader.close();
            // Malformed JSON throws JSONException here, which also ends in the outer catch.
            JSONObject jSONObject = new JSONObject(body);
            // The response hook sees the connection and the parsed body before the payload is
            // built.
            ConnectionHelper.handleResponse(this, httpURLConnection, jSONObject, requestUrl);
            return parseMeInfo(jSONObject);
        } catch (Exception e) {
            ApiTracker tracker = ApiTracker.INSTANCE;
            ApiTracker.markFailure(this, requestUrl);
            AtomicBoolean atomicBoolean = CrashReporter.sending;
            CrashReporter.reportHandledException("me.fetch", e, MapUtils.mapOf(new DateFilterOption("request_url", requestUrl)));
            return null;
        } finally {
            // Disconnect runs on every path once the connection is open, including the early null
            // return.
            httpURLConnection.disconnect();
        }
    }

    /**
     * Maps /api/me JSON, or the me_cache copy written by saveMeCache, to an MePayload. Missing
     * strings read as "" and missing numbers as 0, following optString and optInt defaults.
     * user_level falls back to badge, and bound falls back to whether contact has text. A
     * throwable is rethrown unchanged through sneakyThrow.
     */
    public final MePayload parseMeInfo(JSONObject json) {
        try {
            JSONObject usageStats = json.optJSONObject("usage_stats");
            String inviteCode = json.optString("invite_code");
            String inviteLink = JsonUtils.optStringChecked(json, "invite_link", "optString(...)");
            String inviteRewardNote = JsonUtils.optStringChecked(json, "invite_reward_note", "optString(...)");
            String bindRewardNote = normalizeLevelText(json.opt("bind_reward_note"));
            String rawLevel = json.optString("user_level");
            if (StringUtils.isBlank(rawLevel)) {
                rawLevel = json.optString("badge");
            }
            String userLevel = KotlinStrings.trim(rawLevel).toString();
            String avatarUrl = JsonUtils.optStringChecked(json, "avatar_url", "optString(...)");
            // video_play_count is read only as the fallback for community_navigation_count below.
            // Without usage_stats, all four usage numbers are 0.
            int videoPlayCount = usageStats != null ? usageStats.optInt("video_play_count", 0) : 0;
            String nickname = json.optString("nickname");
            String contact = JsonUtils.optStringAfterCheck(nickname, "optString(...)", json, "contact", "optString(...)");
            String rawContact = json.optString("contact");
            // A response that omits bound but has a contact counts as bound; an explicit false
            // still wins.
            boolean bound = json.optBoolean("bound", !StringUtils.isBlank(rawContact));
            String contactType = json.optString("contact_type");
            int totalQuota = json.optInt("total_quota", 0);
            int usedQuota = json.optInt("free_quota_used", 0);
            int remainingQuota = json.optInt("remaining_quota", 0);
            int searchCount = usageStats != null ? usageStats.optInt("search_count", 0) : 0;
            int navigationCount = usageStats != null ? usageStats.optInt("community_navigation_count", videoPlayCount) : 0;
            int contactViewCount = usageStats != null ? usageStats.optInt("place_contact_view_count", 0) : 0;
            int inviteCount = json.optInt("invite_count", 0);
            int inviteRewardTotal = json.optInt("invite_reward_total", 0);
            // Without an invite_link, the link is built from the trimmed code, URL-encoded as
            // UTF-8, so a code of "AB 12" appears as "AB+12" in the query. A blank code gives "".
            // saveMeCache never stores invite_link, so a cached profile always takes this path.
            if (StringUtils.isBlank(inviteLink)) {
                String trimmedCode = KotlinStrings.trim(inviteCode).toString();
                if (StringUtils.isBlank(trimmedCode)) {
                    inviteLink = "";
                } else {
                    inviteLink = JsonUtils.concat("https://app.example/chat?invite=", URLEncoder.encode(trimmedCode, "UTF-8"));
                }
            }
            // The reward note falls back to a resource string, and bindMeInfo applies the same
            // fallback again.
            if (StringUtils.isBlank(inviteRewardNote)) {
                inviteRewardNote = getString(R.string.me_invite_reward_note);
            }
            // The growth hint is normalized like the bind reward note, so a JSON null or blank
            // value becomes "" and bindMeInfo computes the hint from invites.
            String growthHint = normalizeLevelText(json.opt("level_growth_hint"));
            int postReplyUnreadCount = json.optInt("post_reply_unread_count", 0);
            // Argument order must match MePayload's constructor, which takes twenty positional
            // values of mixed types. Swapping two strings or two ints still compiles but puts data
            // in the wrong fields.
            return new MePayload(nickname, contact, bound, contactType, totalQuota, usedQuota, remainingQuota, searchCount, navigationCount, contactViewCount, inviteCode, inviteCount, userLevel, avatarUrl, inviteRewardTotal, inviteLink, inviteRewardNote, growthHint, bindRewardNote, postReplyUnreadCount);
        } catch (Throwable throwable) {
            // Any throwable propagates unchanged, including the checked
            // UnsupportedEncodingException that URLEncoder declares. refreshMeInfo's catch of
            // Exception covers the cache path.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Pushes a payload into the profile views and form state, and also stores it as meProfile. It
     * hides the loading text, shows the content and hides the bind and switch sections. Then it
     * fills the header, the stats, the invite data, the unread badge and the bind form, replacing
     * blank texts with resource strings. contactType must not be null because equals is called on
     * it. Payloads from parseMeInfo satisfy this, since optString never returns null.
     */
    public final void bindMeInfo(MePayload info) {
        this.meProfile = info;
        MainBinding mainBinding = this.binding;
        ((TextView) mainBinding.statusText).setVisibility(8);
        MainBinding mainBinding2 = this.binding;
        ((LinearLayout) mainBinding2.contentContainer).setVisibility(0);
        ((View) this.meBindSection$delegate.getValue()).setVisibility(8);
        ((View) this.meSwitchSection$delegate.getValue()).setVisibility(8);
        TextView meNicknameView = getMeNicknameView();
        String str = info.nickname;
        boolean z = info.bound;
        String str2 = info.contactType;
        String inviteLink = info.inviteLink;
        String inviteRewardNote = info.inviteRewardNote;
        String inviteCode = info.inviteCode;
        String contact = info.contact;
        String avatarUrl = info.avatarUrl;
        int i = info.inviteCount;
        String growthHint = info.levelGrowthHint;
        String levelText = info.userLevel;
        String nickname = str;
        if (StringUtils.isBlank(str)) {
            str = getString(R.string.me_unknown);
        }
        meNicknameView.setText(str);
        // The level label uses the default tier name "萌新" when user_level and badge were both
        // blank.
        getMeLevelView().setText("等级：".concat(StringUtils.isBlank(levelText) ? "萌新" : levelText));
        TextView textView = this.meLevelText;
        if (textView != null) {
            Integer zero = 0;
            String hintText = KotlinStrings.trim(growthHint).toString();
            // Without a server hint, the hint comes from invites over six tiers with minimums of
            // 0, 1, 5, 15, 30 and 60, and a negative count is treated as 0. With 3 invites the
            // next tier is "进阶" at 5, so the text asks for 2 more. With 0 invites it is "活跃" at 1,
            // using the "1 人" wording. From 60 invites up no tier is left, and the top-level
            // message shows the total.
            if (StringUtils.isBlank(hintText)) {
                int invites = i < 0 ? 0 : i;
                LevelTier[] tiers = new LevelTier[6];
                tiers[0] = new LevelTier("萌新", zero, zero);
                tiers[1] = new LevelTier("活跃", 1, 4);
                tiers[2] = new LevelTier("进阶", 5, 14);
                tiers[3] = new LevelTier("资深", 15, 29);
                tiers[4] = new LevelTier("精英", 30, 59);
                tiers[5] = new LevelTier("元老", 60, Integer.MAX_VALUE);
                // The next tier is the first one whose threshold is above the current invite count.
                LevelTier nextTier = null;
                Iterator iterator = ArrayUtils.asList(tiers).iterator();
                while (iterator.hasNext()) {
                    LevelTier tier = (LevelTier) iterator.next();
                    if (invites < ((Integer) tier.minInvites).intValue()) {
                        nextTier = tier;
                        break;
                    }
                }
                if (nextTier == null) {
                    hintText = JsonUtils.surround(invites, "已达最高等级，累计邀请 ", " 人");
                } else {
                    int remaining = ((Integer) nextTier.minInvites).intValue() - invites;
                    if (remaining < 0) {
                        remaining = 0;
                    }
                    hintText = "再邀请 " + (remaining == 1 ? "1 人" : remaining + " 人") + " 可升级为" + nextTier.name;
                }
            }
            textView.setText(hintText);
        }
        // Runs only when the header was rebuilt. The avatar gets the nickname (or the unknown
        // label) and the avatar URL, plus the contact, or the nickname when the contact is blank.
        // The level text is passed into the avatar only when there is no URL.
        if (this.meAvatarContainer != null) {
            boolean noAvatar = StringUtils.isBlank(avatarUrl);
            int[] avatarColors = AvatarFactory.avatarColors;
            String displayName = StringUtils.isBlank(nickname) ? getString(R.string.me_unknown) : nickname;
            String str4 = info.avatarUrl;
            String badgeText = noAvatar ? levelText : "";
            View avatarView = AvatarFactory.createAvatarView(this, displayName, str4, badgeText, 56, StringUtils.isBlank(contact) ? nickname : contact, AvatarShape.ROUNDED, 0.34f);
            FrameLayout frameLayout = this.meAvatarImageHost;
            // The host is emptied first, so repeated binds leave exactly one avatar view.
            frameLayout.removeAllViews();
            FrameLayout frameLayout2 = this.meAvatarImageHost;
            frameLayout2.addView(avatarView, new FrameLayout.LayoutParams(-1, -1));
            View levelBadge = AvatarFactory.createBadgeView(56, this, levelText);
            FrameLayout avatarContainer = this.meAvatarContainer;
            // The old badge is found by its tag and removed before a new one is added, so
            // rebinding never stacks badges. A null badge leaves none at all.
            View viewFindViewWithTag = avatarContainer.findViewWithTag("me_avatar_badge");
            if (viewFindViewWithTag != null) {
                avatarContainer.removeView(viewFindViewWithTag);
            }
            if (levelBadge != null) {
                levelBadge.setTag("me_avatar_badge");
                avatarContainer.addView(levelBadge, AvatarFactory.createBadgeLayoutParams(this, 56));
            }
        }
        ((TextView) this.meTotalQuotaView$delegate.getValue()).setText(String.valueOf(info.totalQuota));
        ((TextView) this.meUsedQuotaView$delegate.getValue()).setText(String.valueOf(info.usedQuota));
        ((TextView) this.meRemainingQuotaView$delegate.getValue()).setText(String.valueOf(info.remainingQuota));
        ((TextView) this.meSearchCountView$delegate.getValue()).setText(String.valueOf(info.chatCount));
        ((TextView) this.meVideoPlayCountView$delegate.getValue()).setText(String.valueOf(info.navigationCount));
        ((TextView) this.meContactViewCountView$delegate.getValue()).setText(String.valueOf(info.contactCount));
        TextView inviteCodeView = (TextView) this.meInviteCodeView$delegate.getValue();
        if (StringUtils.isBlank(inviteCode)) {
            inviteCode = getString(R.string.me_unknown);
        }
        inviteCodeView.setText(inviteCode);
        ((TextView) this.meInviteCountView$delegate.getValue()).setText(String.valueOf(i));
        ((TextView) this.meInviteRewardView$delegate.getValue()).setText(String.valueOf(info.inviteRewardTotal));
        TextView inviteRewardNoteView = (TextView) this.meInviteRewardNoteView$delegate.getValue();
        if (StringUtils.isBlank(inviteRewardNote)) {
            inviteRewardNote = getString(R.string.me_invite_reward_note);
        }
        inviteRewardNoteView.setText(inviteRewardNote);
        TextView inviteLinkView = (TextView) this.meInviteLinkView$delegate.getValue();
        if (StringUtils.isBlank(inviteLink)) {
            inviteLink = getString(R.string.me_invite_link_unavailable);
        }
        inviteLinkView.setText(inviteLink);
        // A negative count is treated as 0, and 0 hides the badge. A count of 5 shows "5", and 150
        // shows "99+".
        int unreadCount = info.postReplyUnreadCount;
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        LazyHolder unreadBadge = this.meUnreadBadge$delegate;
        if (unreadCount <= 0) {
            ((TextView) unreadBadge.getValue()).setVisibility(8);
        } else {
            ((TextView) unreadBadge.getValue()).setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            ((TextView) unreadBadge.getValue()).setVisibility(0);
        }
        // Only "phone" or "email" from the server replaces the form type. Any other value, such as
        // "" from a cached profile with no contact_type, keeps the current type. str2 ends up
        // equal to the stored bindContactType either way.
        this.bindContactType = (str2.equals("phone") || str2.equals("email")) ? str2 : this.bindContactType;
        String bindRewardNote = info.bindRewardNote;
        if (!str2.equals("phone") && !str2.equals("email")) {
            str2 = this.bindContactType;
        }
        this.bindContactType = str2;
        // A bound profile shows the phone or email status for its type, and an unbound one shows
        // the unbound status.
        String string = z ? str2.equals("phone") ? getString(R.string.me_bind_status_phone) : getString(R.string.me_bind_status_email) : getString(R.string.me_bind_status_unbound);
        ((TextView) this.meBindStatusView$delegate.getValue()).setText(string);
        String trimmedRewardNote = KotlinStrings.trim(bindRewardNote).toString();
        // The bind reward note is visible only while the profile is unbound and the note has text.
        boolean z2 = !z && !StringUtils.isBlank(trimmedRewardNote);
        ((TextView) this.meBindRewardNoteView$delegate.getValue()).setVisibility(z2 ? 0 : 8);
        ((TextView) this.meBindRewardNoteView$delegate.getValue()).setText(trimmedRewardNote);
        // A bound profile locks the bind field and button and shows the bound contact. An unbound
        // one gets an empty, editable field.
        getBindContactInput().setEnabled(!z);
        getBindContactInput().setFocusable(!z);
        getBindContactInput().setFocusableInTouchMode(!z);
        getBindContactInput().setClickable(!z);
        getBindContactInput().setCursorVisible(!z);
        getBindSubmitButton().setEnabled(!z);
        getBindSubmitButton().setText(getString(z ? R.string.me_bind_submit_done : R.string.me_bind_submit));
        getBindContactInput().setText(z ? contact : "");
        getBindContactInput().setHint(getString(str2.equals("phone") ? R.string.me_bind_input_hint_phone : R.string.me_bind_input_hint_email));
        getBindContactInput().setInputType(str2.equals("phone") ? 3 : 33);
        boolean isPhone = Objects.equals(this.bindContactType, "phone");
        styleActionChip((TextView) this.meBindEmailButton$delegate.getValue(), !isPhone);
        styleActionChip((TextView) this.meBindPhoneButton$delegate.getValue(), isPhone);
        // The switch form follows the same type, keeping its own typed text.
        setSwitchContactType(str2);
    }

    /**
     * A blank message empties and hides the view. Any other message is shown in the error or
     * success colour, and the colour is set only in that case.
     */
    public final void showBindMessage(String message, boolean error) {
        TextView bindMessageView = getBindMessageView();
        if (StringUtils.isBlank(message)) {
            bindMessageView.setText("");
            bindMessageView.setVisibility(8);
        } else {
            bindMessageView.setVisibility(0);
            bindMessageView.setText(message);
            bindMessageView.setTextColor(ColorCompat.getColor(this, error ? R.color.yule_error_text : R.color.yule_success_text));
        }
    }

    /**
     * Follows the same rules as showBindMessage, for the switch form's message view.
     */
    public final void showSwitchMessage(String message, boolean error) {
        TextView switchMessageView = getSwitchMessageView();
        if (StringUtils.isBlank(message)) {
            switchMessageView.setText("");
            switchMessageView.setVisibility(8);
        } else {
            switchMessageView.setVisibility(0);
            switchMessageView.setText(message);
            switchMessageView.setTextColor(ColorCompat.getColor(this, error ? R.color.yule_error_text : R.color.yule_success_text));
        }
    }

    /**
     * Writes the payload to me_cache as JSON, using the keys parseMeInfo reads, so refreshMeInfo
     * can bind it on the next visit. invite_link and video_play_count are not written: parsing
     * rebuilds the link from invite_code, and community_navigation_count is stored, so its
     * fallback is not needed. A JSONException from put propagates unchanged through sneakyThrow.
     * apply writes asynchronously.
     */
    public final void saveMeCache(MePayload info) {
        try {
            String string = new JSONObject().put("nickname", info.nickname).put("contact", info.contact).put("bound", info.bound).put("contact_type", info.contactType).put("total_quota", info.totalQuota).put("free_quota_used", info.usedQuota).put("remaining_quota", info.remainingQuota).put("invite_code", info.inviteCode).put("invite_count", info.inviteCount).put("user_level", info.userLevel).put("avatar_url", info.avatarUrl).put("invite_reward_total", info.inviteRewardTotal).put("invite_reward_note", info.inviteRewardNote).put("level_growth_hint", info.levelGrowthHint).put("bind_reward_note", info.bindRewardNote).put("post_reply_unread_count", info.postReplyUnreadCount).put("usage_stats", new JSONObject().put("search_count", info.chatCount).put("community_navigation_count", info.navigationCount).put("place_contact_view_count", info.contactCount)).toString();
            SharedPreferences sharedPreferences = this.prefs;
            sharedPreferences.edit().putString("me_cache", string).apply();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Selected chips get the filled background with on-accent text, and unselected ones the
     * outline background with soft accent text. Calling it for two chips with opposite flags shows
     * a single choice.
     */
    public final void styleActionChip(TextView button, boolean selected) {
        button.setBackground(DrawableHelper.getDrawable(this, selected ? R.drawable.me_action_chip_background : R.drawable.chat_outline_action_background));
        button.setTextColor(ColorCompat.getColor(this, selected ? R.color.yule_text_on_accent : R.color.yule_accent_soft));
    }

    /**
     * Multiplies by the display density and truncates toward zero. At 2.625, 12dp is 31.5 and
     * becomes 31px, and 56dp becomes 147px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never throws ClassCastException and the
        // original throwable propagates as it is. Callers write throw sneakyThrow(...) only to
        // satisfy flow analysis, since this method never returns.
        throw (T) thrown;
    }
}
