package me.garbevo.money.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static me.garbevo.money.biz.OldApi.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.OldApiRoutes;
import me.garbevo.money.AppGlobals;
import me.garbevo.money.MyApplication;
import me.garbevo.money.R;
import me.garbevo.money.biz.OldApi;
import me.garbevo.money.biz.user.TranscriptActivity;
import me.garbevo.money.lib.util.FileUtils;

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
    public void settingsShowTheSignedInUserAndOpenTheTranscript() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView id = activity.findViewById(R.id.menu_user_code).findViewById(R.id.value);
        assertEquals(AppGlobals.userinfo.getId(), id.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.nick_name)).getText().toString().startsWith("用户"));

        activity.findViewById(R.id.menu_transcript).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        TranscriptActivity transcript = Robolectric.buildActivity(TranscriptActivity.class, started).setup().get();
        String url = shadowOf((android.webkit.WebView) transcript.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/guest/" + AppGlobals.userinfo.getId() + "?"));
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(activity.feedbackInput.getError() != null);

        activity.feedbackInput.setText("  页面太慢了  ");
        activity.findViewById(R.id.submit_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("页面太慢了", OldApiRoutes.feedback().get(0));
    }

    @Test
    public void faqListsTheServersEntries() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("金币怎么来？", ((me.garbevo.money.biz.common.entity.TitleContentBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void nicknameIsSavedOnTheServer() {
        NicknameModifyActivity activity = Robolectric.buildActivity(NicknameModifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.nickname_input)).setText("小明");
        activity.findViewById(R.id.submit_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("小明", AppGlobals.userinfo.getNickname());
        assertEquals("小明", MyApplication.getInstance().getApi().getUserInfo(activity).getNickname());
    }

    @Test
    public void chosenGenderIsSavedAndShown() {
        UserDetailInfoActivity activity = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_gender_input).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TextView gender = activity.findViewById(R.id.user_gender_input).findViewById(R.id.value);
        waitUntil(() -> "女".equals(gender.getText().toString()));
        assertEquals("女", AppGlobals.userinfo.getUser_gender());
    }

    @Test
    public void croppedAvatarIsUploadedAndShown() throws Exception {
        Intent intent = new Intent().putExtra("type", HeadImageSelectActivity.SOURCE_CAMERA);
        HeadImageSelectActivity activity = Robolectric.buildActivity(HeadImageSelectActivity.class, intent).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getCachePath(activity), "photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.findViewById(R.id.save_action).performClick();
        waitUntil(activity::isFinishing);
        String avatar = AppGlobals.userinfo.getAbsolute();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "zq_api/avatar/"));
        assertEquals(avatar, MyApplication.getInstance().getApi().getUserInfo(activity).getAbsolute());
    }

    @Test
    public void phoneIsBoundWithTheCalledOutCode() {
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_phone_no)).setText("13800138000");
        activity.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> OldApiRoutes.codeFor("13800138000") != null);

        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText("99999");
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays("验证码不正确"));
        assertEquals("", AppGlobals.userinfo.getMobile_number());

        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(OldApiRoutes.codeFor("13800138000"));
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays("手机绑定成功"));
        assertEquals("13800138000", AppGlobals.userinfo.getMobile_number());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void switchingAccountSignsInThePhonesAccount() throws Exception {
        String other = post("user.info", "");
        post("user.verifyCode", "mobile=13900139000");
        post("user.bindMobile", "mobile=13900139000&type=1&code=" + OldApiRoutes.codeFor("13900139000"));
        String otherId = other.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");

        Intent intent = new Intent().putExtra("type", PhoneBindActivity.TYPE_SWITCH_ACCOUNT);
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_phone_no)).setText("13900139000");
        activity.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> OldApiRoutes.codeFor("13900139000") != null);
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(OldApiRoutes.codeFor("13900139000"));
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays("账户切换成功"));
        assertEquals(otherId, AppGlobals.userinfo.getId());
        assertEquals("me.garbevo.money.splash.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }

    /** A call of the old API from another phone. */
    private String post(String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "zq_api/" + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("X-QK-DEVICE", "other-phone");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
