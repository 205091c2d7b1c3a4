package com.weltazo.mengplus.js;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message, as JSON: a call (handlerName, data, and a callbackId when an answer is wanted) or the
 * answer to one (responseId, responseData).
 */
public class WeltaZoMessage {
    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.putOpt("callbackId", callbackId);
            jo.putOpt("responseId", responseId);
            jo.putOpt("responseData", responseData);
            jo.putOpt("data", data);
            jo.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    static WeltaZoMessage fromJson(JSONObject jo) {
        WeltaZoMessage m = new WeltaZoMessage();
        m.callbackId = text(jo, "callbackId");
        m.responseId = text(jo, "responseId");
        m.responseData = text(jo, "responseData");
        m.data = text(jo, "data");
        m.handlerName = text(jo, "handlerName");
        return m;
    }

    /** The messages of the page's queue, a JSON array; none if it can't be read. */
    static List<WeltaZoMessage> toArrayList(String json) {
        List<WeltaZoMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A string as it is, any other JSON value as its JSON text. */
    private static String text(JSONObject jo, String key) {
        return jo.isNull(key) ? null : jo.opt(key).toString();
    }
}
