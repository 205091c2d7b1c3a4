package me.garbevo.money.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

import me.garbevo.money.util.JsonUtil;
import me.garbevo.money.util.PushNoticePrefs;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static PushNotice notice(long startOffsetMs, long endOffsetMs) {
        long now = System.currentTimeMillis();
        return JsonUtil.parseObject("{\"type\":0,\"startTime\":\"" + FORMAT.format(new Date(now + startOffsetMs))
                + "\",\"endTime\":\"" + FORMAT.format(new Date(now + endOffsetMs)) + "\"}", PushNotice.class);
    }

    @Test
    public void dateFormatIsCheckedAndMissingDatesAreInvalid() {
        assertTrue(PushNotice.isDateValid("2026-01-02 03:04"));
        assertFalse(PushNotice.isDateValid("tomorrow"));
        assertFalse(PushNotice.isDateValid(null));
    }

    @Test
    public void noticeCountsOnlyInsideItsWindow() {
        long hour = 3600_000L;
        assertTrue(PushNotice.isNotice(notice(-hour, hour)));
        assertFalse(PushNotice.isNotice(notice(hour, 2 * hour)));
        assertFalse(PushNotice.isNotice(notice(-2 * hour, -hour)));
        assertFalse(PushNotice.isNotice(null));
    }

    @Test
    public void aTimedCustomMessageIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        String window = JsonUtil.toJSONString(notice(-3600_000L, 3600_000L));
        new PushMsgReceievr().onReceive(context, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hello").putExtra(JPushInterface.EXTRA_EXTRA, window));
        PushNotice kept = JsonUtil.parseObject(PushNoticePrefs.getString(context, "push_msg_content", ""), PushNotice.class);
        assertEquals("hello", kept.getContent());
        assertTrue(PushNotice.isNotice(kept));
    }

    @Test
    public void dailyFlagAllowsOneNoticeUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PushNoticePrefs.isNoticePushMsg(context));
        assertFalse(PushNoticePrefs.isNoticePushMsg(context));
        PushNoticePrefs.clearPushMsgNoticeStatu(context);
        assertTrue(PushNoticePrefs.isNoticePushMsg(context));
    }
}
