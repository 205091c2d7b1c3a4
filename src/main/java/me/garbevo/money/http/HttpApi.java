/*
 * Declares how the app makes blocking HTTP calls to its backend. It fixes the relative endpoint
 * paths, the custom header names that every request carries, and the two body media types. GET and
 * POST variants return an OkHttp Response or throw IOException.
 */
package me.garbevo.money.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.MediaType;

public interface HttpApi {
     /**
      * Endpoint paths are relative. Implementations put a base URL in front of them, and only the
      * segment after the last slash goes into the request signature.
      */
     String URI_APP_READ_UPDATE_STATE = "5.0/reading.updateState";
     String URI_APP_READ_INJECT_JS = "5.0/reading.injectJs";
     String URI_APP_PACKAGE_NAMES = "5.0/subtask.package_names";
     String URI_APP_REPORT = "5.0/app.report";
     String URI_APP_REPORT_V2 = "5.0/subtask.open";
     String URI_APP_AD_REPORT = "5.0/report/ad.report";
     String URI_APP_GETINFO = "5.0/app.getInfo";
     String URI_APP_MMAMONITORING = "5.0/user.action";

     /**
      * Header names under which the implementation sends device identity, app version, timestamp
      * and signature on every request.
      */
     String CUSTOM_HEADER_AUTH = "X-QK-AUTH";
     String CUSTOM_HEADER_APPV = "X-QK-APPV";
     String CUSTOM_HEADER_TIME = "X-QK-TIME";
     String CUSTOM_HEADER_SIGN = "X-QK-SIGN";
     String CUSTOM_HEADER_ANDROIDV = "X-QK-ANDROIDV";
     String CUSTOM_HEADER_UPID = "X-QK-UPID";
     String CUSTOM_HEADER_OAID = "X-QK-OAID";
     String CUSTOM_HEADER_MEGATORN_REV = "X-QK-MEGATRON-REV";
     Response get(String param) throws IOException;
     Response getWithParams(String param, Map<String, String> params) throws IOException;
     Response getWithBaseUrl(String param, String baseUrl) throws IOException;
     Response post(String param, String postJson, MediaType mediaType) throws IOException;
     Response postWithParams(String param, Map<String, String> params, HashMap<String, String> headMap, MediaType mediaType) throws IOException;
     MediaType JSON = MediaType.parse("application/json");
     MediaType STREAM = MediaType.parse("application/octet-stream");

     Response postWithBaseUrl(String param, String postJson, MediaType mediaType, String baseUrl) throws IOException;


}
