package me.garbevo.money.biz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static me.garbevo.money.biz.OldApi.waitUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import backend.BackendServer;
import me.garbevo.money.R;
import me.garbevo.money.biz.OldApi;
import me.garbevo.money.biz.setting.PhoneBindActivity;
import me.garbevo.money.win.offers.OffersActivity;
import me.garbevo.money.yjf.sdk.view.WallActivity;
import me.garbevo.money.yjf.sdk.view.WebActivity;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

@RunWith(RobolectricTestRunner.class)
public class OfferWallsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = OldApi.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void taskListOpensTheBundledWalls() {
        UnionTaskActivity activity = Robolectric.buildActivity(UnionTaskActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        assertEquals(OffersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, first + 1, 0);
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("file:///android_asset/yjf/wall.html", wall.getStringExtra("url"));
    }

    @Test
    public void taskNeedingAPhoneAsksToBindOne() {
        Intent intent = new Intent().putExtra("task_check_mobile", true);
        UnionTaskActivity activity = Robolectric.buildActivity(UnionTaskActivity.class, intent).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该任务需要先绑定手机才能参加", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void yijifenWallLoadsItsPageAndBackCloses() {
        Intent intent = new Intent().putExtra("url", "file:///android_asset/yjf/wall.html");
        WallActivity activity = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/yjf/wall.html", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yijifenWallKeepsOutsidePagesOutAndItsBridgesWork() throws Exception {
        Intent intent = new Intent().putExtra("url", "file:///android_asset/yjf/wall.html");
        WallActivity activity = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
        WebView view = webView(activity);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertEquals("file:///android_asset/yjf/wall.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/yjf/detail.html");
        assertEquals("file:///android_asset/yjf/detail.html", shadowOf(view).getLastLoadedUrl());

        String pv = (String) bridge(view, "pvparam", "pvParam", String.class, String.class, String.class, String.class)
                .invoke(shadowOf(view).getJavascriptInterface("pvparam"), "", "3,4", "6", "0");
        assertTrue(pv, pv.startsWith("id=&ids=3,4&ac=6&page_type=0&"));

        Method goToWeb = bridge(view, "gotoWeb", "gotoWebActivity", String.class, String.class, String.class);
        assertTrue(goToWeb.isAnnotationPresent(JavascriptInterface.class));
        goToWeb.invoke(shadowOf(view).getJavascriptInterface("gotoWeb"), "file:///android_asset/yjf/wall.html", "7", "4");
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, me.garbevo.money.yjf.sdk.AppConfig.currentWallInfo.id.intValue());

        ((Handler) ReflectionHelpers.getField(activity, "handler")).sendEmptyMessage(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:updateProgress('')", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void yijifenOfferPageOpens() {
        WallInfo offer = new WallInfo();
        offer.id = 7;
        offer.ad_url = "file:///android_asset/yjf/wall.html";
        me.garbevo.money.yjf.sdk.AppConfig.currentWallInfo = offer;
        WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(offer.ad_url, shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content))
                .getChildAt(0)).getLastLoadedUrl());
    }

    private static Method bridge(WebView view, String name, String method, Class<?>... types) throws Exception {
        Method found = shadowOf(view).getJavascriptInterface(name).getClass().getMethod(method, types);
        found.setAccessible(true);
        return found;
    }

    private static WebView webView(WallActivity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
