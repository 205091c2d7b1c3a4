// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// fetches an offer's details in the background.
package me.garbevo.money.yjf.sdk.view;

import android.content.Context;

import me.garbevo.money.yjf.sdk.widget.DetailInfo;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

class DetailFetchTask implements Runnable {
    private final DetailSDK sdk;
    private final Context context;
    private final WallInfo wallInfo;

    DetailFetchTask(DetailSDK sdk, Context context, WallInfo wallInfo) {
        this.sdk = sdk;
        this.context = context;
        this.wallInfo = wallInfo;
    }

    @Override
    public void run() {
        DetailInfo info = sdk.detailFromServer(context, wallInfo.id);
        if (info != null) {
            sdk.info = info;
            sdk.mHandler.sendEmptyMessage(0);
        }
    }
}
