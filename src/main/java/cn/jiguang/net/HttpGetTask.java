/*
 * Runs one HTTP GET on an AsyncTask worker thread: doInBackground takes the first HttpRequest
 * passed to execute and hands it, with the stored Context, to HttpUtils.httpGet, returning
 * whatever that call returns.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.AsyncTask;

public final class HttpGetTask extends AsyncTask {
    private Context context;
    private HttpUtils.HttpListener listener;

    public HttpGetTask(Context context, HttpUtils.HttpListener httpListener) {
        this.listener = httpListener;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast throws ClassCastException unless execute received an HttpRequest array; a null
        // or empty array returns null without sending any request.
        HttpRequest[] requests = (HttpRequest[]) params;
        if (requests != null) {
            if (requests.length == 0) {
                return null;
            }
            return HttpUtils.httpGet(this.context, requests[0]);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onPreExecute() {
    }
}
