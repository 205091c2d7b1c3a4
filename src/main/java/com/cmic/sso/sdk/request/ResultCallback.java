/*
 * Receives a request's result code, description and full JSON payload.
 */
package com.cmic.sso.sdk.request;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(String resultCode, String desc, JSONObject params);
}
