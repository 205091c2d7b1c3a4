package me.garbevo.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.guide.GuideActivity;

/**
 * Not a test: runs the app from its launcher under Robolectric against the stand-in server for
 * -Dseconds (default 20) and prints what it shows (README "Start"). It does the host's part only:
 * starts the server, sets the app's own address settings, opens the screens and services the app starts
 * and, on a first open, presses the guide's jump button.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @SuppressWarnings("unchecked")
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("api_url", server.baseUrl() + "a/")
                .putString("h5_url", server.baseUrl() + "files/site/").commit();
        Backend.bindWebService(app);

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(next, 0);
        next.setClassName(app, launcher.activityInfo.name);
        Activity screen = null;
        String url = null;
        Set<Dialog> dialogs = new HashSet<>();
        int toasts = 0;
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 20);
        while (System.currentTimeMillis() < end) {
            if (next != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName());
                screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                if (screen instanceof GuideActivity) {
                    screen.findViewById(R.id.mTvJump).performClick();
                }
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("service: " + service.getComponent().getShortClassName());
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialogs.add(dialog)) {
                    System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getName()));
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            WebView view = findWebView(screen.getWindow().getDecorView());
            String loaded = view == null ? null : shadowOf(view).getLastLoadedUrl();
            if (loaded != null && !loaded.equals(url)) {
                System.out.println("web view loads: " + (url = loaded));
            }
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        for (BackendServer.Call call : server.received()) {
            System.out.println("server got: " + call.method + " " + call.path);
        }
        server.stop();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
