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
    protected final Object doInBackground(Object[] objs1) {
        HttpRequest[] httpRequestArr = (HttpRequest[]) objs1;
        if (httpRequestArr != null) {
            if (httpRequestArr.length == 0) {
                return null;
            }
            return HttpUtils.httpGet(this.context, httpRequestArr[0]);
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
