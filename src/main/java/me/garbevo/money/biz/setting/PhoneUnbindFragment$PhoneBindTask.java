package me.garbevo.money.biz.setting;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.HomeActivity;
import me.garbevo.money.biz.common.entity.AlertDialogBean;
import me.garbevo.money.biz.event.PhoneChangedEvent;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.utils.DialogUtils;

class PhoneUnbindFragment$PhoneBindTask extends BaseAsyncTask<Void, Void, AlertDialogBean> {
    final PhoneUnbindFragment fragment;

    PhoneUnbindFragment$PhoneBindTask(PhoneUnbindFragment phoneUnbindFragment) {
        this.fragment = phoneUnbindFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 1 is the account switch; every other type is treated as binding.
        String msg = this.fragment.bindType == 1 ? "账户切换中，请稍候..." : "手机绑定中，请稍候...";
        this.fragment.activity.showProgress(msg, this);
    }

    @Override
    protected AlertDialogBean doInBackground(Void... params) {
        // bindType 1 is sent to bindMobile as 2; the binding types 2 and 3 are sent as 1.
        AlertDialogBean bean = this.fragment.app.getApi().bindMobile(this.fragment.activity, this.fragment.phoneNumber, this.fragment.verifyCode, this.fragment.bindType == 1 ? 2 : 1);
        if (bean.isOk() && this.fragment.bindType == 1) {
            // This runs off the main thread, so between these two assignments any other reader
            // sees AppGlobals.userinfo as null.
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
            if (this.fragment.bindType == PhoneBindActivity.TYPE_PHONE_BIND_FROM_USER || this.fragment.bindType == PhoneBindActivity.TYPE_PHONE_BIND_FROM_TASK) {
                message = "手机绑定成功";
                // The stored number is the one the user typed, not a value returned by the server.
                AppGlobals.userinfo.setMobile_number(this.fragment.phoneNumber);
                AppGlobals.refreshLocalUserInfo(this.fragment.activity);
                b.a.a.c_2.getDefault().d(new PhoneChangedEvent());
            } else if (this.fragment.bindType == 1) {
                message = "账户切换成功";
                // Account state is cleared and HomeActivity started before the result dialog is
                // shown on this activity.
                this.fragment.app.getAccountManager().clear();
                this.fragment.activity.startActivityOf(HomeActivity.class);
            }
            DialogUtils.showWarningDialog(this.fragment.activity, "", message, this.fragment.getString(R.string.confirm), new BindResultListener(this));
        } else {
            // The failure dialog has no listener, so the user stays on the form to try again.
            DialogUtils.showWarningDialog(this.fragment.activity, result.getTitle(), result.getError(), this.fragment.getString(R.string.confirm), null);
        }
    }
}
