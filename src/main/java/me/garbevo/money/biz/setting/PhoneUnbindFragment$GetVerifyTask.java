package me.garbevo.money.biz.setting;

import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.lib.BaseAsyncTask;

/**
 * Requests a code for fragment.phoneNumber, which validatePhone() must have set before execute().
 */
class PhoneUnbindFragment$GetVerifyTask extends BaseAsyncTask<Void, Void, DefaultBaseEntity> {
    final PhoneUnbindFragment fragment;

    PhoneUnbindFragment$GetVerifyTask(PhoneUnbindFragment phoneUnbindFragment) {
        this.fragment = phoneUnbindFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.activity.showProgress("验证码获取中，请稍候...", this);
    }

    @Override
    protected me.garbevo.money.biz.common.entity.DefaultBaseEntity doInBackground(java.lang.Void... params) {
        return this.fragment.app.getApi().requestVerifyCode(this.fragment.activity, this.fragment.phoneNumber);
    }

    @Override
    protected void onPostExecute(me.garbevo.money.biz.common.entity.DefaultBaseEntity result) {
        super.onPostExecute(result);
        this.fragment.activity.dismissProgress();
        // On success the user is told the code arrives by incoming call; on failure the server
        // error is shown, and a fallback text is passed to getError.
        if (result.isOk()) {
            this.fragment.activity.showToast("您将收到来电，请接听并记下验证码");
        } else {
            this.fragment.activity.showToast(result.getError("验证码发送失败，请稍后再试"));
        }
    }
}
