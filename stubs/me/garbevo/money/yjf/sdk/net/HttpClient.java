// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its server calls. The wall's server is not had: no call gets an answer.
package me.garbevo.money.yjf.sdk.net;

import android.content.Context;

public final class HttpClient {
    private HttpClient() {
    }

    public static byte[] post(Context context, String url, String data) {
        return null;
    }
}
