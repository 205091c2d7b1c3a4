package me.garbevo.money.biz.setting;

import android.annotation.SuppressLint;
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
import me.garbevo.money.biz.common.entity.BizMessageBean;
import me.garbevo.money.lib.BaseFragment;
import me.garbevo.money.utils.CommonUtils;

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

    String phoneNumber;
    String verifyCode;

    private PhoneUnbindFragment$PhoneBindTask bindTask;

    /**
     * Reset to 60 on every code request, before the handler gets message 1.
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
        // No parent is passed, so the root's layout_ attributes are not applied at inflate time.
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
        // Both notices must be non-empty for the notice box to show, though only one of them is
        // displayed.
        if (null == bizMsgInfo
                || TextUtils.isEmpty(bizMsgInfo.getAccount_switch_notice())
                || TextUtils.isEmpty(bizMsgInfo.getBind_new_mobile_notice())) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            // 1 has the same value as PhoneBindActivity.TYPE_SWITCH_ACCOUNT.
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
                    // The button is disabled and grayed before the request starts, so repeated
                    // taps cannot send several requests; countdown starts again from 60 each time.
                    getCodeButton.setClickable(false);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.button_gray_style);
                    countdown = 60;
                    handler.sendEmptyMessage(1);
                    new PhoneUnbindFragment$GetVerifyTask(this).execute();
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Returns true only for a non-empty number that CommonUtils.isCorrectPhoneNum accepts;
     * otherwise it marks the field with an error and focuses it.
     */
    private boolean validatePhone() {
        boolean isValid = false;

        // Side effect: phoneNumber is stored here and read later by both background tasks, so this
        // must run before either executes.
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
            // verifyCode is stored the same way for PhoneBindTask; only emptiness is checked.
            verifyCode = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                verifyCodeInput.setError(CommonUtils.getEditTextErrorString("验证码不能为空"));
                verifyCodeInput.requestFocus();
            } else {
                activity.hideSoftInputFromFocus();

                // A new bind starts only when there is no task or the last one reports it is not
                // running, so submits during a bind are ignored.
                if ((bindTask == null || !bindTask.isRunning())) {
                    bindTask = new PhoneUnbindFragment$PhoneBindTask(this);
                    bindTask.execute();
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // The event action is not checked, so both the down and the up event of one ENTER press
        // reach submit(); the bindTask check keeps the second from starting another bind while the
        // first runs.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            activity.hideSoftInputWindow(v);
            v.clearFocus();
            submit();
            isHandled = true;
        }

        return isHandled;
    }
}
