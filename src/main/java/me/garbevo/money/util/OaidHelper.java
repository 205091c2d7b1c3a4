/*
 * Reads the OAID device identifier through the Mdid identifier SDK and passes it to an
 * OaidCallback. isSupported starts the SDK with this object as the listener; the SDK then calls
 * OnSupport with an IdSupplier, which logs the identifiers and forwards the OAID. The boolean from
 * isSupported reflects only the init return code; the identifier itself arrives only through
 * OnSupport.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 获取oaid
 */

public class OaidHelper implements IIdentifierListener
{
    /**
     * May be null; OnSupport then only logs the OAID.
     */
    private OaidCallback callback;

    public OaidHelper(OaidCallback callback)
    {
        this.callback = callback;
    }

    private int initWithHelper(Context context)
    {
        // Alternative init path through MdidSdkHelper, also registering this object as the
        // listener.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int initWithSdk(Context context)
    {
        final MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context,this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier)
    {
        // With no supplier there is nothing to read, so the callback is not invoked.
        if (supplier == null)
        {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idListStr = builder.toString();
        Log.e("oaid", "oaid：" + oaid);
        if (callback != null)
        {
            // The OAID is forwarded as the supplier returned it, whatever isSupport says.
            callback.onOaidGot(oaid);
        }
    }

    public boolean isSupported(Context context)
    {
        long startWithSdk = System.currentTimeMillis();
        // Any code other than the four listed below counts as success.
        int delaycode = initWithSdk(context);
        long endWithSdk = System.currentTimeMillis();
        boolean result;
        // 初始化失败的返回码
        if (delaycode == 1008612 || delaycode == 1008613 || delaycode == 1008611 || delaycode == 1008615)
        {
            result = false;
        }
        else
        {
            result = true;
        }
        Log.d(OaidHelper.class.getSimpleName(), "return value: " + String.valueOf(delaycode));
        return result;
    }

    /**
     * Receives the OAID when the SDK delivers it through OnSupport.
     */
    public interface OaidCallback
    {
        /**
         * 回调OAID
         *
         * @param oaid OAID
         */
        void onOaidGot(@NonNull String oaid);
    }
}
