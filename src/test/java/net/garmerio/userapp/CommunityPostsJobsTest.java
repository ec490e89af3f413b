/*
 * Drives the community screens end to end under Robolectric against a local HTTP backend that
 * TestBackend starts fresh for each test. Each test seeds data through the same JSON API the app
 * uses, starts an activity from a hand-built Intent, clicks through its views, then checks both
 * the UI and the backend's state. Seeding and checks go through open(), which sends the app's
 * device fingerprint so the backend treats the test and the app as one user. Screens load on
 * background threads, so every interaction is followed by run() or await(), and views are found by
 * the text they show through find(), cardOf() and texts().
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConnectionHelper;

/**
 * The community post screens' jobs against the stand-in backend: a city's posts, the city picker,
 * compose, post detail (likes, favourites, replies, deletes), my posts, favourites and the city
 * channel's leaks and live feed. Native graphics, so picked images really decode and compress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityPostsJobsTest {
    /**
     * The application context, used for the device fingerprint, shared preferences and the
     * clipboard.
     */
    private Context app;
    /**
     * Root URL returned by TestBackend.fresh(); every helper request and image URL is built on it.
     * Later fresh() calls inside a test don't reassign it, so those tests rely on the restarted
     * backend answering at the same address.
     */
    private String base;

    /**
     * A fresh backend per test keeps posts, follows and favourites from one test out of the next.
     */
    @Before
    public void setUp() {
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Stops the backend started in setUp or restarted during the test.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseCityPostsFromTheCommunityTabAndFilterByTag() throws Exception {
        // Two posts in city 1 with different tags, so the tag filter later has one to drop.
        createPost(1, "火锅店排队太久", "周末去了两个小时才吃上", "warning");
        createPost(1, "今晚有人一起吗", "找人拼桌吃烧烤", "general");
        // Following city 1 on the server puts it in the community tab's channel list, which the
        // chain of screens below opens.
        post("/api/community/cities/follows/sync", new JSONObject().put("follow_ids", new JSONArray().put(1)));
        // 社区 → the followed city's header.
        MainActivity main = start(MainActivity.class, new Intent());
        // Robolectric records started activities instead of launching them, so each screen is
        // started by hand from the Intent the previous one fired.
        click(main.findViewById(R.id.nav_community));
        CityChannelsActivity channels = start(CityChannelsActivity.class, shadowOf(main).getNextStartedActivity());
        ViewGroup panel = channels.findViewById(R.id.channelsPanel);
        await(() -> find(panel, "成都") != null);
        // The matched text is a label inside the clickable row, so the click goes to its parent.
        click((View) find(panel, "成都").getParent());
        CommunityCityActivity city = start(CommunityCityActivity.class, shadowOf(channels).getNextStartedActivity());
        ViewGroup posts = city.findViewById(R.id.communityCityPosts);
        // Waiting for both seeded posts ensures the load has finished before the stats and titles
        // are checked.
        await(() -> posts.getChildCount() == 2);
        TextView stats = city.findViewById(R.id.communityCityStats);
        assertEquals("1 关注 · 5 资源", stats.getText().toString());
        assertTrue(texts(posts).contains("火锅店排队太久"));

        // The 避坑 chip filters to the warning tag, so only the first post is left.
        click(find(city.findViewById(R.id.communityCityChipRow), "避坑"));
        await(() -> posts.getChildCount() == 1);
        assertTrue(texts(posts).contains("火锅店排队太久"));
        assertFalse(texts(posts).contains("今晚有人一起吗"));

        // With the filter on, child 0 is the warning post, so its title travels as the detail
        // extra.
        click(posts.getChildAt(0));
        Intent detail = shadowOf(city).getNextStartedActivity();
        assertEquals(CommunityPostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("火锅店排队太久", detail.getStringExtra("extra_post_title"));

        // The action button opens compose for the city on screen, passing its id 1.
        click(city.findViewById(R.id.communityCityActionBtn));
        Intent compose = shadowOf(city).getNextStartedActivity();
        assertEquals(CommunityComposePostActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(1, compose.getIntExtra("extra_city_id", 0));
    }

    @Test
    public void pickCitiesAndSyncOnBack() throws Exception {
        // Opened without the guide extra, so nothing is pre-followed and a single click makes the
        // count 1.
        CommunityCityPickerActivity picker = start(CommunityCityPickerActivity.class, new Intent());
        // The city list loads asynchronously; 重庆 is city 2 in the checks below.
        await(() -> find(picker.citiesContainer, "重庆") != null);
        click(find(picker.citiesContainer, "重庆"));
        assertEquals("已关注 1 个", picker.countChip.getText().toString());
        // Back saves the changed follows before finishing, so the wait covers the network round
        // trip.
        picker.onBackPressed();
        await(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("extra_selection_changed", false));
        JSONArray cities = get("/api/community/cities").getJSONArray("cities");
        assertTrue(cityRow(cities, 2).getBoolean("is_following"));
        assertFalse(cityRow(cities, 1).getBoolean("is_following"));
        // The picker also rewrites its local city list, stored as JSON under
        // community_cities_cache in the city_channels_order preferences.
        String cached = app.getSharedPreferences("city_channels_order", 0).getString("community_cities_cache", "");
        assertTrue(cityRow(new JSONObject(cached).getJSONArray("cities"), 2).getBoolean("is_following"));
    }

    @Test
    public void composeWithImagesAndPublish() throws Exception {
        CommunityComposePostActivity compose = start(CommunityComposePostActivity.class, cityIntent());
        ViewGroup grid = compose.findViewById(R.id.communityComposeImageGrid);
        // image() downloads each PNG from the backend into a temp file; the compose screen then
        // uploads both, and an entry reaches READY only once its upload is done.
        pickImages(compose, image("a"), image("b"));
        await(() -> compose.images.size() == 2 && readyCount(compose) == 2);
        // The second image is removed again.
        click(find(((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)), "×"));
        // The × in the first row's second cell belonged to image b, so one image is left.
        assertEquals(1, compose.images.size());

        ((EditText) compose.findViewById(R.id.communityComposeTitleInput)).setText("春熙路新店");
        ((EditText) compose.findViewById(R.id.communityComposeContentInput)).setText("环境不错，价格也公道。");
        // 5/50 counts the five characters of the title against the 50-character cap.
        assertEquals("5/50", ((TextView) compose.findViewById(R.id.communityComposeTitleCountText)).getText().toString());
        click(find(compose.findViewById(R.id.communityComposeTagContainer), "推荐"));
        // Publishing sends the one remaining image URL with the recommend tag that 推荐 selects,
        // then the screen finishes with RESULT_OK.
        click(compose.findViewById(R.id.communityComposePublishBtn));
        await(compose::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        JSONObject post = get("/api/community/my-posts").getJSONArray("posts").getJSONObject(0);
        assertEquals("春熙路新店", post.getString("title"));
        assertEquals("recommend", post.getString("tag"));
        assertEquals(1, post.getJSONArray("covers").length());
        // Compressed to WebP before the upload.
        byte[] stored = imageBytes(post.getJSONArray("covers").getString(0));
        // A WebP file is a RIFF container whose bytes 8 to 11 spell WEBP, so these four bytes show
        // that the stored cover was re-encoded rather than kept as the picked PNG.
        assertEquals("WEBP", new String(stored, 8, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void failedUploadIsRetried() throws Exception {
        CommunityComposePostActivity compose = start(CommunityComposePostActivity.class, cityIntent());
        // The image must be fetched before the backend stops, because image() downloads it from
        // there.
        Uri picked = image("c");
        TestBackend.stop();
        pickImages(compose, picked);
        // With no backend the upload fails; the entry stays in the list as FAILED and the status
        // line reports it.
        await(() -> compose.images.size() == 1 && statusOf(compose, 0).equals("FAILED"));
        TextView publishStatus = compose.findViewById(R.id.communityComposeStatus);
        assertTrue(publishStatus.getText().toString(), publishStatus.getText().toString().contains("上传失败"));

        // Restarting the backend before Retry lets the same entry upload again and end READY with
        // a URL that serves bytes.
        TestBackend.fresh();
        click(find(compose.findViewById(R.id.communityComposeImageGrid), "重试"));
        await(() -> statusOf(compose, 0).equals("READY"));
        assertTrue(compose.images.get(0).toString(), imageBytes(((app.ui.ComposeImage) compose.images.get(0)).url).length > 0);
    }

    @Test
    public void viewPostWithImagesPlaceAndReplies() throws Exception {
        // Both images are uploaded first so the post can reference their URLs; place 1 fills the
        // place card.
        String first = uploadImage("first");
        String second = uploadImage("second");
        int id = createPost(1, "星光KTV体验", "包间干净，音响不错", "recommend", first, second, 1);
        reply(id, "同去过，确实不错");

        CommunityPostDetailActivity detail = start(CommunityPostDetailActivity.class, detailIntent(id));
        ViewGroup replies = detail.findViewById(R.id.communityReplyContainer);
        // One reply was seeded above; its count also shows in the replies heading.
        await(() -> replies.getChildCount() == 1);
        assertEquals("星光KTV体验", ((TextView) detail.findViewById(R.id.communityPostTitle)).getText().toString());
        assertEquals("星光量贩KTV", ((TextView) detail.findViewById(R.id.communityPostPlaceName)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.communityPostPlaceCard).getVisibility());
        assertTrue(texts(replies).contains("同去过，确实不错"));
        assertEquals("全部回复 (1)", ((TextView) detail.findViewById(R.id.communityReplyTitle)).getText().toString());

        List<ImageView> images = images(detail.findViewById(R.id.communityPostImagesContainer));
        assertEquals(2, images.size());
        // Images load after the text, so their drawables are awaited separately.
        await(() -> images.get(0).getDrawable() != null && images.get(1).getDrawable() != null);
    }

    @Test
    public void likeAndFavouriteAPost() throws Exception {
        int id = createPost(1, "避坑：某酒吧乱收费", "结账时多了两百块服务费", "warning");
        CommunityPostDetailActivity detail = start(CommunityPostDetailActivity.class, detailIntent(id));
        TextView likeLabel = detail.findViewById(R.id.communityPostLikeLabel);
        TextView favoriteLabel = detail.findViewById(R.id.communityPostFavoriteLabel);
        // A bare label with no number means zero likes; waiting for it ensures the post has loaded
        // before the click.
        await(() -> "赞".equals(likeLabel.getText().toString()));

        // Each toggle goes to the server and the label then shows the new count.
        click(detail.findViewById(R.id.communityPostLikeAction));
        await(() -> "赞 1".equals(likeLabel.getText().toString()));
        click(detail.findViewById(R.id.communityPostFavoriteAction));
        await(() -> "收藏 1".equals(favoriteLabel.getText().toString()));

        // By this point the detail screen has set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JSONObject post = get("/api/community/posts/" + id).getJSONObject("post");
        assertTrue(post.getBoolean("is_liked"));
        assertTrue(post.getBoolean("is_favorited"));
    }

    @Test
    public void replyAndDeleteOwnReply() throws Exception {
        int id = createPost(1, "求推荐宵夜", "锦江区附近有什么好吃的", "help");
        CommunityPostDetailActivity detail = start(CommunityPostDetailActivity.class, detailIntent(id));
        ViewGroup replies = detail.findViewById(R.id.communityReplyContainer);
        EditText input = detail.findViewById(R.id.communityReplyInput);
        // The empty-replies view shows once the post has loaded with no replies, which marks the
        // screen as ready.
        await(() -> detail.findViewById(R.id.communityReplyEmpty).getVisibility() == View.VISIBLE);

        input.setText("试试玉林路的串串");
        click(detail.findViewById(R.id.communityReplySendBtn));
        await(() -> replies.getChildCount() == 1);
        // A sent reply clears the input and is stored on the server.
        assertEquals("", input.getText().toString());
        assertEquals(1, get("/api/community/posts/" + id).getJSONArray("replies").length());

        // Delete asks for confirmation; clickInDialog presses the dialog's own 删除 button.
        click(find(replies, "删除"));
        clickInDialog("删除");
        await(() -> replies.getChildCount() == 0);
        assertEquals(0, get("/api/community/posts/" + id).getJSONArray("replies").length());
    }

    @Test
    public void deleteOwnPost() throws Exception {
        int id = createPost(1, "发错城市了", "这条帖子需要删除", "general");
        CommunityPostDetailActivity detail = start(CommunityPostDetailActivity.class, detailIntent(id));
        // The delete button shows only for the caller's own post, so waiting for it also waits for
        // the load.
        View delete = detail.findViewById(R.id.communityPostDeleteBtn);
        await(() -> delete.getVisibility() == View.VISIBLE);

        click(delete);
        clickInDialog("删除");
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // status() rather than get(), since get() fails on anything but 200.
        assertEquals(404, status("GET", "/api/community/posts/" + id, null));
    }

    @Test
    public void myPostsPageOnScroll() throws Exception {
        // 23 posts make one full page of 20 plus 3 on the next, listed newest first.
        for (int i = 1; i <= 23; i++) {
            createPost(1, "我的第" + i + "帖", "内容编号 " + i + " 的正文", "general");
        }
        MyPostsActivity mine = start(MyPostsActivity.class, new Intent());
        ViewGroup posts = mine.findViewById(R.id.myPostsContainer);
        // The first page holds posts 23 down to 4, so post 1 is absent until the next page.
        await(() -> mine.posts.size() == 20);
        assertTrue(texts(posts).contains("我的第23帖"));
        assertFalse(texts(posts).contains("我的第1帖"));

        // Scrolling to the bottom of the content loads the next page; the footer text appears once
        // nothing is left.
        ScrollView scroll = (ScrollView) mine.binding.scrollView;
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        await(() -> mine.posts.size() == 23 && texts(posts).contains("已显示全部帖子"));
        assertTrue(texts(posts).contains("我的第1帖"));

        // Like from the list.
        View card = cardOf(posts, "我的第1帖");
        // The 赞 label sits inside the clickable like action, so its parent is clicked.
        click((View) find(card, "赞").getParent());
        await(() -> find(card, "赞 1") != null);

        // A click on the card itself opens the detail screen.
        click(card);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(CommunityPostDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void favouritesOfPlacesVideosAndPosts() throws Exception {
        // One favourite of each kind (place 1, video 1 and a new post), so the list shows at least
        // three cards.
        post("/api/favorites/toggle", new JSONObject().put("place_id", 1));
        post("/api/videos/favorites/toggle", new JSONObject().put("video_id", 1));
        int postId = createPost(1, "收藏的帖子", "值得收藏的一条经验", "recommend");
        post("/api/community/posts/" + postId + "/favorite/toggle", new JSONObject());

        FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        ViewGroup list = favorites.findViewById(R.id.favoritesContainer);
        await(() -> list.getChildCount() >= 3);

        // Reveal and copy the place's contact.
        click(find(list, "查看联系方式"));
        // The contact shows only after the reveal click; copy then puts that same text on the
        // system clipboard.
        await(() -> texts(list).contains("电话 028-8000-0001"));
        click(find(list, "复制"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("电话 028-8000-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Play the video.
        View videoCard = cardOf(list, "成都夜景航拍");
        // The click goes to the parent of the video card's first image, which starts the player
        // for video 1.
        click((View) images(videoCard).get(0).getParent());
        Intent play = shadowOf(favorites).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("extra_video_id", 0));

        // Open the post.
        click(cardOf(list, "收藏的帖子"));
        // The post card opens the detail screen with the post's id.
        Intent detail = shadowOf(favorites).getNextStartedActivity();
        assertEquals(CommunityPostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getIntExtra("extra_post_id", 0));

        // Like the post; unfavourite the post, the video and the place: each card goes.
        View postCard = cardOf(list, "收藏的帖子");
        // The card is found once and kept, since it stays the same view until it is removed.
        click((View) find(postCard, "赞").getParent());
        await(() -> find(postCard, "赞 1") != null);
        // After the like, the favourite label reads 收藏 1; toggling it off removes the card from
        // the list.
        click((View) find(postCard, "收藏 1").getParent());
        await(() -> cardOf(list, "收藏的帖子") == null);
        // Video and place cards are unfavourited through an 已收藏 button instead, and disappear the
        // same way.
        click(find(cardOf(list, "成都夜景航拍"), "已收藏"));
        await(() -> cardOf(list, "成都夜景航拍") == null);
        click(find(cardOf(list, "星光量贩KTV"), "已收藏"));
        await(() -> cardOf(list, "星光量贩KTV") == null);
        // With all three unfavourited the server's list is empty, yet the like given from the list
        // remains on the post.
        assertEquals(0, get("/api/me/favorites").getJSONArray("favorites").length());
        assertEquals(1, get("/api/community/posts/" + postId).getJSONObject("post").getInt("like_count"));
    }

    @Test
    public void leaksFilterPageAndSearch() throws Exception {
        // 12 posts; i % 3 == 0 makes posts 3, 6, 9 and 12 warnings, the four counted after
        // filtering.
        for (int i = 1; i <= 12; i++) {
            createPost(1, "爆料" + i, "第 " + i + " 条爆料内容", i % 3 == 0 ? "warning" : "general");
        }
        // One activity serves several channels, chosen by extra_channel.
        CityChannelContentActivity leaks = start(CityChannelContentActivity.class, cityIntent().putExtra("extra_channel", "leaks"));
        // The first page holds 10 posts; the scroll below loads the last 2.
        await(() -> leaks.leakPosts.size() == 10);

        // Like from the list.
        View card = cardOf(leaks.contentContainer, "爆料12");
        click((View) find(card, "赞").getParent());
        await(() -> find(card, "赞 1") != null);

        // Scrolling by the container's height reaches its end and loads the next page; 已经到底了 marks
        // that nothing is left.
        leaks.scrollView.scrollTo(0, leaks.contentContainer.getHeight());
        await(() -> leaks.leakPosts.size() == 12 && texts(leaks.contentContainer).contains("已经到底了"));

        // The 避坑 filter reloads with tag warning, which leaves 4 posts.
        click(find(leaks.filterRow, "避坑"));
        await(() -> leaks.leakPosts.size() == 4 && "warning".equals(leaks.selectedTag));
        // The posts were all created moments earlier, so the today range keeps the same 4.
        click(find(leaks.filterRow, "时间"));
        click(find(leaks.dateFilterRow, "今天"));
        await(() -> "today".equals(leaks.dateRange) && leaks.leakPosts.size() == 4);

        // The search button is looked up anywhere in the window's decor view; it opens a new
        // instance in search mode.
        click(find((ViewGroup) leaks.getWindow().getDecorView(), "搜索"));
        Intent searchIntent = shadowOf(leaks).getNextStartedActivity();
        assertTrue(searchIntent.getBooleanExtra("extra_search_mode", false));
        // The recorded Intent is started by hand to get the search-mode screen.
        CityChannelContentActivity search = start(CityChannelContentActivity.class, searchIntent);
        search.searchField.setText("爆料1");
        click(find((ViewGroup) search.getWindow().getDecorView(), "搜索"));
        // 爆料1, 爆料10, 爆料11, 爆料12
        await(() -> search.leakPosts.size() == 4 && search.searchSubmitted);
    }

    @Test
    public void liveFeedGroupedByDayLoadsEarlier() throws Exception {
        // 20 posts fill the first load of the feed; the count of 22 after loading earlier shows
        // the backend holds two older items.
        for (int i = 1; i <= 20; i++) {
            createPost(1, "动态" + i, "第 " + i + " 条", "general");
        }
        CityChannelContentActivity feed = start(CityChannelContentActivity.class, cityIntent().putExtra("extra_channel", "feed"));
        // All 20 new posts arrive in the first load.
        await(() -> feed.feedItems.size() == 20);
        View earlier = find(feed.contentContainer, "加载更早播报");
        assertNotNull(earlier);
        // Oldest first: the newest post is the last item.
        assertTrue(((JSONObject) feed.feedItems.get(19)).getString("title").contains("动态20"));

        // Loading earlier puts older items at the front; with none left, the button disappears.
        click(earlier);
        await(() -> feed.feedItems.size() == 22);
        assertNull(find(feed.contentContainer, "加载更早播报"));
        // The oldest item now comes first.
        assertEquals("成都频道上线", ((JSONObject) feed.feedItems.get(0)).getString("title"));
        // One date line per day after the first.
        java.util.Set<String> days = new java.util.TreeSet<>();
        for (Object item : feed.feedItems) {
            // The first ten characters of created_at serve as the day key; the TreeSet drops
            // repeats.
            days.add(((JSONObject) item).getString("created_at").substring(0, 10));
        }
        int dividers = 0;
        for (String day : days) {
            // A divider is any shown view whose text is exactly that day.
            if (find(feed.contentContainer, day) != null) {
                dividers++;
            }
        }
        // For example, items over 2 days give 1 divider, and items all on one day give none.
        assertEquals(days.size() - 1, dividers);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void cityPostsBadCityErrorAndForbidden() throws Exception {
        // No city id: a toast and the screen closes without a request.
        CommunityCityActivity none = start(CommunityCityActivity.class, new Intent());
        // The activity finishes during setup, so isFinishing is already true without waiting.
        assertTrue(none.isFinishing());
        assertEquals("城市参数错误", ShadowToast.getTextOfLatestToast());

        // An unknown city: the server's message inline, the screen stays.
        CommunityCityActivity unknown = start(CommunityCityActivity.class, new Intent().putExtra("extra_city_id", 99));
        // The error is shown inline in the status view rather than as a toast.
        TextView status = unknown.findViewById(R.id.communityCityStatus);
        await(() -> "城市不存在".equals(status.getText().toString()));
        assertEquals(View.VISIBLE, status.getVisibility());
        assertFalse(unknown.isFinishing());

        // A 403 (which the stand-in never sends for this path, so a one-reply server stands in for
        // it on the same port): a toast and the screen closes.
        TestBackend.stop();
        // Binding the same host and port as base makes the app, which still uses base, reach this
        // server; TestBackend is stopped first so the port is free.
        com.sun.net.httpserver.HttpServer forbidden = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", java.net.URI.create(base).getPort()), 0);
        // Every path gets the same 403 JSON body with ok false and a message.
        forbidden.createContext("/", exchange -> {
            byte[] body = "{\"ok\":false,\"message\":\"你没有权限查看该城市\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The second argument is the exact body length, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        forbidden.start();
        try {
            CommunityCityActivity city = start(CommunityCityActivity.class, cityIntent());
            await(city::isFinishing);
            assertEquals("你没有权限查看该城市", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped with no delay so the port is free for later tests.
            forbidden.stop(0);
        }
    }

    @Test
    public void pickerGuidePresetsNoChangeAndFailedSave() throws Exception {
        // Guide mode with nothing followed pre-follows the preset cities; back saves them.
        CommunityCityPickerActivity guide = start(CommunityCityPickerActivity.class, new Intent().putExtra("extra_guide_mode", true));
        // Guide mode with nothing followed pre-follows cities 1 and 2, as the server check below
        // confirms.
        await(() -> "已关注 2 个".equals(guide.countChip.getText().toString()));
        assertEquals(View.VISIBLE, guide.skipButton.getVisibility());
        // The screen's back button saves in the same way as system back.
        click(guide.backButton);
        await(guide::isFinishing);
        JSONArray cities = get("/api/community/cities").getJSONArray("cities");
        assertTrue(cityRow(cities, 1).getBoolean("is_following"));
        assertTrue(cityRow(cities, 2).getBoolean("is_following"));

        // Toggling a city twice is no change: back closes without a result.
        CommunityCityPickerActivity same = start(CommunityCityPickerActivity.class, new Intent());
        // Two clicks return the selection to where it started, so back finishes at once with
        // RESULT_CANCELED and saves nothing.
        click(find(same.citiesContainer, "重庆"));
        click(find(same.citiesContainer, "重庆"));
        same.onBackPressed();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        // A failed save keeps the screen and the change; the next back saves it.
        TestBackend.fresh();
        // Clearing the picker's cached city list makes it start from the reset backend instead of
        // the follows saved during the guide run.
        app.getSharedPreferences("city_channels_order", 0).edit().clear().commit();
        CommunityCityPickerActivity picker = start(CommunityCityPickerActivity.class, new Intent());
        await(() -> find(picker.citiesContainer, "重庆") != null);
        click(find(picker.citiesContainer, "重庆"));
        // Stopping the backend after the click makes the save on back fail.
        TestBackend.stop();
        picker.onBackPressed();
        await(() -> "保存失败，请重试".equals(picker.statusView.getText().toString()));
        assertFalse(picker.isFinishing());
        // Once restarted, the same pending change is saved by the next back: city 2 followed, city
        // 1 not.
        TestBackend.fresh();
        picker.onBackPressed();
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        cities = get("/api/community/cities").getJSONArray("cities");
        assertFalse(cityRow(cities, 1).getBoolean("is_following"));
        assertTrue(cityRow(cities, 2).getBoolean("is_following"));
    }

    @Test
    public void composeLengthRulesAndFailedPublish() throws Exception {
        CommunityComposePostActivity compose = start(CommunityComposePostActivity.class, cityIntent());
        EditText title = compose.findViewById(R.id.communityComposeTitleInput);
        EditText body = compose.findViewById(R.id.communityComposeContentInput);
        TextView status = compose.findViewById(R.id.communityComposeStatus);
        TextView bodyStatus = compose.findViewById(R.id.communityComposeContentStatus);
        View publish = compose.findViewById(R.id.communityComposePublishBtn);
        // A five-character body passes its own check, so the first failure is the title's.
        body.setText("五个字正文");

        // Trimmed, this title has two characters; untrimmed it has four, which would pass, so the
        // message shows the input is trimmed before the 3-to-50 check.
        title.setText(" 两字 ");
        click(publish);
        assertEquals("标题需要 3 到 50 个字", status.getText().toString());
        // The fields stop at 50 and 500 characters.
        title.setText(repeat("长", 51));
        // 51 characters were set and 50 kept, so the counter reads 50/50.
        assertEquals("50/50", ((TextView) compose.findViewById(R.id.communityComposeTitleCountText)).getText().toString());
        body.setText(repeat("字", 501));
        // 501 characters were set and 500 kept.
        assertEquals("500/500", ((TextView) compose.findViewById(R.id.communityComposeCountText)).getText().toString());

        // Four characters, one below the body minimum of 5.
        body.setText("四个字啊");
        click(publish);
        assertEquals("正文需要 5 到 500 个字", bodyStatus.getText().toString());

        // Valid, but the server is gone: the message shows and publishing can be tried again.
        body.setText(repeat("字", 500));
        // The body is now valid at 500 characters, so with the backend stopped only the publish
        // request itself can fail.
        TestBackend.stop();
        click(publish);
        // The button is enabled again after the failure, and the earlier body error was cleared by
        // the valid body.
        await(() -> publish.isEnabled() && "发布失败，请稍后再试".equals(status.getText().toString()));
        assertFalse(compose.isFinishing());
        assertEquals("", bodyStatus.getText().toString());
    }

    @Test
    public void composeImageLimits() throws Exception {
        // Registers SizedImages for the test.images authority, so content URIs under it report 6
        // MB.
        Robolectric.setupContentProvider(SizedImages.class, "test.images");
        CommunityComposePostActivity compose = start(CommunityComposePostActivity.class, cityIntent());
        Uri big = Uri.parse("content://test.images/big");
        pickImages(compose, big);
        // 6 MB is over the 5 MB cap: a toast and nothing added.
        assertEquals("单张原图不能超过 5MB", ShadowToast.getTextOfLatestToast());
        assertEquals(0, compose.images.size());

        // Ten picks with one duplicate: nine distinct images, the limit.
        Uri[] picks = new Uri[11];
        // Ten distinct file images, then the first again, make eleven picks.
        for (int i = 0; i < 10; i++) {
            picks[i] = image("n" + i);
        }
        picks[10] = picks[0];
        pickImages(compose, picks);
        // The duplicate is dropped and the other ten stop at 9, the limit.
        assertEquals(9, compose.images.size());
        await(() -> readyCount(compose) == 9);
        // At the limit the add button is disabled and the grid shows no add tile.
        assertFalse(compose.findViewById(R.id.communityComposeAddImagesBtn).isEnabled());
        assertNull(find(compose.findViewById(R.id.communityComposeImageGrid), "添加图片"));
    }

    @Test
    public void postDetailOthersPostBlankAndFailedReplyMissingPost() throws Exception {
        // A second device fingerprint acts as another user once /api/me/switch registers a contact
        // for it.
        String other = "other-device";
        request(other, "POST", "/api/me/switch", new JSONObject().put("contact", "13800001001").put("contact_type", "phone"));
        // The post and its reply belong to that user, not to the app's device.
        int id = request(other, "POST", "/api/community/cities/1/posts",
                new JSONObject().put("title", "别人的帖子").put("content", "这是小林发的帖子").put("tag", "general"))
                .getJSONObject("post").getInt("id");
        request(other, "POST", "/api/community/posts/" + id + "/replies", new JSONObject().put("content", "楼主补充一句"));

        CommunityPostDetailActivity detail = start(CommunityPostDetailActivity.class, detailIntent(id));
        ViewGroup replies = detail.findViewById(R.id.communityReplyContainer);
        await(() -> replies.getChildCount() == 1);
        // Neither the post nor the reply belongs to the app's user, so no delete controls show.
        assertEquals(View.GONE, detail.findViewById(R.id.communityPostDeleteBtn).getVisibility());
        assertNull(find(replies, "删除"));

        EditText input = detail.findViewById(R.id.communityReplyInput);
        // Whitespace alone counts as empty: a toast and no request, so sending stays false.
        input.setText("   ");
        click(detail.findViewById(R.id.communityReplySendBtn));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.sending);

        input.setText("我也想去");
        // With the backend gone the reply fails; the text stays in the input and the button is
        // enabled again for another try.
        TestBackend.stop();
        click(detail.findViewById(R.id.communityReplySendBtn));
        await(() -> !detail.sending);
        assertEquals("回复失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("我也想去", input.getText().toString());
        assertTrue(detail.findViewById(R.id.communityReplySendBtn).isEnabled());

        // The restarted backend no longer has the post, so the detail screen reports it missing
        // inline.
        TestBackend.fresh();
        CommunityPostDetailActivity missing = start(CommunityPostDetailActivity.class, detailIntent(id));
        TextView status = missing.findViewById(R.id.communityPostStatus);
        await(() -> "帖子不存在或已删除".equals(status.getText().toString()));
    }

    @Test
    public void emptyPostAndFavouriteLists() throws Exception {
        // A fresh backend has no posts or favourites for this device.
        MyPostsActivity mine = start(MyPostsActivity.class, new Intent());
        TextView empty = mine.findViewById(R.id.myPostsEmpty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("你还没有发布过帖子。", empty.getText().toString());

        FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        TextView status = favorites.findViewById(R.id.favoritesStatus);
        await(() -> "还没有收藏内容".equals(status.getText().toString()));
    }

    @Test
    public void leaksCacheRefreshAndBlankSearch() throws Exception {
        createPost(1, "第一条爆料", "内容一二三四五", "warning");
        Intent intent = cityIntent().putExtra("extra_channel", "leaks");
        CityChannelContentActivity first = start(CityChannelContentActivity.class, intent);
        // Waiting also for leakLoadingMore to be false ensures the first load has finished and
        // been cached.
        await(() -> first.leakPosts.size() == 1 && !first.leakLoadingMore);

        // Reopened within five minutes, the cached page shows even with the server gone.
        TestBackend.stop();
        // Started with the backend stopped, the list is in place right after start, taken from the
        // cache.
        CityChannelContentActivity cached = start(CityChannelContentActivity.class, intent);
        assertTrue(texts(cached.contentContainer).contains("第一条爆料"));

        // A pull from the top clears the cache and loads again.
        TestBackend.fresh();
        // After fresh() only this new post exists, so the refreshed page holds one post.
        createPost(1, "第二条爆料", "内容六七八九十", "general");
        // A drag of 120 dp from the top; pull() starts it 200 pixels down the screen.
        pull(cached, 0, cached.dp(120));
        await(() -> cached.leakPosts.size() == 1 && texts(cached.contentContainer).contains("第二条爆料"));
        assertFalse(cached.refreshing);
        // The entry under this key in the content cache preferences now holds the refreshed page.
        String key = "content_1_leaks_all_all_none";
        assertTrue(app.getSharedPreferences("community_channel_content_cache", 0).getString(key, "").contains("第二条爆料"));

        // A blank search runs nothing.
        CityChannelContentActivity search = start(CityChannelContentActivity.class,
                new Intent(intent).putExtra("extra_search_mode", true));
        // Blank after trimming: a toast, and the container stays empty.
        search.searchField.setText("  ");
        click(find((ViewGroup) search.getWindow().getDecorView(), "搜索"));
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.contentContainer.getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    /** A provider whose images report 6 MB in the _size column. */
    public static final class SizedImages extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection and selection: every query returns one row holding 6 × 1024
         * × 1024 = 6,291,456 bytes in _size.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_size"});
            cursor.addRow(new Object[] {6L * 1024 * 1024});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Insert, delete and update change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Concatenates s n times; repeat("字", 3) gives 字字字, and n of 0 or less gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** A downward drag over the screen from y {@code from} by {@code distance} pixels, then release. */
    private static void pull(Activity activity, int from, int distance) throws InterruptedException {
        // All four events share down time t, with event times 50 ms apart.
        long t = android.os.SystemClock.uptimeMillis();
        // x stays at 100 and y is offset 200 pixels below from; for from 0 and distance 360, y
        // goes 200, 380, 560 and lifts at 560.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, from + 200, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, from + 200 + distance / 2, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, from + 200 + distance, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, from + 200 + distance, 0));
        // run() lets the refresh that the release triggers get going.
        run();
    }

    private Intent cityIntent() {
        // City 1, named 成都, the city the seeded posts use.
        return new Intent().putExtra("extra_city_id", 1).putExtra("extra_city_name", "成都");
    }

    private Intent detailIntent(int id) {
        // The title extra is fixed; tests read the real title from the loaded views.
        return new Intent().putExtra("extra_post_id", id).putExtra("extra_post_title", "帖子");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // and its first loads have started.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        run();
        return controller.get();
    }

    private static void run() throws InterruptedException {
        // The real sleep gives background network threads time to finish; idling the paused main
        // looper for 100 ms then runs the callbacks and delayed posts they queued.
        Thread.sleep(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of run(), at least 6 seconds of real sleep, then fails with a message
        // if the condition still doesn't hold.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            run();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void click(View view) throws InterruptedException {
        // Fails if the view is missing or performClick reports no click listener ran.
        assertNotNull(view);
        assertTrue(view.performClick());
        run();
    }

    private static void clickInDialog(String text) throws InterruptedException {
        // Uses the most recently created dialog, which must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(find((ViewGroup) dialog.getWindow().getDecorView(), text));
    }

    /** The first shown view whose text is exactly {@code text}, or null. */
    private static TextView find(View root, String text) {
        // A matching root is returned whatever its visibility; below it, hidden matches are
        // skipped and the search moves on to the next child. Buttons are TextViews, so they match
        // by their label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null && found.getVisibility() == View.VISIBLE) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The direct child of {@code list} that shows {@code text}, or null. */
    private static View cardOf(ViewGroup list, String text) {
        // Only direct children are tested, so the result is the whole card even when the text sits
        // deep inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Hidden views and their whole subtrees add nothing, including visible views under a
        // hidden parent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<ImageView> images(View root) {
        List<ImageView> out = new ArrayList<>();
        collectImages(root, out);
        return out;
    }

    private static void collectImages(View view, List<ImageView> out) {
        // Unlike collectTexts, hidden views are included.
        if (view instanceof ImageView) {
            out.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int readyCount(CommunityComposePostActivity compose) {
        int n = 0;
        for (int i = 0; i < compose.images.size(); i++) {
            // Only READY entries count; FAILED and any other status don't.
            n += statusOf(compose, i).equals("READY") ? 1 : 0;
        }
        return n;
    }

    private static String statusOf(CommunityComposePostActivity compose, int index) {
        // The list holds ComposeImage entries; their status is an enum, compared by name.
        return ((app.ui.ComposeImage) compose.images.get(index)).status.name();
    }

    private static JSONObject cityRow(JSONArray cities, int id) throws Exception {
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("city_id") == id) {
                return cities.getJSONObject(i);
            }
        }
        // A missing city fails the test rather than returning null.
        throw new AssertionError("no city " + id);
    }

    /** Delivers picked images to the compose screen's picker, as the system picker does. */
    private void pickImages(CommunityComposePostActivity compose, Uri... uris) throws InterruptedException {
        click(compose.findViewById(R.id.communityComposeAddImagesBtn));
        // The add button starts a picker for result; the recorded Intent must be a GET_CONTENT
        // request.
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent data = new Intent();
        // The first URI seeds the ClipData and the rest are added as items, so at least one URI is
        // needed; an empty array throws here.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip to the compose screen's result handler, then lets the
        // loop run.
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, data);
        run();
    }

    /** A picked image: a PNG cover from the stand-in, stored as a local file. */
    private Uri image(String name) throws Exception {
        // deleteOnExit removes the temp file when the JVM ends.
        File file = File.createTempFile("pick-" + name, ".png");
        file.deleteOnExit();
        // The backend serves a PNG cover for each name under /media/covers/.
        Files.write(file.toPath(), imageBytes(base + "/media/covers/" + name + ".png"));
        return Uri.fromFile(file);
    }

    private static byte[] imageBytes(String url) throws Exception {
        // Reads the whole body; used for backend covers and for uploaded image URLs alike.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Uploads a stand-in cover as a post image over HTTP and returns its URL. */
    private String uploadImage(String name) throws Exception {
        byte[] png = imageBytes(base + "/media/covers/" + name + ".png");
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/community/post-images/upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sent with the app's fingerprint so the image belongs to the app's user.
        c.setRequestProperty("x-device-fingerprint", ConnectionHelper.deviceFingerprint(app));
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XYZ");
        try (OutputStream out = c.getOutputStream()) {
            // A single multipart part named file, framed by the boundary XYZ declared in
            // Content-Type; the closing --XYZ-- ends the body.
            out.write(("--XYZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(png);
            out.write("\r\n--XYZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("image_url");
        }
    }

    /**
     * Returns the new post's id from the post object in the response.
     */
    private int createPost(int cityId, String title, String content, String tag) throws Exception {
        return post("/api/community/cities/" + cityId + "/posts",
                new JSONObject().put("title", title).put("content", content).put("tag", tag))
                .getJSONObject("post").getInt("id");
    }

    /**
     * Variant that also attaches two image URLs and a place id.
     */
    private int createPost(int cityId, String title, String content, String tag, String image1, String image2, int placeId) throws Exception {
        return post("/api/community/cities/" + cityId + "/posts",
                new JSONObject().put("title", title).put("content", content).put("tag", tag)
                        .put("image_urls", new JSONArray().put(image1).put(image2)).put("place_id", placeId))
                .getJSONObject("post").getInt("id");
    }

    private void reply(int postId, String content) throws Exception {
        post("/api/community/posts/" + postId + "/replies", new JSONObject().put("content", content));
    }

    private JSONObject get(String path) throws Exception {
        return request("GET", path, null);
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        return request("POST", path, body);
    }

    private JSONObject request(String method, String path, JSONObject body) throws Exception {
        // Defaults to the app's own fingerprint.
        return request(ConnectionHelper.deviceFingerprint(app), method, path, body);
    }

    private JSONObject request(String device, String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = open(device, method, path, body);
        // The path is the failure message, so a non-200 names the call that failed.
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private int status(String method, String path, JSONObject body) throws Exception {
        // No status assertion, so error codes such as 404 can be checked.
        return open(ConnectionHelper.deviceFingerprint(app), method, path, body).getResponseCode();
    }

    /** A request as the app's device (its fingerprint header), so the stand-in sees the same user. */
    private HttpURLConnection open(String device, String method, String path, JSONObject body) throws Exception {
        // Nothing is sent until the caller writes a body or reads the response code or stream.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("x-device-fingerprint", device);
        // GET calls pass null, so no body or Content-Type is sent.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }
}
