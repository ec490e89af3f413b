/*
 * Robolectric tests that drive the app's splash, main screen tabs, profile, account bind and
 * recovery, notices, update prompt and download, help, user level, favourites, web page and chat
 * against a local HTTP backend from TestBackend. Each test builds activities with Robolectric,
 * clicks their views, then pumps the main looper through run or await while background threads
 * answer. The checks read views, toasts, dialogs, the clipboard, started intents, the app's
 * SharedPreferences and the backend's own view of the profile through me(). setUp must run first:
 * it gets the backend's base URL and clears ApiTracker.currentConfig, so any config that
 * cacheConfig writes is read again.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ApiTracker;
import app.ui.CloseUtils;
import app.ui.ConnectionHelper;
import app.ui.WebPageClient;

/** The jobs of the main screen, splash, account, user level, help, web page and update download. */
@RunWith(RobolectricTestRunner.class)
public class MainAccountJobsTest {
    /**
     * The Robolectric application, used for prefs, string resources, the clipboard service and the
     * package manager.
     */
    private Application app;
    /**
     * Base URL returned by TestBackend.fresh(); cached configs, expected URLs and direct backend
     * reads are all built on it.
     */
    private String base;

    @Before
    public void setUp() {
        // Gets the backend's base URL for this test. tearDown stops the backend again.
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
        // The config is loaded once per process; each test starts from its own prefs.
        ApiTracker.currentConfig = null;
    }

    @After
    public void tearDown() {
        // Some tests stop the backend themselves to force failures; the stop here still runs after
        // every test.
        TestBackend.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void splashSelectsTheFirstAnsweringServerAndOpensTheMainScreen() throws Exception {
        // The first listed server is a loopback port the test expects to refuse connections. So
        // the splash must fall through to base, and the later check that active_api_base_url
        // equals base proves that the dead entry was skipped.
        cacheConfig(new JSONObject().put("api_base_urls", new JSONArray().put("http://127.0.0.1:1").put(base)));
        // The launcher activity is resolved from the launch intent instead of being named, so the
        // test follows whatever the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // Polls for up to 100 rounds, each about 40 ms of real sleep plus 100 ms of looper time,
        // until the splash starts its next activity. If it never does, next stays null and the
        // next assertion fails.
        for (int i = 0; i < 100 && next == null; i++) {
            run(1);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The chosen server is saved, the runtime config URL is derived from it (base +
        // "/api/app/runtime-config"), and the startup retry flag ends cleared.
        assertEquals(base, prefs().getString("active_api_base_url", ""));
        assertEquals(base + "/api/app/runtime-config", prefs().getString("runtime_config_url", ""));
        assertFalse(prefs().getBoolean("startup_server_retry_pending", false));
    }

    @Test
    public void mainScreenPreloadsCommunityHomeAndProfile() throws Exception {
        main(new Intent());
        // The preload writes to a separate prefs file, not to yule_shell_prefs.
        SharedPreferences channels = app.getSharedPreferences("city_channels_order", 0);
        // The invite cache timestamp is used as the sign that the preload finished. After that,
        // the cached invite count and prompt text are compared with the backend's profile.
        await(() -> channels.contains("channels_invite_cache_at"));
        assertTrue(new JSONObject(channels.getString("channels_home_cache", "")).length() > 0);
        assertEquals(me().getInt("invite_count"), channels.getInt("channels_invite_count", -1));
        assertEquals(me().getJSONObject("vet_chat_access_prompt").getString("text"), channels.getString("channels_invite_prompt", null));
    }

    @Test
    public void tabsSwitchBetweenChatMeAndCommunity() throws Exception {
        MainActivity main = main(new Intent());
        View chatRoot = main.findViewById(R.id.chatRoot);
        View meScroll = main.findViewById(R.id.meScrollView);
        // isShown needs the view and all its ancestors to be visible, so these checks show which
        // tab container is actually on screen. Chat is the default tab.
        assertTrue(chatRoot.isShown());
        assertFalse(meScroll.isShown());

        main.findViewById(R.id.nav_me).performClick();
        run(5);
        assertTrue(meScroll.isShown());
        assertFalse(chatRoot.isShown());

        main.findViewById(R.id.nav_chat).performClick();
        run(2);
        assertTrue(chatRoot.isShown());
        assertFalse(meScroll.isShown());

        // Community does not switch tabs in place; it starts CityChannelsActivity.
        main.findViewById(R.id.nav_community).performClick();
        assertEquals(CityChannelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsCachedDataThenFreshData() throws Exception {
        // Seeds the profile cache before launch with values the backend does not hold, so the
        // first screen can only have come from the cache.
        prefs().edit().putString("me_cache", new JSONObject().put("nickname", "旧昵称").put("invite_code", "OLD1").toString()).commit();
        // The fresh profile is read while the backend is still up, so the expected values are
        // known before it is stopped.
        JSONObject me = me();
        TestBackend.stop();
        // The controller is kept so the activity can later be paused and resumed. extra_open_me
        // opens the 我的 tab directly.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_open_me", true)).setup();
        MainActivity main = controller.get();
        // With the backend down, ten rounds give the failed fetch time to settle; the cached
        // content must still be shown.
        run(10);
        TextView nickname = main.findViewById(R.id.meNicknameValue);
        assertEquals("旧昵称", nickname.getText().toString());
        assertEquals("OLD1", text(main, R.id.meInviteCodeValue));
        assertTrue(main.findViewById(R.id.meContentContainer).isShown());

        // Back on the screen with the server answering: the fresh profile replaces the cached one.
        TestBackend.fresh();
        // Resuming makes the screen fetch the profile again, now from a running backend.
        controller.pause().resume();
        await(() -> nickname.getText().toString().equals(me.optString("nickname")));
        assertEquals(me.getString("invite_code"), text(main, R.id.meInviteCodeValue));
        assertEquals(String.valueOf(me.getInt("remaining_quota")), text(main, R.id.meRemainingQuotaValue));
        // The level label is the prefix "等级：" followed by the backend's user_level.
        assertEquals("等级：" + me.getString("user_level"), main.getMeLevelView().getText().toString());
        // A successful fetch also overwrites me_cache with the fresh profile.
        assertEquals(me.getString("nickname"), new JSONObject(prefs().getString("me_cache", "")).getString("nickname"));
    }

    @Test
    public void editNickname() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.meEditNicknameBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogNicknameInput)).setText("  夜猫子  ");
        dialog.findViewById(R.id.dialogSaveBtn).performClick();
        // The dialog closes right on save, before the request answers; the await below waits for
        // the shown value to change.
        assertFalse(dialog.isShowing());

        TextView nickname = main.findViewById(R.id.meNicknameValue);
        await(() -> nickname.getText().toString().equals("夜猫子"));
        assertEquals("夜猫子", me().getString("nickname"));
        assertEquals(app.getString(R.string.me_nickname_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatarUploadsThePickedImageAsWebp() throws Exception {
        MainActivity main = meTab();
        View avatar = main.meAvatarContainer;
        avatar.performClick();
        // Tapping the avatar asks the system for any image through ACTION_GET_CONTENT, with a
        // result expected.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Returns a file Uri of a generated PNG as the picked image.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile())));
        // The avatar is disabled as soon as the upload starts and enabled again when it ends, so
        // awaiting isEnabled waits for the whole upload.
        assertFalse(avatar.isEnabled());
        await(avatar::isEnabled);

        String avatarUrl = me().getString("avatar_url");
        // The new avatar URL lies under the backend's /uploads/ path, so the stored bytes can be
        // fetched and checked.
        assertTrue(avatarUrl, avatarUrl.startsWith(base + "/uploads/"));
        byte[] uploaded = get(avatarUrl);
        // A WebP file is a RIFF container: "RIFF" at bytes 0 to 3 and "WEBP" at bytes 8 to 11.
        // Bytes 4 to 7 hold the size and are skipped.
        assertEquals("RIFF", new String(uploaded, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WEBP", new String(uploaded, 8, 4, StandardCharsets.US_ASCII));
        // 25600 bytes is 25 KiB, the upper bound the uploaded image must fit.
        assertTrue(String.valueOf(uploaded.length), uploaded.length <= 25600);
        assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
        // The cache is updated with the new URL as well.
        assertEquals(avatarUrl, new JSONObject(prefs().getString("me_cache", "")).getString("avatar_url"));
    }

    @Test
    public void copyInviteLink() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.meCopyInviteBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the backend's invite_link exactly.
        assertEquals(me().getString("invite_link"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.me_invite_link_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAContactFromTheMeTab() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.meBindEntryRow).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The 我的 tab opens AccountActionActivity in bind mode through the extra_mode extra. The
        // same intent is reused to build that activity.
        assertEquals("bind", intent.getStringExtra("extra_mode"));

        AccountActionActivity bind = Robolectric.buildActivity(AccountActionActivity.class, intent).setup().get();
        // pendingState becomes non-null once the activity has loaded the current binding, so the
        // form is ready to use.
        await(() -> bind.pendingState != null);
        assertEquals(app.getString(R.string.me_bind_status_unbound), bind.statusText.getText().toString());
        // No type button is pressed. The backend records the contact as an email, which the later
        // check on contact_type shows.
        bind.contactInput.setText("night.owl@example.com");
        bind.submitButton.performClick();
        // A successful bind finishes the activity.
        await(bind::isFinishing);

        JSONObject me = me();
        assertEquals("night.owl@example.com", me.getString("contact"));
        assertEquals("email", me.getString("contact_type"));
        assertTrue(me.getBoolean("bound"));
    }

    @Test
    public void recoverAnAccountByItsBoundPhone() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.meRecoverEntryRow).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("recover", intent.getStringExtra("extra_mode"));
        // The cache exists before recovery, so its removal later can only come from the recovery.
        assertTrue(prefs().contains("me_cache"));

        AccountActionActivity recover = Robolectric.buildActivity(AccountActionActivity.class, intent).setup().get();
        await(() -> recover.pendingState != null);
        // The phone button switches the form to phone input before the number is typed. The dashes
        // in the number are accepted.
        recover.phoneButton.performClick();
        recover.contactInput.setText("138-0000-1001");
        recover.submitButton.performClick();
        await(recover::isFinishing);

        // After recovery the device acts as the recovered account u1001, and the cached profile of
        // the old account is dropped.
        assertEquals("u1001", me().getString("user_id"));
        assertFalse(prefs().contains("me_cache"));
    }

    @Test
    public void appNoticeIsShownUntilDismissed() throws Exception {
        // Notice with an id and no repeat flag; its dialog reuses the update dialog's layout ids.
        cacheConfig(new JSONObject().put("notice", new JSONObject().put("enabled", true).put("id", "n1")
                .put("title", "停机维护").put("message", "今晚 2 点维护").put("confirm_text", "好的")));
        MainActivity main = main(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("停机维护", ((TextView) dialog.findViewById(R.id.updateDialogTitle)).getText().toString());
        assertEquals("今晚 2 点维护", ((TextView) dialog.findViewById(R.id.updateDialogMessage)).getText().toString());
        TextView ok = dialog.findViewById(R.id.updateDialogNowBtn);
        assertEquals("好的", ok.getText().toString());
        ok.performClick();
        run(1);
        assertFalse(dialog.isShowing());
        // Confirming stores the notice id, which stops the same notice from showing again.
        assertEquals("n1", prefs().getString("dismissed_app_notice_id", ""));

        main.finish();
        // reset clears Robolectric's dialog record, so a null latest dialog after relaunch means
        // no dialog was opened.
        ShadowDialog.reset();
        main(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updatePromptOpensTheDownloadAndTheManualCheckPromptsAgain() throws Exception {
        // latest_version_code 9 is newer than the app, so the prompt appears on launch. There is
        // no min_supported_version_code, so the prompt is optional.
        cacheConfig(new JSONObject().put("upgrade", new JSONObject().put("latest_version_code", 9)
                .put("upgrade_title", "新版来了").put("upgrade_message", "更快更稳"))
                .put("download_urls", new JSONArray().put(base + "/downloads/yule-update.apk")));
        MainActivity main = main(new Intent());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("新版来了", ((TextView) prompt.findViewById(R.id.updateDialogTitle)).getText().toString());
        // The version line shows the app's current name v0.7.0 and the latest code as "v9".
        assertEquals("当前版本 v0.7.0，新版本 v9", ((TextView) prompt.findViewById(R.id.updateDialogVersion)).getText().toString());
        // The Later button is visible because the update is not forced.
        assertTrue(prompt.findViewById(R.id.updateDialogLaterBtn).isShown());
        prompt.findViewById(R.id.updateDialogNowBtn).performClick();
        assertFalse(prompt.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The default true makes this check fail if the extra is missing. The optional prompt must
        // pass force=false.
        assertFalse(download.getBooleanExtra("force", true));

        // The same version prompts again only when the user asks.
        main.findViewById(R.id.nav_me).performClick();
        run(3);
        // Clears the dialog record so the await below sees only a dialog opened by the manual
        // check.
        ShadowDialog.reset();
        main.findViewById(R.id.meCheckUpdateBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("当前版本 v0.7.0，新版本 v9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.updateDialogVersion)).getText().toString());
    }

    @Test
    public void manualUpdateCheckSaysWhenTheServersConfigCouldNotBeHad() throws Exception {
        // No cached config: the stand-in's unsigned config is refused, so the check can't know.
        MainActivity main = main(new Intent());
        main.findViewById(R.id.nav_me).performClick();
        run(3);
        main.findViewById(R.id.meCheckUpdateBtn).performClick();
        // Waits until the latest toast shows the check-failed text; until then the comparison
        // stays false.
        await(() -> "检查更新失败，请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void apkDownloadShowsProgressAndOpensTheInstaller() throws Exception {
        // The first download URL is expected to fail, as missing.apk returns 404 in the error
        // test. Success here shows the activity falls back to the second URL.
        cacheConfig(new JSONObject().put("upgrade", new JSONObject().put("latest_version_code", 9))
                .put("download_urls", new JSONArray().put(base + "/downloads/missing.apk").put(base + "/downloads/yule-update.apk")));
        // Allowing package installs lets the activity go on to the installer instead of stopping
        // at the install permission.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateDownloadActivity activity = Robolectric.buildActivity(UpdateDownloadActivity.class, new Intent().putExtra("force", false)).setup().get();
        assertEquals("当前版本 v0.7.0，新版本 v9", activity.binding.versionText.getText().toString());

        // apkFile is set only when the download completes, so this waits for the whole transfer.
        await(() -> activity.apkFile != null);
        assertEquals("100%", activity.binding.percentText.getText().toString());
        assertEquals(100, activity.binding.progressBar.getProgress());
        assertEquals("下载完成", activity.binding.statusText.getText().toString());
        // The saved file has exactly the length the backend serves for that URL, so it was not cut
        // short.
        assertEquals(get(base + "/downloads/yule-update.apk").length, activity.apkFile.length());
        assertEquals("立即安装", activity.binding.actionButton.getText().toString());

        // Once the download is done, the installer is opened without a tap. The intent carries the
        // APK MIME type and a content Uri from the app's FileProvider authority.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("net.garmerio.userapp.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void helpItemsAreListed() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
        ViewGroup container = help.findViewById(R.id.helpContainer);
        // Items are added to the container after the help request answers, so a child count above
        // zero means they arrived.
        await(() -> container.getChildCount() > 0);
        List<String> texts = texts(container);
        assertTrue(texts.toString(), texts.contains("额度是什么？"));
        assertTrue(texts.toString(), texts.contains("绑定过联系方式的账号，可以在“找回账号”里输入联系方式找回。"));
        // The status text is hidden once the items are listed.
        assertFalse(help.findViewById(R.id.helpStatus).isShown());
    }

    @Test
    public void userLevelShowsProgressAndBenefits() throws Exception {
        MainActivity main = meTab();
        main.meLevelInfoContainer.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class, intent).setup().get();
        // levelData is set when the level request answers. The two extra rounds let the views
        // built from it be laid out.
        await(() -> level.levelData != null);
        run(2);

        JSONObject data = level.levelData;
        List<String> texts = texts(level.contentContainer);
        // Each expected line is built from levelData's own fields. For example, invite_count 3
        // gives "已邀请 3 人", and progress_current 3 with progress_total 5 gives "3/5".
        assertTrue(texts.toString(), texts.contains("已邀请 " + data.getInt("invite_count") + " 人"));
        assertTrue(texts.toString(), texts.contains("再邀请 " + data.getInt("invites_needed_to_next_level") + " 人即可升级为" + data.getString("next_level")));
        assertTrue(texts.toString(), texts.contains(data.getInt("progress_current") + "/" + data.getInt("progress_total")));
        assertTrue(texts.toString(), texts.contains("进入老炮交流"));
        assertTrue(texts.toString(), texts.contains("兑换码转赠额度"));

        // The copy button on the level page puts the same invite_link on the clipboard as the 我的
        // tab does.
        findText(level.contentContainer, "复制邀请链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me().getString("invite_link"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favouritePlaceDiscussionOpensTheWebPageAndBackWalksTheHistory() throws Exception {
        for (int place : new int[] {6, 7}) {
            // Places 6 and 7 are favourited through the API before any screen opens, so the
            // favourites list must load them from the backend.
            assertTrue(CloseUtils.postJson(app, "/api/favorites/toggle", new JSONObject().put("place_id", place)).isSuccess());
        }
        MainActivity main = meTab();
        ViewGroup favorites = favorites(main);
        await(() -> findText(favorites, "江北嘴夜色酒吧") != null && findText(favorites, "山城之声KTV") != null);
        // The list activity is taken from the container's context; the discussion clicks start
        // their activities from there.
        Activity list = (Activity) favorites.getContext();

        // A discussion on the stand-in's own host opens inside the app.
        findText((View) findText(favorites, "江北嘴夜色酒吧").getParent(), "发起讨论").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The discussion URL is built from the backend base and the place id, and the backend page
        // names the place.
        assertEquals(base + "/places/7/discussion", intent.getStringExtra("extra_url"));
        assertTrue(new String(get(base + "/places/7/discussion"), StandardCharsets.UTF_8).contains("江北嘴夜色酒吧"));
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The WebView loads the URL from the intent, and the page title shows the place name.
        assertEquals(base + "/places/7/discussion", shadowOf(webView).getLastLoadedUrl());
        assertEquals("江北嘴夜色酒吧", text(page, R.id.webPageTitle));

        shadowOf(webView).setCanGoBack(true);
        // When the WebView can go back, back moves one step back in its history and leaves the
        // activity open. When it cannot, back finishes the activity.
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // One on another host is handed out of the app by the page's host rule.
        findText((View) findText(favorites, "山城之声KTV").getParent(), "发起讨论").performClick();
        Intent other = shadowOf(list).getNextStartedActivity();
        WebPageActivity otherPage = Robolectric.buildActivity(WebPageActivity.class, other).setup().get();
        WebView otherView = otherPage.findViewById(R.id.webView);
        WebPageClient client = (WebPageClient) shadowOf(otherView).getWebViewClient();
        // Returning true means the WebView does not load the URL itself. The client instead starts
        // a view intent carrying that URL, which the next assertion reads.
        assertTrue(client.shouldOverrideUrlLoading(otherView, request(other.getStringExtra("extra_url"), true)));
        assertEquals("https://forum.example.org/places/6", shadowOf(otherPage).getNextStartedActivity().getDataString());
    }

    @Test
    public void chatQuestionGoesToTheBackendAndTheAnswerShows() throws Exception {
        MainActivity main = main(new Intent());
        // The search count is read before asking, so one question must raise it by exactly one.
        int searches = me().getJSONObject("usage_stats").getInt("search_count");
        ViewGroup messages = main.findViewById(R.id.chatMessagesContainer);
        ((EditText) main.findViewById(R.id.chatInput)).setText("成都 KTV");
        main.findViewById(R.id.chatSendBtn).performClick();
        // Sending clears the input and hides the centre hint right away, before the answer comes.
        assertEquals("", text(main, R.id.chatInput));
        assertFalse(main.findViewById(R.id.chatCenterHint).isShown());

        // The controller's loading flag stays true until the reply is rendered.
        await(() -> !main.nativeChatController.loading);
        List<String> texts = texts(messages);
        // texts collects in view order, so the user's question comes first. More than two lines
        // means result content followed the reply text.
        assertEquals("成都 KTV", texts.get(0));
        assertTrue(texts.toString(), texts.contains("好的，帮你找成都 KTV 相关场所。"));
        assertTrue(texts.toString(), texts.size() > 2);
        assertEquals(searches + 1, me().getJSONObject("usage_stats").getInt("search_count"));
    }

    @Test
    public void chatPlaceCardsRevealCopyAndFavouriteTheirPlace() throws Exception {
        MainActivity main = main(new Intent());
        ViewGroup messages = main.findViewById(R.id.chatMessagesContainer);
        ask(main, "重庆江北区有什么酒吧？");
        // A place card is the parent of the view showing the place name. All card buttons are
        // looked up inside it.
        ViewGroup card = (ViewGroup) findText(messages, "江北嘴夜色酒吧").getParent();
        // The quota is read before revealing the contact, since each reveal costs one.
        int remaining = me().getInt("remaining_quota");

        TextView toggle = (TextView) findText(card, "查看联系方式");
        toggle.performClick();
        await(() -> texts(card).contains("微信 yese-cq"));
        // While the contact is shown, the toggle reads "收起联系方式". Hiding it switches the label to
        // "已查看", and the contact line leaves the visible texts.
        assertEquals("收起联系方式", toggle.getText().toString());
        assertEquals(remaining - 1, me().getInt("remaining_quota"));
        findText(card, "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("微信 yese-cq", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        toggle.performClick();
        assertFalse(texts(card).contains("微信 yese-cq"));
        assertEquals("已查看", toggle.getText().toString());

        findText(card, "收藏").performClick();
        // The favourite button's label turns into "已收藏" once the request succeeds. The place then
        // shows up in the favourites list.
        await(() -> findText(card, "已收藏") != null);
        ViewGroup favorites = favorites(main);
        await(() -> findText(favorites, "江北嘴夜色酒吧") != null);
    }

    @Test
    public void chatVideoCardsFavouriteAndFiltersAndTheVideoFollowUpGiveVideos() throws Exception {
        MainActivity main = main(new Intent());
        ViewGroup messages = main.findViewById(R.id.chatMessagesContainer);
        ask(main, "重庆江北区有什么酒吧？");
        // The follow-up suggestion under the answer sends a video request. The card shows a region
        // and a duration line such as "重庆 · 00:04".
        findText(messages, "看看重庆的视频").performClick();
        await(() -> !main.nativeChatController.loading);
        ViewGroup card = (ViewGroup) findText(messages, "重庆洪崖洞灯光秀").getParent();
        assertTrue(texts(card).toString(), texts(card).contains("重庆 · 00:04"));
        findText(card, "收藏").performClick();
        await(() -> findText(card, "已收藏") != null);

        // Region 成都 and tag 音乐: only that region's videos with that tag.
        View apply = findText(messages, "查看视频");
        // The apply button starts disabled and is enabled after a region and a tag are picked.
        assertFalse(apply.isEnabled());
        findText(messages, "成都").performClick();
        findText(messages, "音乐").performClick();
        assertTrue(apply.isEnabled());
        // The child count is recorded so only views added by the filtered reply are read.
        int before = messages.getChildCount();
        apply.performClick();
        await(() -> !main.nativeChatController.loading);
        List<String> reply = new ArrayList<>();
        for (int i = before; i < messages.getChildCount(); i++) {
            reply.addAll(texts(messages.getChildAt(i)));
        }
        assertTrue(reply.toString(), reply.contains("酒吧驻唱现场"));
        // Only the music video from 成都 may appear. The 成都 video without that tag and the 重庆 video
        // must not.
        assertFalse(reply.toString(), reply.contains("成都夜景航拍") || reply.contains("重庆洪崖洞灯光秀"));

        ViewGroup favorites = favorites(main);
        await(() -> findText(favorites, "重庆洪崖洞灯光秀") != null);
        ((ViewGroup) findText(favorites, "重庆洪崖洞灯光秀").getParent()).getChildAt(0).performClick();
        Intent play = shadowOf((Activity) favorites.getContext()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("extra_video_id", 0));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void contactChecksRefuseBadInput() throws Exception {
        // Phone input may hold spaces, a plus sign, parentheses and dashes. Five digits is too
        // short, 23 digits is too long, and an email address is refused as a phone.
        assertTrue(MainActivity.isValidContact(" +86 (138) 0000-1001 ", "phone"));
        assertFalse(MainActivity.isValidContact("12345", "phone"));
        assertFalse(MainActivity.isValidContact("12345678901234567890123", "phone"));
        assertFalse(MainActivity.isValidContact("night.owl@example.com", "phone"));
        assertTrue(MainActivity.isValidContact("night.owl@example.com", "email"));
        // An email with no dot after the @ is refused, and a plain number is not an email.
        assertFalse(MainActivity.isValidContact("night.owl@example", "email"));
        assertFalse(MainActivity.isValidContact("13800001001", "email"));

        AccountActionActivity bind = Robolectric.buildActivity(AccountActionActivity.class, new Intent().putExtra("extra_mode", "bind")).setup().get();
        await(() -> bind.pendingState != null);
        bind.phoneButton.performClick();
        bind.contactInput.setText("12-34");
        bind.submitButton.performClick();
        // A malformed phone number is refused on the device. The message shows, the submit button
        // stays enabled, and after three rounds the backend's contact is still empty, so no
        // request was sent.
        assertEquals(app.getString(R.string.me_bind_invalid_phone), bind.messageText.getText().toString());
        assertTrue(bind.submitButton.isEnabled());
        run(3);
        assertEquals("", me().getString("contact"));
    }

    @Test
    public void bindRefusesAContactOfAnotherAccountAndLocksOnceBound() throws Exception {
        AccountActionActivity bind = Robolectric.buildActivity(AccountActionActivity.class, new Intent().putExtra("extra_mode", "bind")).setup().get();
        await(() -> bind.pendingState != null);
        bind.phoneButton.performClick();
        // This number is expected to belong to another account on the backend. The refusal
        // re-enables submit, keeps the activity open and shows the conflict message.
        bind.contactInput.setText("13800001001");
        bind.submitButton.performClick();
        await(() -> bind.submitButton.isEnabled());
        assertFalse(bind.isFinishing());
        assertTrue(bind.messageText.getText().toString(), bind.messageText.getText().toString().contains("已绑定其他账号"));
        assertEquals("", me().getString("contact"));

        bind.contactInput.setText("13900002002");
        bind.submitButton.performClick();
        // A free number binds and finishes the activity.
        await(bind::isFinishing);

        AccountActionActivity again = Robolectric.buildActivity(AccountActionActivity.class, new Intent().putExtra("extra_mode", "bind")).setup().get();
        await(() -> again.pendingState != null);
        // A new bind screen shows the bound phone status, fills the input with the number and
        // disables both input and submit, so a bound contact cannot be changed here.
        assertEquals(app.getString(R.string.me_bind_status_phone), again.statusText.getText().toString());
        assertEquals("13900002002", again.contactInput.getText().toString());
        assertFalse(again.submitButton.isEnabled());
        assertFalse(again.contactInput.isEnabled());
    }

    @Test
    public void nicknameOutsideTwoToTwelveCharactersIsRefused() throws Exception {
        MainActivity main = meTab();
        String before = me().getString("nickname");
        // "夜" has one character, and "  夜  " trims to that same single character. So trimming
        // happens before the 2 to 12 length check.
        for (String name : new String[] {"夜", "  夜  "}) {
            main.findViewById(R.id.meEditNicknameBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialogNicknameInput)).setText(name);
            dialog.findViewById(R.id.dialogSaveBtn).performClick();
            run(1);
            // A refused name keeps the dialog open and shows the invalid toast. It is dismissed by
            // hand before the next try.
            assertTrue(name, dialog.isShowing());
            assertEquals(app.getString(R.string.me_nickname_invalid), ShadowToast.getTextOfLatestToast());
            dialog.dismiss();
        }
        run(3);
        // Neither refused name reached the backend.
        assertEquals(before, me().getString("nickname"));

        // The field takes no more than 12 characters.
        main.findViewById(R.id.meEditNicknameBtn).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.dialogNicknameInput);
        // Thirteen characters are typed. The field keeps the first twelve, so its length limit
        // holds before any save check.
        input.setText("一二三四五六七八九十一二三");
        assertEquals("一二三四五六七八九十一二", input.getText().toString());
    }

    @Test
    public void forcedNoticeAndForcedUpdateCannotBeWavedAway() throws Exception {
        // Marks n2 as dismissed already; repeat_on_open must still show it.
        prefs().edit().putString("dismissed_app_notice_id", "n2").commit();
        cacheConfig(new JSONObject()
                .put("notice", new JSONObject().put("enabled", true).put("id", "n2").put("message", "必须阅读").put("repeat_on_open", true))
                .put("upgrade", new JSONObject().put("latest_version_code", 9).put("min_supported_version_code", 8)));
        main(new Intent());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog notice = null;
        Dialog update = null;
        for (Dialog dialog : shown) {
            // Both dialogs share one layout. Only the update shows the version line, which tells
            // them apart.
            if (((TextView) dialog.findViewById(R.id.updateDialogVersion)).getVisibility() == View.VISIBLE) {
                update = dialog;
            } else {
                notice = dialog;
            }
        }
        assertNotNull(notice);
        // A notice without a title shows the default title "重要公告".
        assertEquals("重要公告", ((TextView) notice.findViewById(R.id.updateDialogTitle)).getText().toString());
        notice.findViewById(R.id.updateDialogNowBtn).performClick();
        // Confirming a repeating notice still stores its id.
        assertEquals("n2", prefs().getString("dismissed_app_notice_id", ""));

        assertNotNull(update);
        // A forced update hides the Later button. Back does not dismiss its dialog either.
        assertEquals(View.GONE, update.findViewById(R.id.updateDialogLaterBtn).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    @Test
    public void serverErrorsShowTheScreensFailureTexts() throws Exception {
        cacheConfig(new JSONObject().put("download_urls", new JSONArray().put(base + "/downloads/missing.apk")));
        UpdateDownloadActivity download = Robolectric.buildActivity(UpdateDownloadActivity.class, new Intent().putExtra("force", true)).setup().get();
        // downloading drops to false when the only URL has failed.
        await(() -> !download.downloading);
        assertEquals("更新下载失败", download.binding.statusText.getText().toString());
        // The detail text carries the HTTP status of the failed URL, here 404.
        assertEquals("下载线路响应异常（404）", download.binding.detailText.getText().toString());
        assertEquals("重新下载", download.binding.actionButton.getText().toString());
        assertNull(download.apkFile);
        download.onBackPressed();
        // With force=true, back does not close the download screen.
        assertFalse(download.isFinishing());

        // Every screen below is opened with the backend stopped, to reach its failure text.
        TestBackend.stop();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
        TextView helpStatus = help.findViewById(R.id.helpStatus);
        // Waits for the status to leave its loading text. The new text must be the load-failed
        // string.
        await(() -> !helpStatus.getText().toString().equals(app.getString(R.string.help_loading)));
        assertEquals(app.getString(R.string.help_load_failed), helpStatus.getText().toString());

        UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class, new Intent()).setup().get();
        // The level screen's failure text starts with "加载等级信息失败"; only the prefix is checked.
        await(() -> level.statusText.getText().toString().startsWith("加载等级信息失败"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_open_me", true)).setup().get();
        TextView meStatus = main.findViewById(R.id.meLoadingText);
        await(() -> meStatus.getText().toString().equals(app.getString(R.string.me_load_failed)));
        // On the 我的 tab, with no cache from this test, a failed load shows the failure text and
        // hides the content container.
        assertFalse(main.findViewById(R.id.meContentContainer).isShown());
    }

    @Test
    public void webPageKeepsOwnHostsAndShowsTheErrorPanel() throws Exception {
        Intent intent = new Intent(app, WebPageActivity.class).putExtra("extra_url", base + "/me");
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // The title stays at the default until a page gives a title.
        assertEquals(app.getString(R.string.web_title_default), text(page, R.id.webPageTitle));
        WebView webView = page.findViewById(R.id.webView);
        WebPageClient client = (WebPageClient) shadowOf(webView).getWebViewClient();

        // A URL on the same host as the loaded page is not overridden, so the WebView loads it
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(base + "/me/posts", true)));

        // A main-frame error, even with a null error object, swaps the WebView for the error panel
        // and counts one failure in prefs.
        client.onReceivedError(webView, request(base + "/me", true), null);
        View errorState = page.findViewById(R.id.errorState);
        assertTrue(errorState.isShown());
        assertFalse(webView.isShown());
        assertEquals(1, prefs().getInt("web_failure_count", 0));
        client.onPageFinished(webView, base + "/me");
        // A finish that follows an error neither clears the panel nor changes the count.
        assertEquals(1, prefs().getInt("web_failure_count", 0));
        // Mixed content is never allowed in this WebView.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Retry reloads the WebView once.
        page.findViewById(R.id.retryButton).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, base + "/me", null);
        client.onPageFinished(webView, base + "/me");
        // A clean start followed by a finish hides the error panel and the progress bar. It stores
        // the page's base as the active web base and resets the failure count to 0.
        assertFalse(errorState.isShown());
        assertFalse(((ProgressBar) page.findViewById(R.id.progressBar)).isShown());
        assertEquals(base, prefs().getString("active_web_base_url", ""));
        assertEquals(0, prefs().getInt("web_failure_count", -1));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity main(Intent intent) throws InterruptedException {
        // Ten rounds let the startup requests answer before the test acts on the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run(10);
        return main;
    }

    private void ask(MainActivity main, String question) throws InterruptedException {
        ((EditText) main.findViewById(R.id.chatInput)).setText(question);
        main.findViewById(R.id.chatSendBtn).performClick();
        // Returns once the chat reply has been rendered.
        await(() -> !main.nativeChatController.loading);
    }

    /** The list of 我的收藏, opened from the 我的 tab's row. */
    private ViewGroup favorites(MainActivity main) {
        main.findViewById(R.id.meFavoritesRow).performClick();
        // The started intent is used to build FavoritesActivity; the returned container is the
        // list itself.
        return Robolectric.buildActivity(FavoritesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.favoritesContainer);
    }

    private MainActivity meTab() throws Exception {
        // Opens on the 我的 tab and waits until the backend nickname is shown and meProfile is set,
        // so tests start from a loaded profile.
        MainActivity main = main(new Intent().putExtra("extra_open_me", true));
        TextView nickname = main.findViewById(R.id.meNicknameValue);
        String expected = me().getString("nickname");
        await(() -> nickname.getText().toString().equals(expected) && main.meProfile != null);
        return main;
    }

    private SharedPreferences prefs() {
        // The app's main prefs file. It holds the profile cache, the runtime config, server
        // choices and the notice and web failure records.
        return app.getSharedPreferences("yule_shell_prefs", 0);
    }

    /** A runtime config cached the way the app stores it, on the stand-in's base unless given. */
    private void cacheConfig(JSONObject fields) throws Exception {
        // Times are in seconds. The config was issued 60 s ago and expires in one hour, so it
        // counts as current for the whole test.
        long now = System.currentTimeMillis() / 1000L;
        JSONObject config = new JSONObject()
                .put("config_version", 4)
                .put("issued_at", now - 60)
                .put("expires_at", now + 3600)
                .put("api_base_urls", new JSONArray().put(base))
                .put("web_base_urls", new JSONArray().put(base));
        // Given fields replace the defaults key by key. For example, the splash test's
        // api_base_urls list replaces the one-entry [base] list.
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, fields.get(key));
        }
        prefs().edit().putString("runtime_config_v1", config.toString()).commit();
        // Clears the in-process config so the next read loads this cached copy.
        ApiTracker.currentConfig = null;
    }

    /** The profile as the stand-in holds it for this device. */
    private JSONObject me() throws Exception {
        // Reads the profile straight from the backend. Checks against it therefore see server
        // state, not what the app shows.
        return new JSONObject(new String(get(base + "/api/me"), StandardCharsets.UTF_8));
    }

    private byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the app's device fingerprint, so the backend answers for the same device as the
        // app's own requests.
        connection.setRequestProperty("x-device-fingerprint", ConnectionHelper.deviceFingerprint(app));
        // getInputStream throws on an HTTP error status, so a missing resource fails the test
        // here.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private File pictureFile() throws Exception {
        // A 400x400 gradient with 40 scattered white circles, so the image has detail to compress.
        // For example, i=5 draws a circle at (85, 265) with radius 11.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 400, 400, Color.rgb(30, 60, 200), Color.rgb(240, 180, 40), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 400, 400, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 40; i++) {
            canvas.drawCircle((i * 97) % 400, (i * 53) % 400, 6 + i % 11, paint);
        }
        // Saved as a full-quality PNG in the app's cache dir. Its file Uri is what the avatar
        // picker returns.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        // A minimal request for calling WebViewClient methods directly. Only the URL and the
        // main-frame flag vary; it is always an unredirected GET with a gesture.
        return new android.webkit.WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Returns before descending, so invisible views and all their children are left out.
        // findText, by contrast, searches invisible views too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped. Others are added in depth-first order, so a question
        // appears before its reply.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * Returns null if none matches, and callers await on that.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets background threads answer and runs what they posted, rounds times. */
    private static void run(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The real sleep gives background request threads time to finish. idleFor then moves
            // the paused main looper's clock 100 ms forward and runs what they posted, delayed
            // tasks included.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, about 10 s of real sleep, checking the condition before each round.
        // The final assert fails with a fixed message if the condition is still false.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            run(1);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
