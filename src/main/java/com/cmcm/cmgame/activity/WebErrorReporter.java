/*
 * Static helpers that send WebView page events to ReportSender with a numeric type: 1 for a page
 * load, 2 for a page error, 3 for a resource error, 4 for an SSL error and 5 for an HTTP error.
 * Types 3 to 5 go through reportError, which drops them when no network is available, and their
 * public methods swallow any exception raised while building the report.
 */
package com.cmcm.cmgame.activity;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cmcm.cmgame.report.ReportSender;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.NetworkUtils2;

public class WebErrorReporter {
    public static void reportPageLoad(String gId,String url,boolean offline){
        ReportSender.doReport(1,gId,url,offline);
    }
    static void reportPageError(String gId,String url,boolean offline){

        ReportSender.doReport(2,gId,url,offline);
    }

    public static void reportSslError(WebView webView, SslError error, String gId,boolean offline){
        try {
            reportError(4,gId,webView.getUrl(),"",String.valueOf(error.getPrimaryError()),offline);
        }catch (Exception e){
        }
    }

    public static void reportResourceError(WebResourceRequest request, WebResourceError error, String gId,boolean offline){
        try {
            // The error code and description need API 23 and are empty strings below it, and the
            // report is sent only from API 21, where request.getUrl exists.
            String errorCode=Build.VERSION.SDK_INT>= Build.VERSION_CODES.M?String.valueOf(error.getErrorCode()):"";
            String desc=Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?error.getDescription().toString():"";
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                reportError(3, gId, request.getUrl().toString(), desc,errorCode,offline);
            }
        }catch (Exception e){
        }
    }


    public static void reportHttpError(WebResourceRequest request, WebResourceResponse errorResponse, String gId,boolean offline){
        try {
            // Unlike resource errors, this is still sent below API 21, with an empty url and
            // status code.
            reportError(5,gId,Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?request.getUrl().toString():"","",
                    Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?String.valueOf(errorResponse.getStatusCode()):"",offline);
        }catch (Exception e){
        }
    }

    private static void reportError(int type,String gId,String url,String description,String error_code,boolean offline){
        // 无网络时不上报
        if(!NetworkUtils2.isNetworkAvailable(GlobalConfig.getContext())){
            return;
        }
        ReportSender.doReportError(type,gId,url,description,error_code,offline);
    }

}
