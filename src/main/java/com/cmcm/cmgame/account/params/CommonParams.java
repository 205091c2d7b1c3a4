package com.cmcm.cmgame.account.params;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.google.gson.Gson;

/**
 * The "common" block of the account calls' bodies: who asks (app, device, account) at the time of
 * the call.
 */
public class CommonParams {
    private final String app_id = GlobalConfig.getAppKey();
    private final String device_id = DeviceInfo.getAndroidId(GlobalConfig.getContext());
    private final long uid = AccountManager.getInstance().getUid();
    private final String token = AccountManager.getInstance().getToken();
    private final String restore_payload = AccountManager.getInstance().getRestorePayload();
    private final String platform = "android";
    private final String ver = GameSdk.getVersion();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
