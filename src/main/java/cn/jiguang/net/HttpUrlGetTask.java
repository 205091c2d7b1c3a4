/*
 * Same background GET as HttpGetTask, but keyed by URL string: doInBackground passes the first
 * String given to execute, with the stored Context, to HttpUtils.httpGet.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.AsyncTask;

public final class HttpUrlGetTask extends AsyncTask {
    private Context context;
    private HttpUtils.HttpListener listener;

    /**
     * Takes the listener before the Context, the reverse of HttpGetTask's constructor order.
     */
    public HttpUrlGetTask(HttpUtils.HttpListener httpListener, Context context) {
        this.listener = httpListener;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Throws ClassCastException unless execute received a String array; a null or empty array
        // returns null.
        String[] urls = (String[]) params;
        if (urls != null) {
            if (urls.length == 0) {
                return null;
            }
            return HttpUtils.httpGet(this.context, urls[0]);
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
