/*
 * Compresses an image file named by the JavaScript side with the Luban library and replies with
 * the path of the result. Every branch ends in sendResult, so a supplied callback always gets a
 * "filePath" answer. That answer is the compressed file, the original path as a fallback, or an
 * empty string.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.File;

import me.shaohui.advancedluban.Luban;

import org.json.JSONObject;

import rx.Subscriber;

public class ImageCompressHandler extends BaseMessageHandler implements MessageHandler {
    private static String TAG = "i";
    private final static int MAX_SIZE = 500;
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 1920;

    private Context context;

    public ImageCompressHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        JSONObject rawData = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");

        if (rawData.has("filePath")) {
            final String filePath = getStringValueByField(rawData, "filePath");
            // An empty path is echoed back unchanged instead of being handed to the compressor.
            if (TextUtils.isEmpty(filePath)) {
                sendResult(callback, callbackId, filePath);
            } else {
                File sourceFile = new File(filePath);
                // Output is capped by the size, width and height constants above; the reply is
                // sent from the subscriber, which can run after handle has returned.
                Luban.compress(context, sourceFile).setMaxSize(MAX_SIZE).setMaxHeight(MAX_HEIGHT)
                        .setMaxWidth(MAX_WIDTH).putGear(4).asObservable()
                        .subscribe(new Subscriber<File>() {
                            @Override public void onError(Throwable e) {
                                AppLog.d(TAG, "H5ResAssetManger onError");
                                // On a compression failure the original path is returned, so the
                                // caller can still use the uncompressed image.
                                sendResult(callback, callbackId, filePath);
                            }

                            @Override public void onCompleted() {
                            }

                            @Override public void onNext(File target) {
                                handleCompressed(target);
                            }

                            public void handleCompressed(File target) {
                                AppLog.d(TAG, "H5ResAssetManger onNext");
                                if (target != null && !TextUtils.isEmpty(target.getAbsolutePath())) {
                                    sendResult(callback, callbackId, target.getAbsolutePath());
                                } else {
                                    sendResult(callback, callbackId, filePath);
                                }
                            }
                        });
            }
        } else {
            // A message without "filePath" is answered with an empty path, because sendResult
            // turns null into "".
            sendResult(callback, callbackId, null);
        }
    }

    private void sendResult(Callback callback, String callbackId, String filePath) {
        if (callback != null) {
            callback.onCallback(makeResponseWithResults(callbackId, new Object[] {
                    "filePath", (null == filePath) ? "" : filePath
            }));
        }
    }

}
