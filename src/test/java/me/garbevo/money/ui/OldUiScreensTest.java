package me.garbevo.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.garbevo.money.R;
import me.garbevo.money.lib.widget.ImageNavigationBar;
import me.garbevo.money.net.AppConfig;
import me.garbevo.money.service.QiankaService;
import me.garbevo.money.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class OldUiScreensTest {

    @Test
    public void backdoorKeepsADefinedServer() {
        ActivityController<BackdoorActivity> controller = Robolectric.buildActivity(BackdoorActivity.class).setup();
        BackdoorActivity activity = controller.get();
        ((RadioGroup) activity.findViewById(R.id.model_radio_group)).check(R.id.define_radio);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.debug_url_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.debug_api_url_edit)).setText("http://127.0.0.1:9/zq_api/");
        controller.pause();
        assertEquals("http://127.0.0.1:9/zq_api/", AppConfig.API_URL);
        assertEquals("define", PrefsUtil.getString(activity, "url_model", ""));
        assertEquals("http://127.0.0.1:9/zq_api/", PrefsUtil.getString(activity, "api_url", ""));
    }

    @Test
    public void introOffersStartOnItsLastPage() {
        AppIntroduceActivity activity = Robolectric.buildActivity(AppIntroduceActivity.class).setup().get();
        ViewPager pager = ((ImageNavigationBar) activity.findViewById(R.id.circlePageIndicator1)).getViewPager();
        View start = activity.findViewById(R.id.startButton1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qiankaServiceStartsTheLocalWebServer() {
        Intent command = new Intent(RuntimeEnvironment.getApplication(), QiankaService.class)
                .putExtra("cmd_id", QiankaService.CMD_START_HTTP_SERVER);
        Robolectric.buildService(QiankaService.class, command).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.elteren.webserver.WebService", started.getComponent().getClassName());
    }
}
