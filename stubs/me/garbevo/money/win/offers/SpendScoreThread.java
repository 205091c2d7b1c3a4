// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// spending score. The wall's server is not had, so nothing can be spent.
package me.garbevo.money.win.offers;

import android.content.Context;

class SpendScoreThread extends Thread {
    SpendScoreThread(int score, Context context) {
    }

    @Override
    public void run() {
        if (AdManager.sListener != null) {
            AdManager.sListener.ConsumptionLose("积分墙服务不可用");
        }
    }
}
