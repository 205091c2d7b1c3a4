package me.garbevo.money.cmgame;

import static me.garbevo.money.cmgame.GameCentre.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cmcm.cmgame.GameHistory;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.activity.FeedBackWebActivity;
import com.cmcm.cmgame.activity.GameClassifyActivity;
import com.cmcm.cmgame.activity.GameJs;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.LuckyDrawActivity;
import com.cmcm.cmgame.activity.PermissionRequestActivity;
import com.cmcm.cmgame.activity.RewardVideoJs;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.GameDataLoader;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.view.CmGameHeaderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The game centre against the stand-in game server, from the app's own start. The game module reads
 * its server's address once per process, so these tests run in a Robolectric sandbox of their own
 * (instrumenting the stand-in server's package gives them one) whose first app start already points
 * at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameServerApp.class, instrumentedPackages = "backend")
public class GameCentreTest {
    private final BackendServer server = GameServerApp.server;
    private final String base = server.baseUrl();

    @Test
    public void guestLoginStoresTheTokenAndGetsAGameToken() throws Exception {
        await("login", () -> AccountManager.getInstance().isLoggedIn());
        BackendServer.Call login = server.received("/xyx_sdk/user/tourist_login").get(0);
        JSONObject common = new JSONObject(login.bodyText()).getJSONObject("common");
        assertEquals("money", common.getString("app_id"));
        assertEquals("money:ACCESS_KEY_SECRET", login.header("X-Access-Key"));
        String token = DebugUtils.getString("key_biz_token_cache", "");
        assertTrue(token.startsWith("t-"));
        await("game token", () -> ("g-" + token).equals(DebugUtils.getString("cmcp", "")));
    }

    @Test
    public void gameListIsFilledFromTheServer() throws Exception {
        awaitServerData();
        CmGameActivity centre = GameCentre.open();
        RecyclerView list = GameCentre.list(centre);
        assertEquals(Arrays.asList("2048", "贪吃蛇", "方块消除"), GameCentre.games(list));

        // The refresh button fetches the list again.
        int fetches = server.received("/xyx_sdk/config/get_game_info").size();
        centre.findViewById(me.garbevo.money.R.id.refresh_layout).performClick();
        await("refetch", () -> server.received("/xyx_sdk/config/get_game_info").size() > fetches);

        // The fetched list is kept on disk, where the next start reads it before fetching.
        await("list on disk", () -> GameDataLoader.getGameSdkInfo().getGameList().size() == 3);
    }

    @Test
    public void aGameOpensInTheGamePageWhoseJsObjectsAnswer() throws Exception {
        H5GameActivity game = openGame("贪吃蛇");
        WebView web = GameCentre.webView(game, R.id.cmgame_sdk_web_view_container);
        assertEquals(base + "files/games/snake/index.html", shadowOf(web).getLastLoadedUrl());

        GameJs.GameJsInterface gameJs = (GameJs.GameJsInterface) shadowOf(web).getJavascriptInterface("GameJs");
        await("login", () -> AccountManager.getInstance().isLoggedIn());
        assertFalse(gameJs.isAnonymous());
        assertEquals(String.valueOf(AccountManager.getInstance().getUid()), gameJs.getUserUid());
        await("game token", () -> gameJs.getGameToken() != null && gameJs.getGameToken().startsWith("g-t-"));

        // The page has loaded: the reward video is fetched, and the stand-in fills it.
        TTAdNative.fillRewardVideo = true;
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        RewardVideoJs.RewardVideoJsInterface rewardVideo =
                (RewardVideoJs.RewardVideoJsInterface) shadowOf(web).getJavascriptInterface("RewardVideo");
        rewardVideo.startRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAdShowSuccess()", shadowOf(web).getLastEvaluatedJavascript());

        gameJs.setGameData("{\"level\":3}");
        await("game-data report", () -> !server.received("/xyxjili/gamedata/report").isEmpty());
        assertEquals(3, new JSONObject(server.received("/xyxjili/gamedata/report").get(0).bodyText()).getJSONObject("game_data").getInt("level"));
    }

    @Test
    public void playTimeIsReportedOnExit() throws Exception {
        H5GameActivity game = openGame("方块消除");
        await("login", () -> AccountManager.getInstance().isLoggedIn());
        int reports = server.received("/xyxjili/gametime_report").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        game.findViewById(R.id.cmgame_sdk_close_button_new_h).performClick();
        ViewGroup dialog = quitDialog();
        dialog.getChildAt(dialog.getChildCount() - 2).performClick();

        assertTrue(game.isFinishing());
        await("play-time report", () -> server.received("/xyxjili/gametime_report").size() > reports);
        List<BackendServer.Call> calls = server.received("/xyxjili/gametime_report");
        JSONObject report = new JSONObject(calls.get(calls.size() - 1).bodyText());
        assertEquals("tetris", report.getString("gameid"));
        assertTrue(report.getInt("gametime") >= 12);
        assertEquals(DebugUtils.getString("key_biz_token_cache", ""), report.getJSONObject("common").getString("token"));
        assertEquals("tetris", GameHistory.getRecentPlayedGames().get(0).getGameId());
    }

    @Test
    public void headerTabsOpenTheClassifyAndLuckyDrawScreens() throws Exception {
        awaitServerData();
        CmGameActivity centre = GameCentre.open();
        ViewGroup header = centre.findViewById(R.id.cmgame_sdk_header_view);
        header.getChildAt(0).performClick();
        GameClassifyActivity classify = Robolectric.buildActivity(GameClassifyActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("益智", ((TextView) classify.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView tab = (RecyclerView) ((ViewGroup) classify.findViewById(R.id.cmgame_sdk_classify_content)).getChildAt(0);
        assertEquals(Arrays.asList("2048", "方块消除"), GameCentre.games(tab));

        header.getChildAt(1).performClick();
        LuckyDrawActivity luckyDraw = Robolectric.buildActivity(LuckyDrawActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        WebView luckyWeb = luckyDraw.findViewById(R.id.web_view);
        assertEquals(base + "luckydraw?source=1", shadowOf(luckyWeb).getLastLoadedUrl());

        // The wheel page's "points" link opens the credits page in the common web screen.
        Object luckyDrawJs = shadowOf(luckyWeb).getJavascriptInterface("LuckyDrawJs");
        java.lang.reflect.Method openPoints = luckyDrawJs.getClass().getMethod("openPointsCenter", int.class);
        openPoints.setAccessible(true);
        openPoints.invoke(luckyDrawJs, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent credits = shadowOf(luckyDraw).getNextStartedActivity();
        CommonWebviewActivity common = Robolectric.buildActivity(CommonWebviewActivity.class, credits).setup().get();
        assertEquals(base + "credits?source=2", shadowOf((WebView) common.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aHeaderWithOneTabShowsIt() throws Exception {
        awaitServerData();
        CmGameActivity centre = GameCentre.open();
        CmGameHeaderView header = new CmGameHeaderView(centre);
        header.setup(centre, GameSdk.getGameClassifyTabsData().subList(0, 2));
        centre.addContentView(header, new ViewGroup.LayoutParams(1080, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, header.getChildCount());
        assertEquals("益智", ((TextView) header.getChildAt(0).findViewById(R.id.cmgame_sdk_tab_tv)).getText().toString());
    }

    @Test
    public void theMoreMenuOpensTheFeedbackPage() throws Exception {
        H5GameActivity game = openGame("2048");
        game.findViewById(R.id.cmgame_sdk_refresh_button_h).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) menu.getContentView()).getChildAt(1).performClick();
        Intent feedback = shadowOf(game).getNextStartedActivity();
        FeedBackWebActivity page = Robolectric.buildActivity(FeedBackWebActivity.class, feedback).setup().get();
        String url = shadowOf(GameCentre.webView(page, R.id.cmgame_sdk_web_view_container)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "sdk/feedback/index.html?xaid="));
        assertTrue(url, url.contains("&cn=money&game_id=2048&game_name=2048&"));
        assertEquals("问题反馈", ((TextView) page.findViewById(R.id.cmgame_sdk_title)).getText().toString());

        // An image of the page that fails to load leaves the loaded page shown.
        WebView web = GameCentre.webView(page, R.id.cmgame_sdk_web_view_container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(base + "sdk/feedback/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void backOffersTheServersRecommendationsAndOpensTheChosenGame() throws Exception {
        H5GameActivity game = openGame("2048");
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup dialog = quitDialog();
        // The title, the server's one recommendation for 2048, leave and stay.
        assertEquals(4, dialog.getChildCount());
        assertEquals("方块消除", ((TextView) dialog.getChildAt(1)).getText().toString());
        dialog.getChildAt(1).performClick();
        assertTrue(game.isFinishing());
        assertEquals("tetris", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ext_game_id"));
    }

    @Test
    public void aGameAsksForThePermissionsFirst() throws Exception {
        awaitServerData();
        GameCentre.click(GameCentre.list(GameCentre.open()), "2048");
        PermissionRequestActivity ask = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.READ_PHONE_STATE"));
        ask.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ask.isFinishing());
        assertEquals("2048", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ext_game_id"));
    }

    @Test
    public void tokenIsRefreshedOnceADay() throws Exception {
        await("login", () -> AccountManager.getInstance().isLoggedIn());
        String token = AccountManager.getInstance().getToken();
        int refreshes = server.received("/xyx_sdk/user/refresh_token").size();

        GameSdk.initCmGameAccount();
        await("refresh", () -> DebugUtils.getLong("key_last_refresh_token", 0) > 0);
        assertNotEquals(token, AccountManager.getInstance().getToken());

        GameSdk.initCmGameAccount();
        Thread.sleep(200);
        assertEquals(refreshes + 1, server.received("/xyx_sdk/user/refresh_token").size());
    }

    @Test
    public void listIsSortedByLastPlay() throws Exception {
        awaitServerData();
        RecyclerView list = GameCentre.list(GameCentre.open());
        GameHistory.recordPlay("tetris", 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("方块消除", "2048", "贪吃蛇"), GameCentre.games(list));

        // A play under five seconds is not one.
        GameHistory.recordPlay("snake", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("方块消除", GameCentre.games(list).get(0));
    }

    @Test
    public void adSwitchesComeFromTheGameOrElseTheGlobalConfig() throws Exception {
        await("ad config", () -> AdDataCache.getAdConfig() != null && AdDataCache.getAdConfig().isFromRemote());
        assertEquals(3000, (int) ConfigUtils.getConfig("2048", "game_reward_ad_delay_ms", 0, int.class));
        assertEquals(0, (int) ConfigUtils.getConfig("snake", "game_reward_ad_delay_ms", 5, int.class));
        assertFalse(ConfigUtils.getConfig("", "game_list_interad_switch", true, boolean.class));
        assertEquals(1, (int) ConfigUtils.getConfig("2048", "show_native_banner", 1, int.class));
    }

    private void awaitServerData() throws InterruptedException {
        await("game data", () -> AdDataCache.getSdkInfo() != null && AdDataCache.getSdkInfo().isFromRemote()
                && AdDataCache.getClassifyTabs() != null && AdDataCache.getClassifyTabs().isFromRemote()
                && AdDataCache.getAdConfig() != null && AdDataCache.getAdConfig().isFromRemote()
                // The bundled recommendations have one entry, the server's two.
                && AdDataCache.getQuitRecommendList().size() == 2);
    }

    private H5GameActivity openGame(String name) throws Exception {
        awaitServerData();
        CmGameActivity centre = GameCentre.open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        GameCentre.click(GameCentre.list(centre), name);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotEquals(null, intent);
        return Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
    }

    /** The content of the quit recommendation dialog: title, recommended games, leave, stay. */
    private ViewGroup quitDialog() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }
}
