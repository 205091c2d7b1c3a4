/*
 * Collects a phone number and verification code, then binds the number to the current user or
 * switches to the account that owns it, as chosen by bindType. The code button checks the number,
 * disables itself, starts a 60-second countdown through CountdownHandler and runs GetVerifyTask.
 * submit, reached from the submit button or Enter in the code field, checks both fields and runs
 * one PhoneBindTask at a time. Both tasks read phoneNumber, verifyCode and bindType from this
 * fragment, so the checks must fill those fields before execute. On success the bind task either
 * stores the number and posts PhoneChangedEvent, or clears accounts and relaunches the app, then
 * shows a dialog that closes the activity.
 */
package me.garbevo.money.biz.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.common.entity.AlertDialogBean;
import me.garbevo.money.biz.common.entity.BizMessageBean;
import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.biz.event.PhoneChangedEvent;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.BaseFragment;
import me.garbevo.money.util.CommonUtils;
import me.garbevo.money.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Filename:    	PhoneUnbindFragment.java
 * Description: 	手机账号绑定界面
 */
public class PhoneUnbindFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    private final int switchAccountType = 1;

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView noticeView;

    Button getCodeButton;

    // 绑定类型
    int bindType;

    /**
     * Written on the UI thread by validatePhone and submit, then read by the background tasks.
     */
    String phoneNumber;
    String verifyCode;

    private PhoneBindTask bindTask;

    /**
     * Seconds left before another code may be requested; set back to 60 on each request and
     * lowered by the handler.
     */
    int countdown = 60;

    @SuppressLint("HandlerLeak")
    Handler handler = new CountdownHandler(this);

    public PhoneUnbindFragment() {
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout params from the XML are not applied.
        View contentView = inflater.inflate(R.layout.phone_unbind_fragment, null);

        FrameLayout noticeLayout = (FrameLayout) contentView.findViewById(R.id.layout_notice);
        noticeView = (TextView) contentView.findViewById(R.id.notice);
        phoneInput = (EditText) contentView.findViewById(R.id.edit_phone_no);
        verifyCodeInput = (EditText) contentView.findViewById(R.id.edit_verify_code);
        verifyCodeInput.setOnKeyListener(this);
        getCodeButton = (Button) contentView.findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        contentView.findViewById(R.id.btn_submit).setOnClickListener(this);

        BizMessageBean bizMsgInfo = AppGlobals.bizMsgInfo;
        // The notice box is hidden unless both notice texts are present, though only one is shown
        // for the current mode.
        if (null == bizMsgInfo
                || TextUtils.isEmpty(bizMsgInfo.getAccount_switch_notice())
                || TextUtils.isEmpty(bizMsgInfo.getBind_new_mobile_notice())) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            // Mode 1, the account switch, gets the switch notice; both binding modes get the
            // new-number notice.
            noticeView.setText(1 == bindType ? bizMsgInfo.getAccount_switch_notice() :
                    bizMsgInfo.getBind_new_mobile_notice());
        }

        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                if (validatePhone()) {
                    // The button stays disabled for the whole countdown, whatever the outcome of
                    // the request.
                    getCodeButton.setClickable(false);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.button_gray_style);
                    countdown = 60;
                    // The first message shows 60 at once; each handled message then queues the
                    // next one a second later.
                    handler.sendEmptyMessage(1);
                    new GetVerifyTask(this).execute();
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private boolean validatePhone() {
        boolean isValid = false;

        // Also stores the text in phoneNumber, which GetVerifyTask and PhoneBindTask send.
        phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setError(CommonUtils.getEditTextErrorString("手机号码不能为空"));
            phoneInput.requestFocus();
        } else {
            if (CommonUtils.isCorrectPhoneNum(phoneNumber)) {
                isValid = true;
            } else {
                phoneInput.setError(CommonUtils.getEditTextErrorString("手机号码不正确"));
                phoneInput.requestFocus();
            }
        }

        return isValid;
    }

    private void submit() {
        if (validatePhone()) {
            verifyCode = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                verifyCodeInput.setError(CommonUtils.getEditTextErrorString("验证码不能为空"));
                verifyCodeInput.requestFocus();
            } else {
                activity.hideSoftInputFromFocus();

                // While the last bind task still reports running, further taps or Enter presses
                // start nothing.
                if ((bindTask == null || !bindTask.isRunning())) {
                    bindTask = new PhoneBindTask(this);
                    bindTask.execute();
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Any Enter event, down or up, reaches submit; returning true keeps the field from taking
        // the key itself.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            activity.hideSoftInputWindow(v);
            v.clearFocus();
            submit();
            isHandled = true;
        }

        return isHandled;
    }

    static class GetVerifyTask extends BaseAsyncTask<Void, Void, DefaultBaseEntity> {
        final PhoneUnbindFragment fragment;

        GetVerifyTask(PhoneUnbindFragment phoneUnbindFragment) {
            this.fragment = phoneUnbindFragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.fragment.activity.showProgress("验证码获取中，请稍候...", this);
        }

        @Override
        protected me.garbevo.money.biz.common.entity.DefaultBaseEntity doInBackground(java.lang.Void... params) {
            // Runs off the UI thread with the number stored by validatePhone at click time.
            return this.fragment.app.getApi().requestVerifyCode(this.fragment.activity, this.fragment.phoneNumber);
        }

        @Override
        protected void onPostExecute(me.garbevo.money.biz.common.entity.DefaultBaseEntity result) {
            super.onPostExecute(result);
            this.fragment.activity.dismissProgress();
            if (result.isOk()) {
                this.fragment.activity.showToast("您将收到来电，请接听并记下验证码");
            } else {
                this.fragment.activity.showToast(result.getError("验证码发送失败，请稍后再试"));
            }
        }
    }

    static class PhoneBindTask extends BaseAsyncTask<Void, Void, AlertDialogBean> {
        final PhoneUnbindFragment fragment;

        PhoneBindTask(PhoneUnbindFragment phoneUnbindFragment) {
            this.fragment = phoneUnbindFragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The literal 1 is the switch mode, matching PhoneBindActivity.TYPE_SWITCH_ACCOUNT.
            String msg = this.fragment.bindType == 1 ? "账户切换中，请稍候..." : "手机绑定中，请稍候...";
            this.fragment.activity.showProgress(msg, this);
        }

        @Override
        protected AlertDialogBean doInBackground(Void... params) {
            // The mode sent to the server maps the switch mode 1 to 2 and both binding modes to 1.
            AlertDialogBean bean = this.fragment.app.getApi().bindMobile(this.fragment.activity, this.fragment.phoneNumber, this.fragment.verifyCode, this.fragment.bindType == 1 ? 2 : 1);
            // After a successful switch the user info is loaded again in the background; it is set
            // to null first so the old account's data is not left in place during the fetch.
            if (bean.isOk() && this.fragment.bindType == 1) {
                AppGlobals.userinfo = null;
                AppGlobals.userinfo = this.fragment.app.getApi().getUserInfo(this.fragment.activity);
            }
            return bean;
        }

        @Override
        protected void onPostExecute(AlertDialogBean result) {
            super.onPostExecute(result);
            this.fragment.activity.dismissProgress();
            if (result.isOk()) {
                String message = "";
                // The binding modes write the number into the globals, persist it, and post
                // PhoneChangedEvent so pages showing the number update.
                if (this.fragment.bindType == PhoneBindActivity.TYPE_PHONE_BIND_FROM_USER || this.fragment.bindType == PhoneBindActivity.TYPE_PHONE_BIND_FROM_TASK) {
                    message = "手机绑定成功";
                    AppGlobals.userinfo.setMobile_number(this.fragment.phoneNumber);
                    AppGlobals.refreshLocalUserInfo(this.fragment.activity);
                    EventBus.getDefault().post(new PhoneChangedEvent());
                } else if (this.fragment.bindType == 1) {
                    message = "账户切换成功";
                    // Account state is cleared and the app's start screen opened before the result
                    // dialog is shown on this activity.
                    this.fragment.app.getAccountManager().clear();
                    this.fragment.activity.startActivity(this.fragment.activity.getPackageManager().getLaunchIntentForPackage(this.fragment.activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                // For any other bindType the message stays empty; confirming the dialog finishes
                // the host through BindResultListener.
                DialogUtils.showWarningDialog(this.fragment.activity, "", message, this.fragment.getString(R.string.confirm), new BindResultListener(this));
            } else {
                // The failure dialog has no listener, so the page stays open for another try.
                DialogUtils.showWarningDialog(this.fragment.activity, result.getTitle(), result.getError(), this.fragment.getString(R.string.confirm), null);
            }
        }
    }

    /** Counts the seconds until another code may be asked for, on the code button. */
    static class CountdownHandler extends Handler {
        private final PhoneUnbindFragment fragment;

        CountdownHandler(PhoneUnbindFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Button button = fragment.getCodeButton;
            // Example: starting from 60, the button shows 60 down to 1, one per second, and the
            // 61st message, about 60 seconds later, restores it.
            if (fragment.countdown > 0) {
                button.setText(fragment.countdown + "秒后重新获取");
                fragment.countdown--;
                sendEmptyMessageDelayed(1, 1000);
            } else {
                button.setText(R.string.get_verify_code);
                button.setClickable(true);
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.button_orange_style);
            }
        }
    }

    /** Closes the page once the user has read the binding result. */
    static class BindResultListener implements android.content.DialogInterface.OnClickListener {
        private final PhoneBindTask task;

        BindResultListener(PhoneBindTask task) {
            this.task = task;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // Finishing goes through PhoneBindActivity.finish, so result 200 is set here too.
            task.fragment.activity.finish();
        }
    }
}
