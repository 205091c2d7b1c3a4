// Stand-in for the MSA OAID SDK (com.bun), a device-id service that can't be had: the context it keeps.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;
}
