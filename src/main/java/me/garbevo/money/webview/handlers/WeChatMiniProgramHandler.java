/*
 * Opens a WeChat mini program for the page through the WeChat Open SDK. If WeChat is found, a
 * WXLaunchMiniProgram request is filled from the optional userName, path and miniProgramType
 * fields. The request is then sent through the IWXAPI created in the constructor; if WeChat is not
 * found, a toast is shown instead. The reply status is 1 when WeChat was found and 0 otherwise,
 * and it does not reflect whether the mini program actually opened.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import me.garbevo.money.R;
import me.garbevo.money.util.ToastUtil;

import org.json.JSONObject;

public class WeChatMiniProgramHandler extends BaseMessageHandler implements MessageHandler {
    
    private Context context;
    
    
    /**
     * Created once per handler with appId and reused for every request.
     */
    private IWXAPI wxApi;
    
    private String appId = "YOUR_WECHAT_APP_ID";
    
    
    public WeChatMiniProgramHandler(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, appId);
    }
    
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        String cbId = getStringValueByField(msg, "callbackId");
        
        String cbStr = null;
        
        
        boolean isInstall = false;
        isInstall = isWeChatInstalled(context);
        if (isInstall) {
            JSONObject data = getData(msg);
            
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    
            if (data.has("userName")) {
                req.userName = getStringValueByField(data, "userName");
            }
            
            if (data.has("path")) {
                try {
                    // The path is URL-decoded as UTF-8 first, so "pages%2Findex" becomes
                    // "pages/index"; if decoding fails, the path stays unset.
                    req.path = URLDecoder.decode(getStringValueByField(data, "path"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            
            if (data.has("miniProgramType")) {
                String miniProgramType = getStringValueByField(data, "miniProgramType");
                // miniProgramType arrives as a string and is parsed to an int; a non-numeric value
                // makes Integer.parseInt throw NumberFormatException.
                req.miniprogramType = Integer.parseInt(miniProgramType);
            }
    
            // sendReq hands the request to WeChat, and the result is not awaited here.
            wxApi.sendReq(req);
            
        } else {
            ToastUtil.showToast(context.getResources().getString(R.string.ssdk_wechat_client_inavailable));
        }
        
        if (callback != null) {
            cbStr = makeResponseWithResults(cbId, new Object[]{
                    "status", isInstall ? 1 : 0
            });
            callback.onCallback(cbStr);
        }
    }
    
    /**
     * 检查微信是否已安装
     *
     * @param context
     * @return true 为已安装
     */
    public boolean isWeChatInstalled(Context context) {
        // Asks the SDK first. If the SDK reports WeChat missing or an API level of 0 or less, the
        // method scans installed packages for "com.tencent.mm", ignoring case.
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0) {
            return true;
        } else {
    
            // Flags of 0 request only basic package info, which is enough to compare packageName.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
    
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
    
            return false;
        }
    }
    
}
