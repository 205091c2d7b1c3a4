/*
 * Answers permission-status queries from the JavaScript side; the only supported action,
 * "apprunstatus", asks AppUsageUtils whether usage access is granted. Depending on the status code
 * it reports 1 or 0 to the callback. When access is needed but missing, it also shows an
 * authorization dialog that can open the grant screen or a customer-service page. onActivityResult
 * rechecks after the user returns from the settings request on Flyme devices and, if access is
 * still missing, offers a dialog leading to the system settings.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.browser.BrowserActivity;
import me.garbevo.money.ui.AuthorizationDialog;
import me.garbevo.money.ui.QuestionTipDialog;
import me.garbevo.money.util.AppUsageUtils;
import me.garbevo.money.util.DeviceUtil;
import me.garbevo.money.util.DialogUtils;

import org.json.JSONObject;

public class PermissionStatusHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = PackageInstalledHandler.class.getSimpleName();

    private Activity activity;

    public PermissionStatusHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(final JSONObject data, Callback callback) {
        final JSONObject raw = getData(data);
        final String callbackId = getStringValueByField(data, "callbackId");
        // A missing action and an unknown action both answer with status 0 plus an err_msg, which
        // lets the caller tell them apart from a real result.
        if (!raw.has("action")) {
            if (null != callback) {
                callback.onCallback(makeResponseWithResults(callbackId, new Object[] { "status", 0, "err_msg", "缺少 action 字段" }));
            }
            return;
        }

        String action = getStringValueByField(raw, "action");
        if ("apprunstatus".equals(action)) {
            AppUsageUtils.isGranted(new AppUsageUtils.PermissionCallback() {

                @Override public void onResult(boolean isPermissionGranted, int status) {
                    // The status code decides the reply: the two permission-check codes report the
                    // granted flag, and the no-settings code always reports 1.
                    // RESULT_APPS_GET_RUNNING reports the flag after possibly prompting, and any
                    // other code sends no reply.
                    switch (status) {
                        case RESULT_NO_NEED_PERMISSION:
                        case RESULT_PERMISSION:
                    	    if (null != callback) {
                    		    callback.onCallback(makeResponseWithResults(callbackId, new Object[] { "status",  isPermissionGranted?1:0}));
                    	    }
                            break;
                        case RESULT_NO_SETTTING_PERMISSION:
                            if (null != callback) {
                                callback.onCallback(makeResponseWithResults(callbackId, new Object[] { "status", 1 }));
                            }
                            break;
                        case RESULT_APPS_GET_RUNNING:
                            // The dialog does not block; the reply below is sent at once with the
                            // current flag, so a grant made through the dialog is not reflected in
                            // this response.
                            if (!isPermissionGranted) {
                                DialogUtils.showAuthorizationDialog(activity, new AuthorizationDialog.OnAuthorizationListener() {
                                    @Override
                                    public void onEvent(int buttonId, AuthorizationDialog authorizationDialog) {
                                        if (authorizationDialog != null) {
                                            authorizationDialog.dismiss();
                                        }
                                        if (buttonId == OK_AUTHOR) {
                                            AppUsageUtils.gotoGrant(activity);
                                        } else if (buttonId == CONTACT_SERVICE) {
                                            // The link comes from the original message data,
                                            // captured as final raw; without a non-empty
                                            // customerServiceLink, this button only dismisses the
                                            // dialog.
                                            if (raw.has("customerServiceLink")) {
                                                String link = getStringValueByField(raw, "customerServiceLink");
                                                if (!TextUtils.isEmpty(link)) {
                                                    try {
                                                        Intent intent = new Intent();
                                                        intent.setClass(activity, BrowserActivity.class);
                                                        intent.putExtra("url", link);
                                                        activity.startActivity(intent);
                                                    }catch (Exception e){
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                            if (null != callback) {
                                callback.onCallback(makeResponseWithResults(callbackId, new Object[]{"status", isPermissionGranted ? 1 : 0}));
                            }
                            break;
                        default:
                            break;
                    }
                }})
            ;
        } else if (null != callback) {
            callback.onCallback(makeResponseWithResults(callbackId, new Object[] { "status", 0, "err_msg", "不支持的 action" }));
        }
    }

    /**
     * Takes effect only when the host activity forwards its results here, and only for the
     * AppUsageUtils.ACCESS_SETTINGS request on a Flyme device; every other case is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppUsageUtils.ACCESS_SETTINGS && DeviceUtil.isFlyme()) {
            AppUsageUtils.isGranted(new AppUsageUtils.PermissionCallback() {
                @Override public void onResult(boolean isUsageStatsAvailable, int status) {
                    if (status == RESULT_APPS_GET_RUNNING && !isUsageStatsAvailable) {
                    	showSettingsDialog();
                    }
                }});
        }
    }

    private void showSettingsDialog() {

        final  QuestionTipDialog questionTipDialog = new QuestionTipDialog(activity);
        questionTipDialog.setOnQuestionListener(new QuestionTipDialog.OnQuestionListener() {
            @Override
            public void onEvent(int button, QuestionTipDialog dialog) {
                dialog.dismiss();
                // A failure to start the settings screen is swallowed, leaving the dialog simply
                // dismissed.
                try {
                    if (button == SETTING_EVENT) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        questionTipDialog.show();

    }
}
