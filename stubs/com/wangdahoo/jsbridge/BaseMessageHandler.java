// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: helpers that read a
// page's message {handlerName, data, callbackId} and build the reply {responseId, responseData}.
package com.wangdahoo.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageHandler implements MessageHandler {

    public static JSONObject getData(JSONObject message) {
        JSONObject data = message == null ? null : message.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    public static String getStringValueByField(JSONObject object, String field) {
        if (object == null || !object.has(field) || object.isNull(field)) {
            return null;
        }
        try {
            return object.getString(field);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String makeResponse(String callbackId) {
        return makeResponseWithResults(callbackId, "status", 1);
    }

    public static String makeResponseWithResults(String callbackId, Object... keyValues) {
        JSONObject response = new JSONObject();
        JSONObject results = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                results.put(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
            response.put("responseId", callbackId);
            response.put("responseData", results);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return response.toString();
    }

    @Override
    public void handle(JSONObject message, Callback callback) {
        if (callback != null) {
            callback.onCallback(makeResponse(getStringValueByField(message, "callbackId")));
        }
    }
}
