/*
 * Entry point for the host app. init writes the merchant id, resource id, custom JSON and a
 * derived signature into SPUtils preferences and registers the image loader. The start methods
 * open WeltaZoMainActivity, and the URL variant passes a custom address through preferences. The
 * preference entries are the only state that the init and start methods share.
 */
package com.weltazo.mengplus.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltazo.mengplus.common.activity.WeltaZoMainActivity;
import com.weltazo.mengplus.common.utils.EncryptUtils;
import com.weltazo.mengplus.common.utils.ImageLoaderUtils;
import com.weltazo.mengplus.common.utils.PhoneUtils;
import com.weltazo.mengplus.common.utils.SPUtils;
import com.weltazo.mengplus.common.utils.WeltaZoUtils;
import com.weltazo.mengplus.common.widget.WeltaZoImageLoader;

public class WeltaZoManager {

    public static void init(Context context, String mid, String resourceId, String secret, WeltaZoImageLoader imageLoader) {
        // This short form stores an empty string as the custom JSON.
        init(context, mid, resourceId, secret, "", imageLoader);
    }

    public static void init(Context context, String mid, String resourceId, String secret, String customJson, WeltaZoImageLoader imageLoader) {
        WeltaZoUtils.init(context);
        // The device code is written only below Android 10 (Q). On Q and later this key keeps
        // whatever value a previous run stored, if any.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SPUtils.getInstance().put("tm_device_code", PhoneUtils.getIMEI(context));
        }
        SPUtils.getInstance().put("tm_mid", mid);
        SPUtils.getInstance().put("tm_resource_id", resourceId);
        SPUtils.getInstance().put("tm_custom_json", customJson);
        // The sign is the MD5 hex string of mid, resourceId and secret concatenated in that order.
        // The secret itself is never stored.
        SPUtils.getInstance().put("tm_sign", EncryptUtils.encryptMD5ToString(mid + resourceId + secret));
        ImageLoaderUtils.init(imageLoader);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeltaZoMainActivity.class));
    }

    public static void start(Context context, String url){
        // The URL travels through preferences, and the intent carries only the boolean
        // tmIsCustomUrl extra.
        SPUtils.getInstance().put("tmCustomUrl",url);
        Intent intent = new Intent(context, WeltaZoMainActivity.class);
        intent.putExtra("tmIsCustomUrl",true);
        context.startActivity(intent);
    }


}
