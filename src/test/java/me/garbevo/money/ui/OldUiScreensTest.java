package me.garbevo.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elteren.webserver.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.garbevo.money.R;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.lib.widget.ImageNavigationBar;
import me.garbevo.money.net.AppConfig;
import me.garbevo.money.service.QiankaService;
import me.garbevo.money.util.AssetUnzipper;
import me.garbevo.money.util.FileHelper;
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
    public void qiankaServiceStartsTheLocalWebServerWithTheSite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssetUnzipper.unZip(app, "website/website.zip", FileHelper.getDiskCacheRootDir(app), true);
        Backend.bindWebService(app);
        Intent command = new Intent(app, QiankaService.class)
                .putExtra("cmd_id", QiankaService.CMD_START_HTTP_SERVER);
        ServiceController<QiankaService> service = Robolectric.buildService(QiankaService.class, command).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.elteren.webserver.WebService", started.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        try (InputStream page = new URL("http://127.0.0.1:8000/megatron/index.html").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Money</title>"));
        } finally {
            service.withIntent(new Intent(command).putExtra("cmd_id", QiankaService.CMD_CLOSE_SELF)).startCommand(0, 2);
        }
    }
}
