/*
 * Entry point of the phone-number auth flow, kept as a process-wide singleton that holds the
 * application context and one result listener. init reports the SIM number and whether SIM and
 * mobile data are ready. getAuthToken decrypts the first vendor config, picks one of three vendor
 * clients from it and starts that client, which answers through the same listener with JSON
 * strings. onDestroy releases any clients that were started and clears the singleton.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc.CmccAuth;
import com.dorsarix.phonenumberauthsdk.gatewayauth.ctcc.CtccAuthClient;
import com.dorsarix.phonenumberauthsdk.gatewayauth.cucc.CuccAuth;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.Base64Aes;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.DeviceInfo;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.Logger;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.NetworkUtils;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.InitResult;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.TokenFailRet;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.VendorConfig;

import java.util.List;

public class DorsarixAuthHelper {

    private Context context;
    private TokenResultListener listener;

    private CmccAuth cmccAuth;
    private CuccAuth cuccAuth;
    private CtccAuthClient ctccAuth;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a half-built helper.
     */
    private static volatile DorsarixAuthHelper instance;

    private DorsarixAuthHelper(Context context, TokenResultListener listener) {
        // Storing the application context keeps the singleton from holding on to whatever
        // component was passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Only the first call's context and listener are used. Later calls return the existing helper
     * and ignore both arguments until onDestroy clears it.
     */
    public static DorsarixAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            synchronized (DorsarixAuthHelper.class) {
                if (instance == null) {
                    instance = new DorsarixAuthHelper(context, listener);
                }
            }
        }
        return instance;
    }

    public void getAuthToken(List<VendorConfig> vendorInfo) {
        //首要条件，检查参数的完整性
        if (vendorInfo == null || vendorInfo.size() == 0) {
            TokenFailRet tokenFailRet = new TokenFailRet();
            tokenFailRet.setMsg("TokenFailedRet: vendor config illegal!");
            listener.onTokenFailed(JSON.toJSONString(tokenFailRet));
            return;
        }
        //按第一个供应商解密出的 key 选择运营商
        String keyParam = vendorInfo.get(0).getKeyParam();
        String key = Base64Aes.decrypt(vendorInfo.get(0).getVendorKey(), keyParam);
        if ("cm_zyhl".equals(key)) {//开启移动的免密登陆
            // getInstance reuses an existing CmccAuth, so the credentials decrypted here take
            // effect only when no instance exists.
            cmccAuth = CmccAuth.getInstance(context, listener,
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessId(), keyParam),
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessSecret(), keyParam));
            cmccAuth.start();
        } else if ("cu_xw".equals(key)) {
            cuccAuth = CuccAuth.getInstance(context, listener,
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessId(), keyParam),
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessSecret(), keyParam));
            cuccAuth.start();
        } else if ("ct_sjl".equals(key)) {
            ctccAuth = CtccAuthClient.getInstance(context, listener,
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessId(), keyParam),
                    Base64Aes.decrypt(vendorInfo.get(0).getVendorAccessSecret(), keyParam));
            // This client is started with requestAccessCode rather than start.
            ctccAuth.requestAccessCode();
        } else {
            // A key that decrypts to none of the three names ends here with a failure message, and
            // no vendor is started.
            TokenFailRet tokenFailRet = new TokenFailRet();
            tokenFailRet.setMsg("TokenFailedRet: vendor key illegal");
            listener.onTokenFailed(JSON.toJSONString(tokenFailRet));
        }
    }

    /**
     * 初始化，读取一次性的信息返回
     *
     * @return sim 卡号码信息，以及是否可以进行 4G 免密认证
     */
    public InitResult init() {
        InitResult initResult = new InitResult();
        //sim卡初始化号码
        String simPhoneNumber = DeviceInfo.getPhoneNumber(context);
        // A result of "-1" or "-2" from DeviceInfo is copied as the ret code with an empty number.
        // Any other string counts as the number itself, with code 0.
        if ("-2".equals(simPhoneNumber)) {
            initResult.setSimPhoneNumberRetCode(-2);
            initResult.setSimPhoneNumber("");
        } else if ("-1".equals(simPhoneNumber)) {
            initResult.setSimPhoneNumberRetCode(-1);
            initResult.setSimPhoneNumber("");
        } else {
            initResult.setSimPhoneNumberRetCode(0);
            initResult.setSimPhoneNumber(simPhoneNumber);
        }
        //检测是否可以进行4G网络请求免密登陆
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simCarMode = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);//sim 卡未就绪则默认失败
        // Reported true only when the SIM is ready and mobile data is on, so a ready SIM with
        // mobile data off gives false.
        boolean is4GMode = simCarMode && NetworkUtils.isMobileDataEnabled(context);
        initResult.setCan4GAuth(is4GMode);
        return initResult;
    }

    /*
     * 单例被回收前需要执行一下清理工作以及监听的释放
     * */
    public void onDestroy() {
        // Each release clears that client's listener and singleton, and the CmccAuth and CuccAuth
        // listeners then drop any late results.
        if (cmccAuth != null) {
            cmccAuth.release();
            cmccAuth = null;
        }
        if (cuccAuth != null) {
            cuccAuth.release();
            cuccAuth = null;
        }
        if (ctccAuth != null) {
            ctccAuth.release();
            ctccAuth = null;
        }
        listener = null;
        // Clearing the static lets the next getInstance build a new helper with a new listener.
        instance = null;
    }

    /**
     * 设置调试模式
     */
    public void setDebugMode(boolean isDebug) {
        Logger.setEnabled(isDebug);
    }

    public String getVersion() {
        return "2.0";
    }

}
