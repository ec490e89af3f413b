/*
 * Robolectric tests that drive the quota screens (summary, code generation with its list, filters,
 * copy and delete, redemption), the quota and usage history screens, smart navigation and its
 * place search against a local HTTP backend. Each test gets a fresh backend URL in setUp, and the
 * app's own device fingerprint, so the api helper can act on the server as the same user the
 * screens use, or as OTHER, to set up state and to check what a UI action changed. Screens load on
 * background threads, so the tests poll with await, which sleeps and then runs the main looper
 * until a condition holds. Some tests replace the backend on the same port with a BackendServer
 * over an edited seed file or with a scripted HttpServer, and tearDown stops whichever of these
 * was started. find and texts walk only the visible, non-empty text views to locate controls and
 * read what a screen shows.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConnectionHelper;
import backend.BackendServer;

/**
 * Quota (summary, generate, list, filter, copy, delete, redeem), quota and usage history, smart
 * navigation and its place search, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaNavigationJobsTest {
    /**
     * Fingerprint of a second device, so codes can be generated or redeemed by a user other than
     * the one the screens act for.
     */
    private static final String OTHER = "t3-other-device";
    private Context app;
    /**
     * Root URL of the backend for this test; its port is reused when a test swaps in another
     * server.
     */
    private String base;
    /**
     * The app's fingerprint; api calls made with it hit the same account as the activities.
     */
    private String me;
    /**
     * Null unless a test starts its own BackendServer; tearDown stops it only then.
     */
    private BackendServer seeded;
    /**
     * Null unless script started it; tearDown stops it only then.
     */
    private HttpServer scripted;

    @Before
    public void setUp() {
        // The backend must be fresh before any activity is built, because each screen queries it
        // as soon as it starts. The quota arithmetic in the tests assumes the user begins with 60
        // points.
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
        me = ConnectionHelper.deviceFingerprint(app);
    }

    @After
    public void tearDown() {
        // Runs even when a test has already stopped the backend itself, as several do to simulate
        // failures.
        TestBackend.stop();
        if (seeded != null) {
            seeded.stop();
        }
        if (scripted != null) {
            // A delay of 0 closes the scripted server without waiting for open exchanges.
            scripted.stop(0);
        }
    }

    // ------------------------------------------------------------------ quota

    @Test
    public void quotaSummaryShowsTheTotalsItIsOpenedWith() {
        // A remaining extra of -5 is shown as 0, so the summary never displays a negative
        // remaining quota.
        QuotaRechargeActivity recharge = Robolectric.buildActivity(QuotaRechargeActivity.class, new Intent()
                .putExtra("extra_total_quota", 60).putExtra("extra_remaining_quota", -5)).setup().get();
        assertEquals("总额度\n60", recharge.totalQuotaValue.getText().toString());
        assertEquals("剩余额度\n0", recharge.remainingQuotaValue.getText().toString());

        // Without the server's stats the generation screen keeps the totals it was opened with.
        TestBackend.stop();
        // The backend is already stopped, so the code-list request fails, which gives the failure
        // text awaited below.
        QuotaGenerationActivity generation = Robolectric.buildActivity(QuotaGenerationActivity.class, new Intent()
                .putExtra("extra_total_quota", 80).putExtra("extra_remaining_quota", 45)
                .putExtra("extra_invite_link", " https://app.example/chat?invite=YX1000 ")).setup().get();
        // Waiting for the failure first ensures the asynchronous load has finished and can no
        // longer change the totals checked next.
        await(() -> generation.listStatusText.getText().toString().equals("兑换码列表加载失败，请稍后再试"));
        assertEquals("总额度\n80", generation.totalQuotaValue.getText().toString());
        assertEquals("剩余额度\n45", generation.remainingQuotaValue.getText().toString());
        // The surrounding spaces of the invite extra are trimmed before it is stored.
        assertEquals("https://app.example/chat?invite=YX1000", generation.inviteLink);
        assertTrue(generation.copyButton.isEnabled());
    }

    @Test
    public void generatingCodesSpendsTheRemainingQuota() throws Exception {
        QuotaGenerationActivity screen = openGeneration();
        screen.amountInput.setText("20");
        screen.countInput.setText("2");
        screen.generateButton.performClick();
        // The button is disabled at once while the request runs, and is enabled again only when
        // the answer has been applied.
        assertFalse(screen.generateButton.isEnabled());
        await(() -> screen.generateButton.isEnabled() && screen.listContainer.getChildCount() == 2);
        // 2 codes × 20 points = 40 transferred, and 60 − 40 = 20 left, which is checked both on
        // screen and in the server's own stats.
        assertEquals("已生成 2 个兑换码，共转出 40 点额度。", screen.actionStatusText.getText().toString());
        assertEquals("剩余额度\n20", screen.remainingQuotaValue.getText().toString());
        JSONObject codes = api("GET", "/api/me/quota/generated-codes", null, me);
        assertEquals(2, codes.getJSONArray("codes").length());
        assertEquals(20, codes.getJSONObject("stats").getInt("remaining_quota"));
    }

    @Test
    public void generationRefusesBadInputAndShowsServerRefusals() throws Exception {
        QuotaGenerationActivity screen = openGeneration();
        // Each row holds amount, count and the expected message. Empty amount, amount below 10,
        // count 0 or empty, and amount × count above the 60 shown (31 × 2 = 62) are all refused
        // before any request.
        String[][] refused = {
                {"", "1", "请输入每个兑换码的额度。"},
                {"9", "1", "每个兑换码额度不能低于 10。"},
                {"10", "0", "生成数量至少为 1。"},
                {"10", "", "生成数量至少为 1。"},
                {"31", "2", "剩余额度不足，当前最多还能分配 60 点。"},
                {"100000", "100000", "剩余额度不足，当前最多还能分配 60 点。"},
        };
        for (String[] c : refused) {
            screen.amountInput.setText(c[0]);
            screen.countInput.setText(c[1]);
            screen.generateButton.performClick();
            assertEquals(c[2], screen.actionStatusText.getText().toString());
            // An enabled button right after the click shows that no request was started.
            assertTrue(screen.generateButton.isEnabled());
        }
        idle();
        // The server still has no codes, which proves none of the refused inputs reached it.
        assertEquals(0, api("GET", "/api/me/quota/generated-codes", null, me).getJSONArray("codes").length());

        // The screen still shows 60, but the server has only 10 left: the server's refusal shows.
        api("POST", "/api/me/quota/generated-codes", "{\"amount\":50,\"count\":1}", me);
        screen.amountInput.setText("20");
        screen.countInput.setText("1");
        screen.generateButton.performClick();
        await(() -> screen.generateButton.isEnabled());
        assertEquals("剩余额度不足，当前最多还能分配 10 点。", screen.actionStatusText.getText().toString());
        assertEquals(app.getColor(R.color.yule_error_text), screen.actionStatusText.getCurrentTextColor());

        // With the backend gone, the request fails and the generic failure text replaces the
        // server's message.
        TestBackend.stop();
        screen.generateButton.performClick();
        await(() -> screen.generateButton.isEnabled());
        assertEquals("生成失败，请稍后再试", screen.actionStatusText.getText().toString());
    }

    @Test
    public void codesAreListedFilteredAndCopied() throws Exception {
        // Three codes of 10 each. The test treats index 0 as the newest and redeems index 2 from
        // the other account, leaving two active.
        JSONArray made = api("POST", "/api/me/quota/generated-codes", "{\"amount\":10,\"count\":3}", me).getJSONArray("codes");
        String redeemed = made.getJSONObject(2).getString("code");
        switchOtherToXiaoLin();
        api("POST", "/api/me/quota/redeem", "{\"redeem_code\":\"" + redeemed + "\"}", OTHER);
        String newest = made.getJSONObject(0).getString("code");
        String second = made.getJSONObject(1).getString("code");

        QuotaGenerationActivity screen = openGeneration();
        // The three filters show 3, 2 active and 1 redeemed cards. The redeemed card names its
        // redeemer and has no delete control.
        assertEquals(3, screen.listContainer.getChildCount());
        screen.filterActiveButton.performClick();
        assertEquals(2, screen.listContainer.getChildCount());
        screen.filterRedeemedButton.performClick();
        assertEquals(1, screen.listContainer.getChildCount());
        View redeemedCard = screen.listContainer.getChildAt(0);
        assertNotNull(find(redeemedCard, "兑换用户：小林"));
        assertNotNull(find(redeemedCard, "已兑换"));
        assertNull(find(redeemedCard, "删除兑换码"));
        screen.filterAllButton.performClick();
        assertEquals(3, screen.listContainer.getChildCount());

        // The second card in the all list is the second newest code, and its copy button puts
        // exactly that code on the clipboard.
        find(screen.listContainer.getChildAt(1), "复制兑换码").performClick();
        idle();
        assertEquals(second, clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Copy-all takes only the two unredeemed codes, newest first and joined by a newline.
        screen.copyAllCodesButton.performClick();
        idle();
        assertEquals(newest + "\n" + second, clipboard());
        assertEquals("已复制 2 个兑换码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnActiveCodeRefundsItsAmount() throws Exception {
        // Generating 20 on the server first leaves 40 when the screen opens.
        api("POST", "/api/me/quota/generated-codes", "{\"amount\":20,\"count\":1}", me);
        QuotaGenerationActivity screen = openGeneration();
        assertEquals("剩余额度\n40", screen.remainingQuotaValue.getText().toString());
        // Deleting the active code refunds its amount: 40 + 20 = 60 on screen and on the server,
        // and the empty list shows its empty state.
        find(screen.listContainer, "删除兑换码").performClick();
        await(() -> screen.listContainer.getChildCount() == 0 && screen.emptyStateText.isShown());
        assertEquals("兑换码已删除，20 点额度已退回。", screen.actionStatusText.getText().toString());
        assertEquals("剩余额度\n60", screen.remainingQuotaValue.getText().toString());
        JSONObject codes = api("GET", "/api/me/quota/generated-codes", null, me);
        assertEquals(0, codes.getJSONArray("codes").length());
        assertEquals(60, codes.getJSONObject("stats").getInt("remaining_quota"));
    }

    @Test
    public void redeemingACodeAddsWhatTheServerGrants() throws Exception {
        // The code is generated by another account so that redeeming it moves quota to this
        // device's user.
        switchOtherToXiaoLin();
        String code = api("POST", "/api/me/quota/generated-codes", "{\"amount\":20,\"count\":1}", OTHER)
                .getJSONArray("codes").getJSONObject(0).getString("code");
        QuotaRechargeActivity screen = openRecharge();
        // The surrounding spaces must be trimmed before sending, since the redeem succeeds.
        screen.redeemInput.setText("  " + code + " ");
        screen.redeemButton.performClick();
        assertFalse(screen.redeemButton.isEnabled());
        await(() -> screen.redeemButton.isEnabled());
        assertEquals("兑换成功，额度 +20", screen.statusText.getText().toString());
        // 60 + 20 gives 80 for both total and remaining. On success the input is cleared and the
        // result box is shown.
        assertEquals("已兑换成功，本次增加 20 点额度。\n当前总额度 80，剩余额度 80。", screen.resultText.getText().toString());
        assertTrue(screen.resultContainer.isShown());
        assertEquals("总额度\n80", screen.totalQuotaValue.getText().toString());
        assertEquals("", screen.redeemInput.getText().toString());
        assertEquals(80, api("GET", "/api/me", null, me).getInt("total_quota"));
    }

    @Test
    public void redeemRefusalsShowTheServersMessage() throws Exception {
        String used = api("POST", "/api/me/quota/generated-codes", "{\"amount\":10,\"count\":1}", me)
                .getJSONArray("codes").getJSONObject(0).getString("code");
        // Redeeming its own code once is enough to get a code the server reports as already used.
        api("POST", "/api/me/quota/redeem", "{\"redeem_code\":\"" + used + "\"}", me);
        QuotaRechargeActivity screen = openRecharge();

        // Blank input is refused locally: the message appears and the button never disables.
        screen.redeemInput.setText("   ");
        screen.redeemButton.performClick();
        assertEquals("请输入兑换码。", screen.statusText.getText().toString());
        assertTrue(screen.redeemButton.isEnabled());

        // Pairs of input and the server's refusal message. Each refusal is shown in the error
        // colour, keeps the result box hidden, leaves the total at 60 and keeps the typed code.
        String[][] refused = {{"NOPE1234", "兑换码不存在，请检查后重试"}, {used, "该兑换码已被使用"}};
        for (String[] c : refused) {
            screen.redeemInput.setText(c[0]);
            screen.redeemButton.performClick();
            await(() -> screen.redeemButton.isEnabled());
            assertEquals(c[1], screen.statusText.getText().toString());
            assertEquals(app.getColor(R.color.yule_error_text), screen.statusText.getCurrentTextColor());
            assertFalse(screen.resultContainer.isShown());
            assertEquals("总额度\n60", screen.totalQuotaValue.getText().toString());
            assertEquals(c[0], screen.redeemInput.getText().toString());
        }

        // The same click with no backend falls back to the generic failure text.
        TestBackend.stop();
        screen.redeemButton.performClick();
        await(() -> screen.redeemButton.isEnabled());
        assertEquals("兑换失败，请稍后再试", screen.statusText.getText().toString());
    }

    // ------------------------------------------------------------------ history

    @Test
    public void quotaHistoryShowsTodaysChangesInACollapsibleDay() throws Exception {
        // Generating and then deleting one code records two changes today, −20 and +20.
        JSONObject made = api("POST", "/api/me/quota/generated-codes", "{\"amount\":20,\"count\":1}", me);
        int id = made.getJSONArray("codes").getJSONObject(0).getInt("id");
        api("POST", "/api/me/quota/generated-codes/" + id + "/delete", null, me);

        QuotaDetailActivity screen = Robolectric.buildActivity(QuotaDetailActivity.class, new Intent()).setup().get();
        // Both changes fall on the same day, so a single day group is expected.
        await(() -> screen.binding.container.getChildCount() == 1);
        View day = screen.binding.container.getChildAt(0);
        // The header starts with "v" when the day is open and ">" when it is closed; clicking it
        // toggles, and a closed day hides its entries.
        TextView header = find(day, "v 今天");
        assertNotNull(header);
        assertNotNull(find(day, "-20"));
        assertNotNull(find(day, "+20"));
        // Status and load-more stay hidden when the whole history fits in the first answer.
        assertFalse(screen.binding.status.isShown());
        assertFalse(screen.binding.loadMoreBtn.isShown());

        header.performClick();
        assertNotNull(find(day = screen.binding.container.getChildAt(0), "> 今天"));
        assertNull(find(day, "+20"));
        find(day, "> 今天").performClick();
        assertNotNull(find(screen.binding.container.getChildAt(0), "+20"));
    }

    @Test
    public void usageHistoryGroupsTodaysUsesByKind() throws Exception {
        // One contact reveal and one navigation search give two usage kinds today.
        api("POST", "/api/places/1/contact", "{}", me);
        api("GET", "/api/community/cities/1/navigation/places?district_id=101&category_id=2", null, me);

        UsageDetailActivity screen = Robolectric.buildActivity(UsageDetailActivity.class, new Intent()).setup().get();
        await(() -> screen.binding.container.getChildCount() == 1);
        View day = screen.binding.container.getChildAt(0);
        // Each entry renders as a kind label, a bullet, then the time and detail separated by two
        // spaces, so index 1 is a kind label and index 3 its detail line.
        List<String> texts = texts(day);
        assertEquals("v 今天", texts.get(0));
        // Navigation comes before contact whatever the order of use.
        assertEquals("智能导航", texts.get(1));
        assertTrue(texts.get(3).endsWith("  成都 · 锦江区 · 酒吧"));
        assertEquals("查看联系方式", texts.get(4));
        assertTrue(texts.get(6).endsWith("  星光量贩KTV"));

        find(day, "v 今天").performClick();
        // Closing the day leaves only its header visible under the container.
        assertEquals(List.of("> 今天"), texts(screen.binding.container));
    }

    @Test
    public void quotaHistoryPagesByDayAndKeepsPagesOnLaterFailures() throws Exception {
        // asked records every query in order. secondPageCalls counts requests after the first
        // page, so the first of them fails with 503 and the next succeeds.
        List<String> asked = new ArrayList<>();
        int[] secondPageCalls = {0};
        script(query -> {
            asked.add(query);
            if (query.contains("offset=0")) {
                JSONArray days = new JSONArray();
                for (int d = 0; d < 11; d++) {
                    // Day 0 is labelled as today. Day d carries the delta "+d", so the eleventh
                    // day (d = 10) holds "+10".
                    days.put(day("2024-05-" + (20 - d), d == 0 ? "今天" : "5月" + (20 - d) + "日", "+" + d));
                }
                // has_more with next_offset 11 tells the screen where the next page starts.
                return new Object[] {200, new JSONObject().put("ok", true).put("days", days).put("has_more", true).put("next_offset", 11)};
            }
            if (secondPageCalls[0]++ == 0) {
                return new Object[] {503, new JSONObject().put("ok", false).put("message", "服务器忙")};
            }
            JSONArray days = new JSONArray().put(day("2024-05-09", "", "-3"));
            return new Object[] {200, new JSONObject().put("ok", true).put("days", days).put("has_more", false)};
        });

        QuotaDetailActivity screen = Robolectric.buildActivity(QuotaDetailActivity.class, new Intent()).setup().get();
        // Eleven days come back on the first page, one container child per day.
        await(() -> screen.binding.container.getChildCount() == 11);
        // More than ten days on the first page: only today starts open.
        assertNotNull(find(screen.binding.container.getChildAt(0), "v 今天"));
        assertNotNull(find(screen.binding.container.getChildAt(10), "> 5月10日"));
        // The eleventh day is closed, so its "+10" entry is not visible.
        assertNull(find(screen.binding.container.getChildAt(10), "+10"));
        assertTrue(screen.binding.loadMoreBtn.isShown());

        // The 503 answer shows the server's message as a toast, keeps the 11 days and the button,
        // and enables the button again.
        screen.binding.loadMoreBtn.performClick();
        await(() -> screen.binding.loadMoreBtn.isEnabled());
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertEquals(11, screen.binding.container.getChildCount());
        assertTrue(screen.binding.loadMoreBtn.isShown());

        screen.binding.loadMoreBtn.performClick();
        await(() -> screen.binding.container.getChildCount() == 12);
        // asked holds the first page, the failed retry and the successful one, so index 2 proves
        // the retry reused offset 11.
        assertEquals("?offset=11", asked.get(2));
        // A blank label falls back to the day key.
        assertNotNull(find(screen.binding.container.getChildAt(11), "> 2024-05-09"));
        // has_more false in the last page hides the load-more button.
        assertFalse(screen.binding.loadMoreBtn.isShown());
    }

    @Test
    public void usageHistoryShowsKnownKindsPagesAndLoadFailures() throws Exception {
        // calls counts every request to the scripted server, so only the very first, from the
        // first screen, gets the 500.
        int[] calls = {0};
        List<String> asked = new ArrayList<>();
        script(query -> {
            asked.add(query);
            if (calls[0]++ == 0) {
                return new Object[] {500, new JSONObject().put("ok", false).put("message", "使用记录暂不可用")};
            }
            // Only the second page asks with offset 1. Any other later query gets the first page,
            // whose answer points to offset 1.
            if (query.equals("?offset=1")) {
                JSONArray more = new JSONArray().put(new JSONObject().put("day_key", "2024-05-19").put("day_label", "5月19日")
                        .put("entries", new JSONArray().put(usage("navigation", "智能导航", "21:00", "成都 · 酒吧"))));
                return new Object[] {200, new JSONObject().put("ok", true).put("days", more).put("has_more", false)};
            }
            // Four kinds in server order. The screen drops the lottery entry, replaces the blank
            // contact detail, and regroups the rest in its own kind order, as the list below
            // shows.
            JSONArray entries = new JSONArray()
                    .put(usage("video", "视频播放", "09:00", "成都夜景航拍"))
                    .put(usage("lottery", "抽奖", "09:10", "不会显示"))
                    .put(usage("contact", "查看联系方式", "09:20", " "))
                    .put(usage("chat", "智能问答", "09:30", "成都哪里好玩"));
            JSONArray days = new JSONArray().put(new JSONObject().put("day_key", "2024-05-20").put("day_label", "昨天").put("entries", entries));
            return new Object[] {200, new JSONObject().put("ok", true).put("days", days).put("has_more", true).put("next_offset", 1)};
        });

        UsageDetailActivity failed = Robolectric.buildActivity(UsageDetailActivity.class, new Intent()).setup().get();
        // Waiting on the loading flag rather than on content, since a failed load adds no
        // children.
        await(() -> !failed.loading);
        assertEquals("使用记录暂不可用", failed.binding.statusText.getText().toString());
        assertFalse(failed.binding.loadMoreButton.isShown());

        UsageDetailActivity screen = Robolectric.buildActivity(UsageDetailActivity.class, new Intent()).setup().get();
        await(() -> screen.binding.container.getChildCount() == 1);
        // Chat comes before contact and contact before video, whatever the server's order. The
        // lottery entry is absent and the blank contact detail is replaced by a fixed text.
        assertEquals(List.of("v 昨天", "智能问答", "•", "09:30  成都哪里好玩", "查看联系方式", "•", "09:20  已删除的地点",
                "视频播放", "•", "09:00  成都夜景航拍"), texts(screen.binding.container));

        // The next page is appended, its day closed.
        screen.binding.loadMoreButton.performClick();
        await(() -> screen.binding.container.getChildCount() == 2);
        // The third request overall is the page asked for by the button, using next_offset 1.
        assertEquals("?offset=1", asked.get(2));
        assertEquals(List.of("> 5月19日"), texts(screen.binding.container.getChildAt(1)));
        assertFalse(screen.binding.loadMoreButton.isShown());
    }

    // ------------------------------------------------------------------ smart navigation

    @Test
    public void navigationByDistrictOpensTheSearchForAnItem() throws Exception {
        SmartNavigationActivity screen = openNavigation();
        // Items sort by count, then name.
        assertEquals(List.of("锦江区", "共 2 条", "酒吧 1条", "量贩KTV 1条"), texts(screen.contentContainer.getChildAt(0)));
        // Three district cards are shown for the seeded city.
        assertEquals(3, screen.contentContainer.getChildCount());

        // An item chip starts the search with the city, district, category and sub-demand of that
        // item.
        find(screen.contentContainer, "量贩KTV 1条").performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmartNavigationSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("extra_city_id", 0));
        assertEquals("成都", search.getStringExtra("extra_city_name"));
        assertEquals("量贩KTV", search.getStringExtra("extra_title"));
        assertEquals(101, search.getIntExtra("extra_district_id", 0));
        assertEquals("锦江区", search.getStringExtra("extra_district_name"));
        assertEquals(1, search.getIntExtra("extra_category_id", 0));
        assertEquals(11, search.getIntExtra("extra_sub_demand_id", 0));
    }

    @Test
    public void navigationByCategoryShowsAnItemsDistricts() throws Exception {
        SmartNavigationActivity screen = openNavigation();
        // Switching mode reloads the content, so the test waits for the category cards to appear.
        screen.categoryModeBtn.performClick();
        await(() -> !screen.statusText.isShown() && find(screen.contentContainer, "商务KTV") != null);
        assertEquals(5, screen.contentContainer.getChildCount());

        // A district chip of a card opens the search for that item in that district.
        find(screen.contentContainer, "武侯区 1条").performClick();
        Intent chip = shadowOf(screen).getNextStartedActivity();
        // The chip's district overrides the card's, giving district 102 here.
        assertEquals(102, chip.getIntExtra("extra_district_id", 0));

        // The card opens the item's districts; a row opens the search there.
        View bar = find(screen.contentContainer, "酒吧");
        ((View) bar.getParent().getParent()).performClick();
        await(() -> find(screen.contentContainer, "全市共 1 条，下面按区分布") != null);
        // Opening an item's districts puts the item's name in the title.
        assertEquals("酒吧", screen.titleText.getText().toString());
        assertFalse(screen.statusText.isShown());
        ((View) find(screen.contentContainer, "锦江区").getParent()).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals("酒吧", search.getStringExtra("extra_title"));
        assertEquals(101, search.getIntExtra("extra_district_id", 0));
        assertEquals(2, search.getIntExtra("extra_category_id", 0));
        // The default of −1 shows that sub-demand 0 was put into the intent explicitly for an item
        // without one.
        assertEquals(0, search.getIntExtra("extra_sub_demand_id", -1));

        // Back leaves the detail for the item list, not the screen.
        screen.onBackPressed();
        await(() -> find(screen.contentContainer, "商务KTV") != null);
        assertFalse(screen.isFinishing());
        assertEquals("智能导航", screen.titleText.getText().toString());
    }

    @Test
    public void noQuotaLeftShowsTheDialogInsteadOfTheSearch() throws Exception {
        // Zero remaining quota is written to the preferences the screen reads, so the click is
        // refused locally without a request.
        app.getSharedPreferences("city_channels_order", 0).edit().putInt("channels_remaining_quota", 0).commit();
        SmartNavigationActivity screen = openNavigation();
        find(screen.contentContainer, "酒吧 1条").performClick();
        // No activity was started, because the dialog took its place.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text views are searched through its window's decor view.
        View content = dialog.getWindow().getDecorView();
        assertNotNull(find(content, "当前还不能查看"));
        assertTrue(texts(content).stream().anyMatch(t -> t.startsWith("免费使用额度已用完")));
        find(content, "我知道了").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void navigationShowsWhyItCouldNotLoad() throws Exception {
        TestBackend.stop();
        // With no backend, loading fails and no cards are added.
        SmartNavigationActivity screen = Robolectric.buildActivity(SmartNavigationActivity.class, city()).setup().get();
        await(() -> screen.statusText.getText().toString().equals("加载失败，请稍后再试"));
        assertEquals(0, screen.contentContainer.getChildCount());
    }

    // ------------------------------------------------------------------ place search

    @Test
    public void searchResultsPageInTens() throws Exception {
        // The path is relative to the test's working directory. Twelve extra places match city 1,
        // district 101 and category 2, adding to the seed's one match for 13 results in all.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < 12; i++) {
            seed.getJSONArray("places").put(new JSONObject().put("id", 100 + i).put("city_id", 1).put("district_id", 101)
                    .put("category_id", 2).put("sub_demand_id", 0).put("name", "锦江夜酒吧" + i).put("avg_price", 80)
                    .put("short_desc", "").put("covers", new JSONArray()).put("contact_info", ""));
        }
        // The edited seed goes to a temporary file, and the new server binds base's port so the
        // app's configured URL still reaches it.
        Path file = Files.createTempFile("t3-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        TestBackend.stop();
        seeded = BackendServer.start(URI.create(base).getPort(), file);

        SmartNavigationSearchActivity screen = openSearch(2, 0);
        assertEquals("成都 · 锦江区 · 酒吧", screen.titleText.getText().toString());
        // The first page holds 10 results, and the load-more button is added as the eleventh
        // child.
        assertEquals(11, screen.resultContainer.getChildCount());
        assertEquals(screen.loadMoreButton, screen.resultContainer.getChildAt(10));
        screen.loadMoreButton.performClick();
        // After the second page, 10 + 3 = 13 results remain and the button has been detached from
        // the container.
        await(() -> screen.resultContainer.getChildCount() == 13 && !screen.loading);
        assertNull(screen.loadMoreButton.getParent());
        // Loading a further page did not count again: two pages still record a single navigation
        // use.
        assertEquals(1, api("GET", "/api/me", null, me).getJSONObject("usage_stats").getInt("community_navigation_count"));
    }

    @Test
    public void favouriteTogglesWithTheServersAnswer() throws Exception {
        // Category 2 with sub-demand 0 in district 101 matches the seed's single place.
        SmartNavigationSearchActivity screen = openSearch(2, 0);
        assertEquals(1, screen.resultContainer.getChildCount());
        TextView favourite = find(screen.resultContainer, "收藏");
        favourite.performClick();
        // The button is disabled while the request runs, and its label follows the server's
        // answer.
        await(() -> favourite.isEnabled() && favourite.getText().toString().equals("已收藏"));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The favourite stored on the server is the place shown, whose seed id is 3.
        assertEquals(3, api("GET", "/api/me/favorites", null, me).getJSONArray("favorites").getJSONObject(0).getInt("id"));

        favourite.performClick();
        await(() -> favourite.isEnabled() && favourite.getText().toString().equals("收藏"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRevealShowsTheContactAndCopiesIt() throws Exception {
        // Category 1 with sub-demand 11 finds a seeded place that has contact details.
        SmartNavigationSearchActivity screen = openSearch(1, 11);
        TextView chip = find(screen.resultContainer, "查看联系方式");
        chip.performClick();
        // The chip relabels at once, while the contact text view shows a loading text until the
        // request ends.
        assertEquals("收起联系方式", chip.getText().toString());
        TextView contact = find(screen.resultContainer, "正在获取联系方式…");
        // The view's tag changes to "loaded" once the contact has arrived, which is the signal
        // waited on.
        await(() -> "loaded".equals(contact.getTag()));
        assertEquals("电话 028-8000-0001", contact.getText().toString());
        assertTrue(contact.isShown());
        assertNotNull(find(screen.resultContainer, "已就绪"));

        find(screen.resultContainer, "复制").performClick();
        assertEquals("电话 028-8000-0001", clipboard());
        // Collapsing hides the contact, and the chip then reads as already viewed.
        chip.performClick();
        assertFalse(contact.isShown());
        assertEquals("已查看", chip.getText().toString());
        // One reveal is counted once in the user's usage stats.
        assertEquals(1, api("GET", "/api/me", null, me).getJSONObject("usage_stats").getInt("place_contact_view_count"));
    }

    @Test
    public void usedUpQuotaRefusesContactAndSearch() throws Exception {
        SmartNavigationSearchActivity screen = openSearch(1, 11);
        // The search took one point; give the other 59 away.
        api("POST", "/api/me/quota/generated-codes", "{\"amount\":59,\"count\":1}", me);
        String exhausted = "免费使用额度已用完，可以用兑换码充值或邀请好友获得额度。";

        TextView chip = find(screen.resultContainer, "查看联系方式");
        chip.performClick();
        TextView contact = find(screen.resultContainer, "正在获取联系方式…");
        // The "error" tag marks a failed reveal. The server's exhausted message is shown, copy is
        // disabled and the chip stays enabled.
        await(() -> "error".equals(contact.getTag()));
        assertEquals(exhausted, contact.getText().toString());
        assertNotNull(find(screen.resultContainer, "暂不可用"));
        assertFalse(find(screen.resultContainer, "复制").isEnabled());
        assertTrue(chip.isEnabled());

        // A new search with zero quota is refused outright: the message shows and no results are
        // added.
        SmartNavigationSearchActivity again = Robolectric.buildActivity(SmartNavigationSearchActivity.class, searchIntent(1, 11)).setup().get();
        await(() -> !again.loading);
        assertEquals(exhausted, again.statusText.getText().toString());
        assertEquals(0, again.resultContainer.getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    private QuotaGenerationActivity openGeneration() {
        // Opens with 60 total and remaining and an empty invite link.
        QuotaGenerationActivity screen = Robolectric.buildActivity(QuotaGenerationActivity.class, new Intent()
                .putExtra("extra_total_quota", 60).putExtra("extra_remaining_quota", 60).putExtra("extra_invite_link", "")).setup().get();
        // The list status hides once the code list has loaded, so the callers see the server's
        // codes at once.
        await(() -> !screen.listStatusText.isShown());
        return screen;
    }

    private QuotaRechargeActivity openRecharge() {
        return Robolectric.buildActivity(QuotaRechargeActivity.class, new Intent()
                .putExtra("extra_total_quota", 60).putExtra("extra_remaining_quota", 60)).setup().get();
    }

    private SmartNavigationActivity openNavigation() {
        SmartNavigationActivity screen = Robolectric.buildActivity(SmartNavigationActivity.class, city()).setup().get();
        // The status text hides once the first content has loaded.
        await(() -> !screen.statusText.isShown());
        return screen;
    }

    private SmartNavigationSearchActivity openSearch(int category, int subDemand) {
        SmartNavigationSearchActivity screen = Robolectric.buildActivity(SmartNavigationSearchActivity.class,
                searchIntent(category, subDemand)).setup().get();
        // Both the loading flag and the status must clear, since the status also carries refusals.
        await(() -> !screen.loading && !screen.statusText.isShown());
        return screen;
    }

    private Intent searchIntent(int category, int subDemand) {
        // The shown search title is built from city, district and category, not from this title
        // extra.
        return city().putExtra("extra_title", "搜索").putExtra("extra_district_id", 101).putExtra("extra_district_name", "锦江区")
                .putExtra("extra_category_id", category).putExtra("extra_sub_demand_id", subDemand);
    }

    private static Intent city() {
        return new Intent().putExtra("extra_city_id", 1).putExtra("extra_city_name", "成都");
    }

    /** Binds the other device to the seed's second user, 小林. */
    private void switchOtherToXiaoLin() throws Exception {
        api("POST", "/api/me/switch", "{\"contact_type\":\"phone\",\"contact\":\"13800001001\"}", OTHER);
    }

    /** Serves the history paths from the API base port with the given answers (status, body). */
    private void script(Answer answer) throws Exception {
        // The regular backend is stopped first to free the port, so the app's configured URL
        // reaches the scripted server.
        TestBackend.stop();
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        // "/api/me/" catches every path below it, so quota and usage history requests both arrive
        // here and only the query string picks the reply.
        scripted.createContext("/api/me/", exchange -> {
            Object[] reply;
            try {
                // The raw query is prefixed with "?". A request without a query becomes "?null",
                // since a null string concatenates as "null".
                reply = answer.apply("?" + exchange.getRequestURI().getRawQuery());
            } catch (Exception e) {
                // The handler may throw only IOException, so other failures from the answer are
                // wrapped.
                throw new IllegalStateException(e);
            }
            byte[] body = reply[1].toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // reply[0] must be an Integer status; the body length is sent exactly so the client
            // reads the whole body.
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        scripted.start();
    }

    /**
     * Returns a two-element array of HTTP status and JSON body for a given query.
     */
    private interface Answer {
        Object[] apply(String query) throws Exception;
    }

    private static JSONObject day(String key, String label, String delta) throws Exception {
        // Each day holds one redeem entry whose id is the day key, so ids are unique across days.
        JSONObject entry = new JSONObject().put("entry_id", key).put("change_type", "redeem").put("detail_text", "兑换码兑换")
                .put("delta_label", delta).put("summary_text", "剩余 60").put("time_label", "10:00");
        return new JSONObject().put("day_key", key).put("day_label", label).put("entries", new JSONArray().put(entry));
    }

    private static JSONObject usage(String type, String label, String time, String detail) throws Exception {
        // The entry id repeats the type key, so the entries of one page must have distinct types.
        return new JSONObject().put("entry_id", type).put("type_key", type).put("type_label", label)
                .put("time_label", time).put("detail_text", detail);
    }

    private JSONObject api(String method, String path, String body, String device) throws Exception {
        // Each call opens a new connection and sends the given fingerprint, choosing the acting
        // account.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("x-device-fingerprint", device);
        // A body is sent as JSON only when given; GET calls pass null.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 or above is read from the error stream, so server refusals still parse as
        // JSON objects.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private String clipboard() {
        ClipboardManager manager = app.getSystemService(ClipboardManager.class);
        // Reads the text of the first item of the current primary clip.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Lets the screens' background threads answer and runs what they post, until done or 15 s. */
    private static void await(BooleanSupplier done) {
        // At most 150 rounds, each sleeping 40 ms and advancing the looper 100 ms, give 150 × 100
        // ms = 15 s of looper time and about 6 s of real waiting.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", done.getAsBoolean());
    }

    private static void idle() {
        try {
            // The real sleep gives the screens' worker threads time to reach the server and post
            // their results.
            Thread.sleep(40);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Runs tasks posted to the main looper and advances its clock, so delayed posts inside the
        // window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the shown, non-empty text views under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /**
     * Returns the first visible text view whose whole text equals the given one, in layout order,
     * or null when none does.
     */
    private static TextView find(View root, String text) {
        List<TextView> hits = new ArrayList<>();
        collect(root, new ArrayList<>(), view -> {
            if (view.getText().toString().equals(text)) {
                hits.add(view);
            }
        });
        return hits.isEmpty() ? null : hits.get(0);
    }

    private static void collect(View view, List<String> out, java.util.function.Consumer<TextView> each) {
        // Hidden views are pruned with their whole subtree, so closed days and hidden controls are
        // never found. Only the view's own visibility is checked, not its ancestors'.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped, so blank labels are neither listed nor matched.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
            if (each != null) {
                each.accept((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, which fixes the layout order that
            // texts and find rely on.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, each);
            }
        }
    }
}
