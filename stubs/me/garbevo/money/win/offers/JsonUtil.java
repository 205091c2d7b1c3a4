// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// reading its JSON messages.
package me.garbevo.money.win.offers;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtil {
    private JsonUtil() {
    }

    static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    static AdItem parseAdItem(String json, Context context) {
        AdItem item = new AdItem();
        item.type = getString(json, "type");
        item.packageName = getString(json, "pn");
        item.appName = getString(json, "name");
        item.downloadUrl = getString(json, "url");
        item.downloadId = getString(json, "id");
        try {
            item.actionType = Integer.parseInt(getString(json, "action"));
        } catch (NumberFormatException e) {
            item.actionType = 0;
        }
        return item;
    }
}
