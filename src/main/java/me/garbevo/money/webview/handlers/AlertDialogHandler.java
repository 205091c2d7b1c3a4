/*
 * Bridge handler that shows a native alert dialog described by a JS message. The title, body and
 * button text come from the message's data, with built-in defaults. The JS callback fires only
 * when the user presses the positive button, and it carries the callbackId taken from the message.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class AlertDialogHandler extends BaseMessageHandler implements MessageHandler {

    private Context context;
    private String title = "提示";
    private String content = "";
    private String okButtonText = "确定";

    public AlertDialogHandler(Context context) {
        this.context = context;
    }


    @Override
    public void handle(JSONObject message, final Callback callback) {
        JSONObject data = getData(message);
        // Declared final so the button listener can capture it and answer the matching JS request.
        final String callbackId = getStringValueByField(message, "callbackId");
        // The locals start from the defaults on every message, so a missing field never inherits a
        // value from an earlier call.
        String title = "提示";
        String content = "";
        String okButtonText = "确定";

        if (data.has("title")) {
            title = getStringValueByField(data, "title");
        }


        if (data.has("content")) {
            content = getStringValueByField(data, "content");
        }


        if (data.has("btnOkText")) {
            okButtonText = getStringValueByField(data, "btnOkText");
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing the dialog without pressing the button sends no response to
                        // JS.
                        if (callback != null) {
                            String response = makeResponse(callbackId);
                            callback.onCallback(response);
                        }
                    }
                });

        builder.create();
        builder.show();
    }
}
