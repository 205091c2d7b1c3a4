package me.garbevo.money.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.http.HttpApi;
import me.garbevo.money.http.OkHttpApi;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.DeviceIdUtils;
import me.garbevo.money.util.DeviceInfo;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, d));
    }

    private static void assertSigned(BackendServer.Call call, String signedPart, String secret, String tail) throws Exception {
        String auth = call.header("X-QK-AUTH");
        assertEquals(4, auth.split("\\|", -1).length);
        assertEquals(md5(signedPart + auth + call.header("X-QK-APPV") + call.header("X-QK-TIME") + secret + tail),
                call.header("X-QK-SIGN"));
    }

    @Test
    public void configFetchIsSignedAndParsed() throws Exception {
        AppInfo info = AppConfigLoader.getAppConfigInfo();
        assertEquals(0, info.getReleaseVersion());
        assertTrue(info.getCdnEndpoint().startsWith(server.baseUrl()));

        BackendServer.Call call = server.received("/a/5.0/app.getInfo").get(0);
        assertSigned(call, "app.getInfo", "SIGN_SECRET_PLACEHOLDER", "");
        assertEquals("1.0.0", call.header("X-QK-APPV"));
        assertEquals(DeviceInfo.getUUID(), call.header("X-QK-AUTH").split("\\|", -1)[2]);
    }

    @Test
    public void bodyAndFormPostsSignTheirContent() throws Exception {
        try (Response r = new OkHttpApiService().postBody(ApiService.URI_APP_READ_UPDATE_STATE, "{\"a\":1}", ApiService.STREAM)) {
            assertEquals(7, new JSONObject(r.body().string()).getJSONObject("payload").getInt("length"));
        }
        assertSigned(server.received("/a/5.0/reading.updateState").get(0), "reading.updateState",
                "SIGN_SECRET_PLACEHOLDER", "{\"a\":1}");

        HashMap<String, String> form = new HashMap<>();
        form.put("b", "2");
        form.put("a", "1");
        new OkHttpApi().postWithParams(HttpApi.URI_APP_MMAMONITORING, form, form, HttpApi.STREAM).close();
        BackendServer.Call call = server.received("/a/5.0/user.action").get(0);
        assertSigned(call, "user.action" + "a=1:b=2", "SIGN_KEY_PLACEHOLDER", "");
        assertEquals("2", call.form().get("b"));
    }

    @Test
    public void getWithParamsSendsTheParametersItSigns() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        new OkHttpApiService().getWithParams(ApiService.URI_APP_GETINFO, params).close();
        new OkHttpApi().getWithParams(HttpApi.URI_APP_GETINFO, params).close();
        java.util.List<BackendServer.Call> calls = server.received("/a/5.0/app.getInfo");
        assertSigned(calls.get(0), "app.getInfo" + "a=1&b=2", "SIGN_SECRET_PLACEHOLDER", "");
        assertSigned(calls.get(1), "app.getInfo" + "a=1&b=2", "SIGN_KEY_PLACEHOLDER", "");
        for (BackendServer.Call call : calls) {
            assertEquals(params, call.query);
        }
    }

    @Test
    public void mmaClickIsReportedToUserAction() throws Exception {
        String url = DeviceIdUtils.doMMAMonitoring(RuntimeEnvironment.getApplication(), new OkHttpApi(), "1",
                "click", "https://mon.example/clk?c=9");
        assertTrue(url.startsWith("https://mon.example/clk?c=9&j1=0&j2="));

        Map<String, String> form = Backend.await(server, "/a/5.0/user.action").form();
        assertEquals("2", form.get("ad_id"));
        assertEquals("171", form.get("action_id"));
        assertEquals(url, form.get("url"));
    }
}
