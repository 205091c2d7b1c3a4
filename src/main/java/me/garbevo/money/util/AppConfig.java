/*
 * Stores app settings in one private SharedPreferences file named "config" through static getters
 * and setters, covering H5 page and API addresses, version strings, feature switches, a host allow
 * list, patch download details and device identifiers. Every method except getH5Url, getApiUrl and
 * getApiReadUrl first asks PatchProxy whether a loaded hot-fix patch handles the call, and returns
 * the patch's result instead of running its body when isSupported is true. Otherwise a getter
 * reads its key and falls back to a fixed default. A setter that stores something writes through
 * the one shared editor and commits immediately, so the value is on disk before the setter
 * returns.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garbevo.money.QKApplication;

public class AppConfig {
    /**
     * H5_DEFAUL_OFFLINE_MODE and H5_SERVER_OFFLINE_MODE hold the same value "1", so comparing a
     * stored mode against them cannot tell the two apart; only H5_LOCAL_OFFLINE_MODE differs.
     */
    public static final String H5_DEFAUL_OFFLINE_MODE = "1";
    public static final String H5_LOCAL_OFFLINE_MODE = "0";
    public static final String H5_SERVER_OFFLINE_MODE = "1";
    /**
     * These are preference key names; renaming one leaves the values already stored under the old
     * name unreachable on existing installs.
     */
    private static final String AD_SWITCH = "ad_switch";
    private static final String API_URL = "api_url";
    private static final String APP_VER = "app_ver";
    private static final String FIRST_OPEN = "first_open";
    private static final String H5_OFFLINE = "h5_offline";
    private static final String H5_SWITCH_MODE = "h5_switch_mode";
    private static final String H5_URL = "h5_url";
    private static final String H5_VER = "h5_version";
    private static final String HOSTS_WHITE_LIST = "host_white_list";
    private static final String HOT_UPDATE_PATCH_URL = "Hot_update_patch_url";
    private static final String OAID = "oaid";
    private static final String PATCH_FILE_NAME = "patch_file_name";
    private static final String PREFS_NAME = "config";
    private static final String READ_DIALOG_VISIBLE_TIP = "read_dialog_visible_tip";
    private static final String SYS_TRY_APPTASK = "sys_try_apptask";
    private static final String SZLM_DEVICE_ID = "szlm_device_id";
    private static final String SZLM_SWITCH = "szlm_switch";
    private static final String TAG = "ag";
    private static final String VIDEO_SWITCH = "video_switch";
    // Hot-fix redirect hook, set by the patch loader
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Runs when the class loads, so QKApplication.getContext() must already return a context
     * before any AppConfig member is first touched; a null context makes class initialization
     * fail.
     */
    private static SharedPreferences settings = QKApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    /**
     * Every setter shares this one editor, and an editor keeps pending puts until a commit, so a
     * commit from any setter also writes whatever else was pending on it.
     */
    private static SharedPreferences.Editor editor = settings.edit();

    /**
     * Commits the shared editor and returns whether the write succeeded; setters already commit on
     * their own, so this only writes puts left pending on the editor without a commit.
     */
    public static boolean save() {
        // The proxy receives the method's arguments and parameter types; when a patch reports
        // isSupported, its boxed result is unwrapped and returned in place of the body below, the
        // same pattern that opens most methods here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 663, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return editor.commit();
    }

    public static void setH5Url(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 664, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // commit() writes synchronously on the calling thread; its success flag is ignored here,
        // as in the other setters.
        editor.putString(H5_URL, url).commit();
    }

    public static String getH5Url() {
        // There is no patch-proxy check in this getter, so a patch cannot redirect it; with
        // nothing stored it returns a built-in address.
        return settings.getString(H5_URL, "https://m.service.example/megatron/");
    }

    public static void setApiUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 665, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(API_URL, url).commit();
    }

    public static String getApiUrl() {
        return settings.getString(API_URL, "https://m.service.example/a/");
    }

    /**
     * Reads the same key with the same default as getApiUrl, and neither has a proxy check, so the
     * two always return the same value.
     */
    public static String getApiReadUrl() {
        return settings.getString(API_URL, "https://m.service.example/a/");
    }

    public static void setFirstOpen(boolean isFirst) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fill the proxy's Object
        // array, while the Class array still declares Boolean.TYPE; the other boolean setters do
        // the same.
        if (PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 666, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(FIRST_OPEN, isFirst).commit();
    }

    public static boolean getFirstOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 667, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Defaults to true, so a fresh install reports a first open until setFirstOpen(false) has
        // been stored.
        return settings.getBoolean(FIRST_OPEN, true);
    }

    public static String getH5Ver() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 668, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string when no H5 version has been stored.
        return settings.getString(H5_VER, "");
    }

    public static void setH5Ver(String ver) {
        if (PatchProxy.proxy(new Object[]{ver}, null, changeQuickRedirect, true, 669, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(H5_VER, ver).commit();
    }

    public static boolean getH5Offline() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 670, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Defaults to false, unlike the read tip and the feature switches below, which default to
        // true.
        return settings.getBoolean(H5_OFFLINE, false);
    }

    public static void setH5Offline(boolean isOffline) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOffline ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 671, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(H5_OFFLINE, isOffline).commit();
    }

    public static String getH5SwitchMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 672, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Falls back to "1", the value of both H5_SERVER_OFFLINE_MODE and H5_DEFAUL_OFFLINE_MODE;
        // the setter accepts any string, so values outside the three constants can be read back.
        return settings.getString(H5_SWITCH_MODE, "1");
    }

    public static void setH5SwitchMode(String mode) {
        if (PatchProxy.proxy(new Object[]{mode}, null, changeQuickRedirect, true, 673, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(H5_SWITCH_MODE, mode).commit();
    }

    public static String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 674, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string until a version has been stored.
        return settings.getString(APP_VER, "");
    }

    public static void setAppVersion(String version) {
        if (PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 675, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(APP_VER, version).commit();
    }

    public static void setReadVisibleTip(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 676, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(READ_DIALOG_VISIBLE_TIP, visible).commit();
    }

    public static boolean getReadVisibleTip() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 677, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Defaults to true, so the tip counts as visible until setReadVisibleTip(false) is stored.
        return settings.getBoolean(READ_DIALOG_VISIBLE_TIP, true);
    }

    public static void setSzlmDeviceId(String id) {
        if (PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 678, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(SZLM_DEVICE_ID, id).commit();
    }

    public static String getSzlmDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 679, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string when no device id has been stored.
        return settings.getString(SZLM_DEVICE_ID, "");
    }

    /**
     * Merges the given hosts into the stored set instead of replacing it, so hosts can be added
     * but never removed through this method; a null or empty list leaves storage untouched.
     */
    public static void setHostsWhiteList(List<String> hosts) {
        if (PatchProxy.proxy(new Object[]{hosts}, null, changeQuickRedirect, true, 680, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Read before writing so the union below keeps earlier hosts; this is null when
            // nothing has been stored yet.
            List<String> currents = getHostsWhiteList();
            if (hosts != null && !hosts.isEmpty()) {
                // The HashSet drops duplicates: storing [a, b] over a stored {b, c} leaves {a, b,
                // c}.
                Set<String> data = new HashSet<>();
                data.addAll(hosts);
                if (currents != null) {
                    data.addAll(currents);
                }
                // A freshly built set is stored rather than one returned by getStringSet, since
                // SharedPreferences does not allow changing a set it returned.
                editor.putStringSet(HOSTS_WHITE_LIST, data).commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a new ArrayList copied from the stored set, so callers may modify it; element order
     * follows the set's iteration, not the order hosts were added. Returns null, not an empty
     * list, when nothing is stored or reading throws.
     */
    public static List<String> getHostsWhiteList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 681, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        try {
            Set<String> data = settings.getStringSet(HOSTS_WHITE_LIST, null);
            if (data != null) {
                List<String> result = new ArrayList<>();
                result.addAll(data);
                return result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void setSzlmSwitch(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 682, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(SZLM_SWITCH, visible).commit();
    }

    public static boolean getSzlmSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 683, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The SZLM, ad and video switches each default to true, so a feature counts as on until
        // its setter stores false.
        return settings.getBoolean(SZLM_SWITCH, true);
    }

    public static void setAdSwitch(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 684, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(AD_SWITCH, visible).commit();
    }

    public static boolean getAdSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 685, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return settings.getBoolean(AD_SWITCH, true);
    }

    public static void setVideoSwitch(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 686, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        editor.putBoolean(VIDEO_SWITCH, visible).commit();
    }

    public static boolean getVideoSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 687, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return settings.getBoolean(VIDEO_SWITCH, true);
    }

    public static String getPathFileName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 688, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string when no patch file name has been stored.
        return settings.getString(PATCH_FILE_NAME, "");
    }

    public static void setPathFileName(String name) {
        if (PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 689, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(PATCH_FILE_NAME, name).commit();
    }

    public static String getPathUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 690, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Falls back to a built-in patch download address when none has been stored.
        return settings.getString(HOT_UPDATE_PATCH_URL, "http://files.service.example/0000_Android/2019/App_hot_patch_5.0.0.909091.jar");
    }

    public static void setPathUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 691, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(HOT_UPDATE_PATCH_URL, url).commit();
    }

    public static String getSysTryApptask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 692, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string when nothing has been stored under this key.
        return settings.getString(SYS_TRY_APPTASK, "");
    }

    public static void setSysTryApptask(String data) {
        if (PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 693, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString(SYS_TRY_APPTASK, data).commit();
    }

    public static String getOaid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 694, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The literal "oaid" equals the OAID constant, so this reads the same key setOaid writes.
        return settings.getString("oaid", "");
    }

    public static void setOaid(String oaid) {
        if (PatchProxy.proxy(new Object[]{oaid}, null, changeQuickRedirect, true, 695, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        editor.putString("oaid", oaid).commit();
    }
}
