/*
 * Declares the blocking HTTP calls the app makes, plus the constants its implementation shares.
 * These are the custom header names sent with requests, endpoint paths that get appended to a base
 * URL, and the two body media types. Each method returns a raw OkHttp Response and throws
 * IOException. Callers therefore run these off the main thread and close the response.
 */
package me.garbevo.money.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

public interface ApiService {

    String CUSTOM_HEADER_AUTH  = "X-QK-AUTH";
    String CUSTOM_HEADER_APPV  = "X-QK-APPV";
    String CUSTOM_HEADER_TIME  = "X-QK-TIME";
    String CUSTOM_HEADER_SIGN  = "X-QK-SIGN";
    String CUSTOM_HEADER_ANDROIDV = "X-QK-ANDROIDV";
    String CUSTOM_HEADER_UPID = "X-QK-UPID";
    String CUSTOM_HEADER_OAID = "X-QK-OAID";
    String CUSTOM_HEADER_MEGATORN_REV="X-QK-MEGATRON-REV";

    /**
     * The paths are relative. The implementation concatenates them directly after the base URL,
     * and only the part after the last "/" (for example "app.report") goes into the request
     * signature.
     */
    String URI_APP_REPORT = "5.0/app.report";
    String URI_APP_PACKAGE_NAMES = "5.0/subtask.package_names";
        String URI_APP_GETINFO = "5.0/app.getInfo";
    String URI_APP_AD_REPORT = "5.0/report/ad.report";
    String URI_APP_REPORT_V2 = "5.0/subtask.open";

    String URI_APP_MMAMONITORING = "5.0/user.action";



    String URI_APP_READ_INJECT_JS = "5.0/reading.injectJs";
    String URI_APP_READ_UPDATE_STATE = "5.0/reading.updateState";

    /**
     * OkHttpApiService chooses the body encoding by comparing against these exact instances, so
     * callers pass these constants rather than newly parsed equivalents.
     */
    MediaType JSON = MediaType.parse("application/json");
    MediaType STREAM = MediaType.parse("application/octet-stream");


    Response postWithParams(String uri, Map<String, String> params, HashMap<String, String> formFields, MediaType mediaType) throws IOException;
    Response get(String uri) throws IOException;
    Response postBodyWithBaseUrl(String uri, String paramsStr, MediaType mediaType, String baseUrl) throws IOException;
    Response getWithBaseUrl(String uri, String baseUrl) throws IOException;
    Response postBody(String uri, String paramsStr, MediaType mediaType) throws IOException;
    Response getWithParams(String uri, Map<String, String> params) throws IOException;

}
