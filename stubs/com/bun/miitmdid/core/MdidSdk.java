// Stand-in for the MSA OAID SDK (com.bun), a device-id service that can't be had. This host has no id
// provider: init answers 1008612 (device not supported) and the listener is never called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
