package me.garbevo.money.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.garbevo.money.R;
import me.garbevo.money.read.service.ReadDataCollectorImpl;
import me.garbevo.money.testing.Bridge;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.FileIoUtil;

/** The reading screen: its article, first-use tip, reading collector, injected script and share call. */
@RunWith(RobolectricTestRunner.class)
public class ReadBrowserActivityTest {

    @Test
    public void opensTheArticleWithItsTipAndRunsTheInjectedScript() throws Exception {
        FileIoUtil.writeFileData("read_inject.js", "window.readInjected=1;", RuntimeEnvironment.getApplication());
        ApiUrls.setReadVisibleTip(true);
        Intent intent = new Intent().putExtra("url", "http://news.example/article")
                .putExtra("prompt_title", "阅读有奖").putExtra("prompt_subtitle", "读满一分钟");
        ReadBrowserActivity activity = Robolectric.buildActivity(ReadBrowserActivity.class, intent).setup().get();

        assertEquals(ReadDataCollectorImpl.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("http://news.example/article", shadowOf(activity.getWebView()).getLastLoadedUrl());

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("阅读有奖\n读满一分钟", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        ((CheckBox) tip.findViewById(R.id.checkbox)).setChecked(true);
        tip.findViewById(R.id.ok_btn).performClick();
        assertFalse(tip.isShowing());
        assertFalse(ApiUrls.getReadVisibleTip());

        shadowOf(activity.getWebView()).getWebViewClient().onPageFinished(activity.getWebView(), "http://news.example/article");
        assertEquals("window.readInjected=1;", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void shareCallsReachTheInjectedShareHandler() throws Exception {
        ReadBrowserActivity activity = Robolectric.buildActivity(ReadBrowserActivity.class,
                new Intent().putExtra("url", "http://news.example/b")).setup().get();
        assertEquals(1, Bridge.call(activity.getWebView(), "Share", "{\"title\":\"T\",\"desc\":\"D\"}").getInt("status"));
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().hasExtra(Intent.EXTRA_INTENT));
    }
}
