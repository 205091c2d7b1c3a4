package me.garbevo.money.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import me.garbevo.money.biz.setting.FeedbackActivity;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.lib.util.FileUtils;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.util.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class OldLibRulesTest {

    @Test
    public void cacheIsReadBackUntilItIsAWeekOld() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataCacheUtils.cacheString(context, "tasks", "[1,2]");
        assertEquals("[1,2]", DataCacheUtils.getCacheString(context, "tasks").getCacheString());

        File file = DataCacheUtils.getCacheFile(context, "tasks");
        assertTrue(file.isAbsolute() && file.getParentFile().getName().equals("json"));
        DataCacheUtils.CacheDataBean old = new DataCacheUtils.CacheDataBean();
        old.setCacheString("[1,2]");
        old.setCacheTime(System.currentTimeMillis() / 1000 - DataCacheUtils.CACHE_EXPIRATATION_TIME - 1);
        FileUtils.writeFile(file, JsonUtils.toJSONString(old));
        assertNull(DataCacheUtils.getCacheString(context, "tasks"));
        assertFalse(file.exists());
    }

    @Test
    public void closingAScreenCancelsTheTasksItWaitsFor() throws Exception {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        CountDownLatch release = new CountDownLatch(1);
        BaseAsyncTask<Void, Void, Void> task = new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        };
        task.execute();
        activity.showProgress(task);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.isCancelled());
        activity.showProgress(task);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isCancelled());
        release.countDown();
    }

    @Test
    public void onlyMainlandMobileNumbersPass() {
        assertTrue(CommonUtils.isCorrectPhoneNum("13800138000"));
        assertFalse(CommonUtils.isCorrectPhoneNum("12800138000"));
        assertFalse(CommonUtils.isCorrectPhoneNum("1380013800"));
    }
}
