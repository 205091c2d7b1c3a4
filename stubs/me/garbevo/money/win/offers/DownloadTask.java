// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// an offer's download. No offer is ever had here, so none is downloaded: the task reports failure.
package me.garbevo.money.win.offers;

import android.content.Context;
import android.os.AsyncTask;

class DownloadTask extends AsyncTask<String, Void, Void> {
    private DownloadStateListener listener;

    DownloadTask(Context context, AdItem item) {
    }

    static boolean isDownloading(String downloadId) {
        return false;
    }

    void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.downLoadFalse();
    }
}
