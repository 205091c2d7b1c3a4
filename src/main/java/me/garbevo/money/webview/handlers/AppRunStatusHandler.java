/*
 * Answers the web page's "apprunstatus" bridge request with whether AppUsageUtils reports its
 * permission as granted, and steers the user toward granting it when it is not. handle checks the
 * action, calls AppUsageUtils.isGranted, and turns the result code it gets back into a "status"
 * reply. For RESULT_APPS_GET_RUNNING without a grant, it also opens an authorization dialog that
 * can lead to the grant screen or to a customer service page. onActivityResult repeats the check
 * on Flyme devices and shows a tip leading to system Settings. Every dialog and launch uses the
 * one Activity given to the constructor.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.browser.BrowserActivity;
import me.garbevo.money.ui.AuthorizationDialog;
import me.garbevo.money.ui.QuestionTipDialog;
import me.garbevo.money.util.AppUsageUtils;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.util.DeviceUtil;

import org.json.JSONObject;

public class AppRunStatusHandler extends BaseMessageHandler implements MessageHandler {

    /**
     * Host for every dialog and startActivity call, including those fired later from dialog
     * listeners.
     */
    private Activity activity;
    private static String TAG = CheckAppHandler.class.getSimpleName();

    public AppRunStatusHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The tip is dismissed before acting on the choice; only SETTING_EVENT opens the system
     * Settings screen, and a failed launch is ignored.
     */
    private void showQuestionTip() {
        QuestionTipDialog dialog = new QuestionTipDialog(activity);
        dialog.setOnQuestionListener(new QuestionTipDialog.OnQuestionListener() {
            @Override
            public void onEvent(int event, QuestionTipDialog dialog) {
                dialog.dismiss();
                if (event == SETTING_EVENT) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Reacts only to the ACCESS_SETTINGS request on Flyme devices, and shows the tip only when the
     * recheck returns RESULT_APPS_GET_RUNNING with no grant.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppUsageUtils.ACCESS_SETTINGS && DeviceUtil.isFlyme()) {
            AppUsageUtils.isGranted(new AppUsageUtils.PermissionCallback() {
                @Override
                public void onResult(boolean isGranted, int error) {
                    if (error == RESULT_APPS_GET_RUNNING) {
                        if (!isGranted) {
                            showQuestionTip();
                        }
                    }
                }
            });
        }
    }

    /**
     * Each reply carries the incoming callbackId; with a null callback the checks and any dialog
     * still run, but nothing is sent.
     */
    @Override
    public void handle(JSONObject json, Callback callback) {
        final JSONObject data = getData(json);
        final String callbackId = getStringValueByField(json, "callbackId");
        // 需要判断权限
        if (!data.has("action")) {
            if (callback != null) {
                callback.onCallback(makeResponseWithResults(callbackId,
                        "status", 0,
                        "err_msg", "缺少 action 字段"
                ));
            }
            return;
        }
        final String action = getStringValueByField(data, "action");
        // Any other action falls to the last branch and gets status 0 with an error message.
        if ("apprunstatus".equals(action)) {
            AppUsageUtils.isGranted(new AppUsageUtils.PermissionCallback() {
                @Override
                public void onResult(boolean isGranted, int error) {
                    // The two permission codes report isGranted as 1 or 0,
                    // RESULT_NO_SETTTING_PERMISSION always reports 1, RESULT_APPS_GET_RUNNING
                    // reports isGranted, and any other code sends no reply.
                    if (error == RESULT_NO_NEED_PERMISSION || error == RESULT_PERMISSION) {
                        if (callback != null) {
                            callback.onCallback(makeResponseWithResults(callbackId,
                                    "status", isGranted ? 1 : 0));
                        }
                        return;
                    } else if (error == RESULT_NO_SETTTING_PERMISSION) {
                        if (callback != null) {
                            callback.onCallback(makeResponseWithResults(callbackId,
                                    "status", 1));
                        }
                        return;
                    } else if (error == RESULT_APPS_GET_RUNNING) {
                        // The dialog does not hold the reply, so the page gets status 0 at once
                        // and sees a later grant only by asking again.
                        if (!isGranted) {
                            DialogUtils.showAuthorizationDialog(activity, new AuthorizationDialog.OnAuthorizationListener() {
                                @Override
                                public void onEvent(int event, AuthorizationDialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // CONTACT_SERVICE opens BrowserActivity only when the request
                                    // carried a non-empty customerServiceLink; otherwise the
                                    // dialog just closes.
                                    if (event == OK_AUTHOR) {
                                        AppUsageUtils.gotoGrant(activity);
                                    } else if (event == CONTACT_SERVICE && data.has("customerServiceLink")) {
                                        String url = getStringValueByField(data, "customerServiceLink");
                                        if (!TextUtils.isEmpty(url)) {
                                            // 去到浏览器
                                            try {
                                                Intent intent = new Intent();
                                                intent.setClass(activity, BrowserActivity.class);
                                                intent.putExtra("url", url);
                                                activity.startActivity(intent);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            });
                        }
                        if (callback != null) {
                            callback.onCallback(makeResponseWithResults(callbackId,
                                    "status", isGranted ? 1 : 0));
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onCallback(makeResponseWithResults(callbackId,
                    "status", 0,
                    "err_msg", "不支持的 action"
            ));
        }
    }
}
