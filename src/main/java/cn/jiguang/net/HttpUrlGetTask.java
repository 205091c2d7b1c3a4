package cn.jiguang.net;

import android.content.Context;
import android.os.AsyncTask;

public final class HttpUrlGetTask extends AsyncTask {
    private Context context;
    private HttpUtils.HttpListener listener;

    public HttpUrlGetTask(HttpUtils.HttpListener httpListener, Context context) {
        this.listener = httpListener;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] objs1) {
        String[] strArr = (String[]) objs1;
        if (strArr != null) {
            if (strArr.length == 0) {
                return null;
            }
            return HttpUtils.httpGet(this.context, strArr[0]);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
    }

    @Override
    protected final void onPreExecute() {
    }
}
