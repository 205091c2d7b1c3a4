// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// reading an offer's details.
package me.garbevo.money.yjf.sdk.util;

import org.json.JSONObject;

import me.garbevo.money.yjf.sdk.widget.DetailInfo;

public final class AdParser {
    private AdParser() {
    }

    public static DetailInfo parseDetailInfo(JSONObject json) {
        DetailInfo info = new DetailInfo();
        info.detail_icon_Url = json.optString("icon");
        info.detail_first = json.optString("name");
        info.detail_second = json.optString("title");
        return info;
    }
}
