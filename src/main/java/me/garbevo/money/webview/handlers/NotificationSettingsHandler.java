/*
 * Answers two page actions about notifications: "notifystatus" reports whether the app may post
 * notifications, and "opensetting" opens the system screen where the user can change that. The
 * action value in the message data picks the branch. Each branch builds one response string, which
 * is delivered at the end only when a callback is present. Both helpers choose their approach by
 * Build.VERSION.SDK_INT, trying newer settings actions first and falling back to older ones on
 * earlier releases.
 */
package me.garbevo.money.webview.handlers;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class NotificationSettingsHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = PackageInstalledHandler.class.getSimpleName();
    
    private Context context;
    
    public NotificationSettingsHandler(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        String cbId = getStringValueByField(msg, "callbackId");
        // Set by exactly one branch below and sent once at the end.
        String cbStr = null;
        
        /**
         * String action = "opensetting"; 跳转到系统设置页
         * String action = "notifystatus"; 获取通知栏权限开启状态
         */
        
        
        if (data.has("action")) {
            String action = getStringValueByField(data, "action");
            if ("notifystatus".equals(action)) {
                // A status query with no callback has no one to answer, so it returns before doing
                // the check.
                if (callback == null) {
                    return;
                }
                
                cbStr = makeResponseWithResults(cbId, new Object[]{
                        "status", isNotificationEnabled() ? 1 : 0
                });
                
            } else if ("opensetting".equals(action)) {
                
                // Status 1 reports that the settings screen was requested, not that the user
                // changed anything.
                openNotificationSettings();
                
                cbStr = makeResponseWithResults(cbId, new Object[]{
                        "status", 1
                });
                
            } else {
                // An unknown action value gets status 0 with an error message instead of being
                // ignored.
                cbStr = makeResponseWithResults(cbId, new Object[]{
                        "status", 0,
                        "err_msg", "不支持的 action"
                });
            }
            
        } else {
            // A missing action field is also answered with status 0 and an error message.
            cbStr = makeResponseWithResults(cbId, new Object[]{
                    "status", 0,
                    "err_msg", "缺少 action 字段"
            });
        }
        
        
        if (callback != null) {
            callback.onCallback(cbStr);
        }
    }
    
    /**
     * On N and above the result comes from NotificationManagerCompat. From KitKat up to N it
     * reflectively calls AppOpsManager.checkOpNoThrow with the OP_POST_NOTIFICATION op, the app
     * uid and the package name. Below KitKat it assumes notifications are enabled.
     */
    public boolean isNotificationEnabled() {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            //针对版本N及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return notificationManagerCompat.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //添加消息通知权限判断规则使用反射
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    
                    // The field is static, so the argument to get is ignored and the op code is
                    // read from the class itself.
                    int value = (Integer) opPostNotificationValue.get(Integer.class);
                    // Only MODE_ALLOWED counts as enabled; every other mode yields false.
                    return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                    
                } catch (ClassNotFoundException | NoSuchMethodException
                        | NoSuchFieldException | InvocationTargetException
                        | IllegalAccessException | RuntimeException e) {
                    
                    // If the op check cannot be reached by reflection, the permission is taken as
                    // granted.
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any other failure, such as an exception from NotificationManagerCompat, reports
            // notifications as disabled.
            return false;
        }
    }
    
    /**
     * Supplies the package name for the older settings paths that build a package URI.
     */
    public String getAppPackageName() {
        return context.getPackageName();
    }
    
    /**
     * 打开系统设置界面
     */
    public void openNotificationSettings() {
        // Branches by release: O and above opens the app notification screen keyed by
        // EXTRA_APP_PACKAGE; Lollipop to N uses the same action with "app_package" and "app_uid"
        // extras; exactly KitKat opens the app details page; Gingerbread to Jelly Bean opens
        // details through ACTION_APPLICATION_DETAILS_SETTINGS; Froyo and earlier target
        // InstalledAppDetails directly.
        try {
            Intent localIntent = new Intent();
            //直接跳转到应用通知设置的代码：
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, this.context.getPackageName());
                this.context.startActivity(localIntent);
                
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                this.context.startActivity(localIntent);
                
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + context.getPackageName()));
                this.context.startActivity(localIntent);
                
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                //直接跳转到应用详情的代码：
                localIntent = new Intent();
                // These older branches start from a fresh intent and add FLAG_ACTIVITY_NEW_TASK
                // before starting it.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getAppPackageName(), null));
                this.context.startActivity(localIntent);
                
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", getAppPackageName());
                this.context.startActivity(localIntent);
            }
        } catch (Exception e) {
            // If any branch throws, the app's details page is opened instead, with
            // FLAG_ACTIVITY_NEW_TASK, so the user still lands on a settings screen for this
            // package.
            e.printStackTrace();
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getAppPackageName(), null));
            this.context.startActivity(localIntent);
        }
    }
}
