// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the request parameters, as a query text.
package me.garbevo.money.win.offers;

import android.content.Context;

import java.util.Map;

final class RequestParams {
    private RequestParams() {
    }

    static String build(Context context, Map<?, ?> extra) {
        StringBuilder params = new StringBuilder("pkey=").append(SdkPrefs.getAppId(context))
                .append("&uid=").append(AdManager.getUserID(context));
        if (extra != null) {
            for (Map.Entry<?, ?> entry : extra.entrySet()) {
                params.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return params.toString();
    }
}
