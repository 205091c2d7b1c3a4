/*
 * Bridges a web page's download request to ApkDownloader and reports its progress back to the
 * page. handler answers the message at once, reads id, down_url and app_name from the JSON, and
 * starts the download. The callback object then pushes progress and a download state code to the
 * activity's WebView.
 */
package com.weltazo.mengplus.common.activity

import android.text.TextUtils
import com.weltazo.mengplus.common.utils.LogUtils
import com.weltazo.mengplus.js.WeltaZoBridgeHandler
import com.weltazo.mengplus.js.WeltaZoCallBackFunction
import com.weltazo.mengplus.manager.down.ApkDownloader
import com.weltazo.mengplus.manager.down.ApkDownloader.DownloadCallback
import org.json.JSONObject

/**
 * Download message handler.
 */
class DownloadMessageHandler(private val activity: WeltaZoMainActivity) : WeltaZoBridgeHandler {

    override fun handler(data: String?, function: WeltaZoCallBackFunction) {

        // The reply is sent before any parsing, so the page gets the same answer even when data is
        // empty, malformed or lacks id or down_url.
        function.onCallBack("receive download message success")

        if (!TextUtils.isEmpty(data)) {
            try {

                val jo = JSONObject(data)
                val id = jo.optString("id", "")
                val downUrl = jo.optString("down_url", "")
                val appName = jo.optString("app_name", "")

                // A download starts only when both id and down_url are non-empty; app_name may be
                // empty through its optString default.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(downUrl)) {

                    // A non-numeric id such as "abc" makes toLong() throw, which lands in the
                    // catch below, so no download starts.
                    ApkDownloader.getInstance().download(activity, downUrl, appName, id.toLong(), object : DownloadCallback {

                        override fun onProgress(progress: Int) {
                            // mWebView is nullable; when it is null, these updates are skipped.
                            activity.mWebView?.callHandler("setProgress", activity.getJson(id, "progress", progress.toString()), object : WeltaZoCallBackFunction {
                                override fun onCallBack(data: String?) {
                                    LogUtils.i("pq", "progress data:$data")
                                }
                            })

                            // State 2 is sent again on every progress callback, so the page
                            // receives repeated state updates.
                            activity.mWebView?.callHandler("setDownLoadState", activity.getJson(id, "downLoadState", "2"), object : WeltaZoCallBackFunction {
                                override fun onCallBack(data: String?) {
                                    LogUtils.i("pq", "DOWNLOADING data:$data")
                                }
                            })

                        }

                        override fun onDownLoadSuccess() {
                            // Success is reported as state 0.
                            activity.mWebView?.callHandler("setDownLoadState", activity.getJson(id, "downLoadState", "0"), object : WeltaZoCallBackFunction {
                                override fun onCallBack(data: String?) {
                                    LogUtils.i("pq", "DOWNLOAD_SUCCESS data:$data")
                                }
                            })

                        }

                        override fun onDownLoadFail() {
                            // Failure is reported as state 1.
                            activity.mWebView?.callHandler("setDownLoadState", activity.getJson(id, "downLoadState", "1"), object : WeltaZoCallBackFunction {
                                override fun onCallBack(data: String?) {
                                    LogUtils.i("pq", "DOWNLOAD_FAIL data:$data")
                                }
                            })
                        }

                    })
                }
            } catch (e: Exception) {
                // Parse and toLong errors are only printed, since the page was already answered.
                e.printStackTrace()
            }
        }
    }
}
