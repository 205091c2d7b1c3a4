/*
 * Asks the MdidSdk for the device's OAID and hands it to a caller-supplied callback.
 * isOaidSupported initialises the SDK with this object as its listener and judges support from the
 * returned code alone. The SDK reports identifiers through OnSupport, which forwards the OAID to
 * the OaidCallback given at construction.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.weltazo.mengplus.common.utils.LogUtils;

public class OaidSupportListener implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidObtained(@NonNull String id);
    }

    private OaidCallback listener;

    public OaidSupportListener(OaidCallback mListener) {
        this.listener = mListener;
    }

    /**
     * The boolean comes only from the init code; the OAID itself reaches callers through OnSupport
     * and the callback, not through this return value.
     */
    public boolean isOaidSupported(Context c) {
        long startWithSdk = System.currentTimeMillis();
        int code = initWithSdk(c);
        long endWithSdk = System.currentTimeMillis();

        // these MdidSdk init results mean no OAID can be obtained
        boolean supportMsaOaid = code != 1008612
                && code != 1008613
                && code != 1008611
                && code != 1008615;

        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(code));
        return supportMsaOaid;
    }

    private int initWithHelper(Context c) {
        return MdidSdkHelper.InitSdk(c, true, this);
    }

    private int initWithSdk(Context c) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(c, this);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier ends the call without notifying the callback, so onOaidObtained is not
        // called in that case.
        if (idSupplier == null) {
            return;
        }

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        StringBuilder sb = new StringBuilder();
        sb.append("support: ").append(isSupport ? "true" : "false").append("\n");
        sb.append("OAID: ").append(oaid).append("\n");
        sb.append("VAID: ").append(vaid).append("\n");
        sb.append("AAID: ").append(aaid).append("\n");
        LogUtils.e("oaid","oaid："+oaid);
        // The callback is optional, and the OAID is forwarded even when isSupport is false.
        if(this.listener != null){
            this.listener.onOaidObtained(oaid);
        }
    }
}
