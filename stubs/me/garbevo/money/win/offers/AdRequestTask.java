// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// an ad request. The wall's server is not had: every request answers that there is no ad, on the
// main thread.
package me.garbevo.money.win.offers;

import android.content.Context;
import android.os.AsyncTask;

class AdRequestTask extends AsyncTask<String, Void, Void> {
    private AdResultListener listener;

    AdRequestTask(Context context, Object unused, String url, int start, String pageStage, String extraData, boolean showNow) {
    }

    void setListener(AdResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onAdResult("", false, -1, "暂无可做的任务", "", false);
    }
}
