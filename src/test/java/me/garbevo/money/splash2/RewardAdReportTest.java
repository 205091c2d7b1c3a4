package me.garbevo.money.splash2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.TTAdNative;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.ApiRoutes;
import backend.BackendServer;
import me.garbevo.money.testing.Backend;

/** Ad events are encrypted with the app's cipher, posted to ad.report and read back by the server. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdReportTest {
    private BackendServer server;
    private Activity activity;
    private RewardAdManager manager;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new RewardAdManager(activity, null, true);
    }

    @After
    public void tearDown() {
        RewardVideoAD.fillForTest = false;
        TTAdNative.fillRewardVideo = false;
        server.stop();
    }

    /** Runs the main looper until the server has decrypted an event with this id; returns it. */
    private JSONObject awaitEvent(int eventId, int after) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> events = ApiRoutes.adEvents();
            for (String text : events.subList(after, events.size())) {
                JSONObject event = new JSONObject(text);
                if (event.getInt("ad_event") == eventId) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        fail("no ad event " + eventId);
        return null;
    }

    private static int count(int eventId, int after) throws Exception {
        int n = 0;
        List<String> events = ApiRoutes.adEvents();
        for (String text : events.subList(after, events.size())) {
            if (new JSONObject(text).getInt("ad_event") == eventId) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void unfilledRewardVideoReportsTheError() throws Exception {
        int before = ApiRoutes.adEvents().size();
        manager.switchAdMode("5");
        JSONObject event = awaitEvent(RewardAdManager.EVENT_ID_GETAD_ERROR, before);
        assertEquals(RewardAdManager.AD_TYPE_GDT, event.getInt("ad_vertiser"));
        assertEquals(1, event.getInt("ad_type"));
        assertTrue(event.getJSONArray("ad_option_value").getString(0).contains("error code: 5004"));
        assertEquals("application/octet-stream",
                server.received("/a/5.0/report/ad.report").get(0).header("Content-Type"));
    }

    @Test
    public void filledRewardVideoIsShownOnTheNextCallAndRewards() throws Exception {
        RewardVideoAD.fillForTest = true;
        int before = ApiRoutes.adEvents().size();
        manager.switchAdMode("5");
        awaitEvent(RewardAdManager.EVENT_ID_GETAD_SUCCESSFUL, before);
        manager.switchAdMode("5");
        assertEquals("onReward", awaitEvent(RewardAdManager.EVENT_ID_AD_REWARD, before)
                .getJSONArray("ad_option_value").getString(0));
        // the shown ad is used up, so the call after it loads a fresh one
        int shown = ApiRoutes.adEvents().size();
        manager.switchAdMode("5");
        awaitEvent(RewardAdManager.EVENT_ID_GETAD_SUCCESSFUL, shown);
    }

    @Test
    public void eachCsjRewardVideoCallLoadsAndPlaysOneFreshVideo() throws Exception {
        TTAdNative.fillRewardVideo = true;
        manager = new RewardAdManager(activity, new ProgressBar(activity), true);
        int before = ApiRoutes.adEvents().size();
        manager.switchAdMode("3");
        awaitEvent(RewardAdManager.EVENT_ID_AD_CLOSE, before);
        manager.switchAdMode("3");
        for (int i = 0; i < 500 && (count(RewardAdManager.EVENT_ID_AD_CLOSE, before) < 2
                || count(RewardAdManager.EVENT_ID_AD_REWARD, before) < 2
                || count(RewardAdManager.EVENT_ID_GETAD_SUCCESSFUL, before) < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, count(RewardAdManager.EVENT_ID_GETAD_SUCCESSFUL, before));
        assertEquals(2, count(RewardAdManager.EVENT_ID_AD_REWARD, before));
    }
}
