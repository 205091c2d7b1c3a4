// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the total-score look-up, reported to the listener.
package me.garbevo.money.win.offers;

import android.content.Context;

class TotalScoreThread extends Thread {
    private final TotalScoreListenter listener;
    private final Context context;

    TotalScoreThread(TotalScoreListenter listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        listener.getTotalSore(AdManager.getSyncAllScore(context));
    }
}
