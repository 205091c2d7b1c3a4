/*
 * Keeps SDK-wide settings and host-supplied providers in static fields that every caller in the
 * process shares, with plain getters and setters and no synchronization or volatile. Six boolean
 * fields are reachable under two names each, a getFlag method and an is-method, and both names
 * change together. Providers default to null except the image loader, which starts as a
 * FallbackImageLoader, so callers must set context and providers before code that reads them runs.
 */
package com.cmcm.cmgame.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmgame.AdProvider;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.HttpHandler;
import com.cmcm.cmgame.ImageCallback;
import com.cmcm.cmgame.ImageLoader;
import com.cmcm.cmgame.Logger;
import com.cmcm.cmgame.NetworkProvider;
import com.cmcm.cmgame.RestorePayloadListener;
import com.cmcm.cmgame.account.AccountManager;

public class GlobalConfig {
    private static AdProvider adProvider = null;
    private static Application application = null;
    private static String appKey = null;
    private static String channel = null;
    /**
     * Null until setContext runs; GameLauncher hands it to H5GameActivity.show and WebCacheCleaner
     * builds the data path from it.
     */
    private static Context context = null;
    private static boolean debug = false;
    private static NetworkProvider networkProvider = null;
    /**
     * flagLongA, flagThis, flagVoid, flagClass, flagShort and flagSuper each back one getFlag
     * method and one is-method below, e.g. setFlagLongA(true) makes isShowLogo() return true.
     */
    private static boolean flagLongA = false;
    private static boolean flagThis = false;
    private static boolean flagVoid = false;
    private static HttpHandler httpHandler = null;
    /**
     * Starts true, as does flagSuper, so isPlayTimeReportEnabled and isQuitRecommendGamesEnabled
     * hold before any setter runs; the other flags start false.
     */
    private static boolean flagClass = true;
    /**
     * Empty rather than null by default, so getUserId returns "" until setUserId is called.
     */
    private static String userId = "";
    private static boolean flagShort = false;
    /**
     * flagFinal and flagFloat are read only through getFlagFinal and getFlagFloat; no is-method
     * maps to them.
     */
    private static boolean flagFinal = false;
    private static boolean flagFloat = false;
    private static boolean flagSuper = true;
    private static boolean muteEnabled = false;

    private static Logger logger = null;
    /**
     * The only provider with a non-null default; setImageLoader replaces it outright, including
     * with null.
     */
    private static ImageLoader imageLoader = new FallbackImageLoader();
    private static ImageCallback imageCallback = null;
    private static GameCallback reporter = null;
    private static RestorePayloadListener storageProvider = null;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /**
     * Returns a fixed literal; nothing set at runtime changes it.
     */
    public static String getSdkVersion() {
        return "20200226160020";
    }

    /**
     * The value comes from AccountManager's getUid(), so it follows the account state rather than
     * anything stored here.
     */
    public static long getGameVersion() {
        return AccountManager.getInstance().getUid();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /**
     * The module reaches its servers at fixed hosts, or all at one address on this machine when the
     * setting "server_url" is stored (e.g. "http://127.0.0.1:8080"): the init takes the channel from
     * it, and the module's own URLs are built on it.
     */
    public static String getServerUrl(String fixedHost) {
        // With nothing stored, DebugUtils yields "" and the fixed host is returned unchanged;
        // TextUtils.isEmpty also treats null as empty. A stored value replaces the host whole, so
        // the header's "/credits" link becomes that value plus "/credits".
        String serverUrl = DebugUtils.getString("server_url", "");
        return TextUtils.isEmpty(serverUrl) ? fixedHost : serverUrl;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageCallback getImageCallback() {
        return imageCallback;
    }

    public static void setImageCallback(ImageCallback callback) {
        imageCallback = callback;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static GameCallback getReporter() {
        return reporter;
    }

    public static void setReporter(GameCallback gameCallback) {
        reporter = gameCallback;
    }

    public static NetworkProvider getNetworkProvider() {
        return networkProvider;
    }

    public static void setNetworkProvider(NetworkProvider provider) {
        networkProvider = provider;
    }

    public static RestorePayloadListener getStorageProvider() {
        return storageProvider;
    }

    public static void setStorageProvider(RestorePayloadListener provider) {
        storageProvider = provider;
    }

    public static void setFlagLongA(boolean value) {
        flagLongA = value;
    }

    public static boolean getFlagLongA() {
        return flagLongA;
    }

    public static void setFlagThis(boolean value) {
        flagThis = value;
    }

    public static boolean getFlagThis() {
        return flagThis;
    }

    public static void setFlagVoid(boolean value) {
        flagVoid = value;
    }

    public static boolean getFlagVoid() {
        return flagVoid;
    }

    public static HttpHandler getHttpHandler() {
        return httpHandler;
    }

    public static void setHttpHandler(HttpHandler handler) {
        httpHandler = handler;
    }

    public static void setFlagClass(boolean value) {
        flagClass = value;
    }

    public static boolean getFlagClass() {
        return flagClass;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean getFlagFinal() {
        return flagFinal;
    }

    public static void setFlagFinal(boolean value) {
        flagFinal = value;
    }

    public static boolean getFlagFloat() {
        return flagFloat;
    }

    public static void setFlagFloat(boolean value) {
        flagFloat = value;
    }

    public static boolean getFlagShort() {
        return flagShort;
    }

    public static void setFlagShort(boolean value) {
        flagShort = value;
    }

    public static boolean getFlagSuper() {
        return flagSuper;
    }

    public static void setFlagSuper(boolean value) {
        flagSuper = value;
    }

    /**
     * The is-methods read the same fields as the getFlag methods above; among them only
     * isMuteEnabled has a field not also exposed through a getFlag method.
     */
    public static boolean isShowLogo() {
        return flagLongA;
    }

    public static boolean isMoreMenuEnabled() {
        return flagThis;
    }

    public static boolean isQuitRecommendEnabled() {
        return flagVoid;
    }

    public static boolean isPlayTimeReportEnabled() {
        return flagClass;
    }

    public static boolean isKeepScreenOn() {
        return flagShort;
    }

    public static boolean isQuitRecommendGamesEnabled() {
        return flagSuper;
    }

    public static boolean isMuteEnabled() {
        return muteEnabled;
    }

    public static void setMuteEnabled(boolean value) {
        muteEnabled = value;
    }

    public static AdProvider getAdProvider() {
        return adProvider;
    }

    public static void setAdProvider(AdProvider provider) {
        adProvider = provider;
    }
}
