package me.garbevo.money.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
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
    public void settingsShowTheSignedInUser() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView id = activity.findViewById(R.id.menu_user_code).findViewById(R.id.value);
        assertEquals(AppGlobals.userinfo.getId(), id.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.nick_name)).getText().toString().startsWith("用户"));
    }
}
