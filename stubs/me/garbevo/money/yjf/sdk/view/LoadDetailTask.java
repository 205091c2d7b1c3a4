// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// loads the offer's details for the detail page.
package me.garbevo.money.yjf.sdk.view;

class LoadDetailTask implements Runnable {
    private final DetailActivity activity;

    LoadDetailTask(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DetailSDK sdk = DetailSDK.getInstance(activity);
        sdk.mHandler = activity.handler;
        activity.detailInfo = sdk.detailFromServer(activity, activity.wallInfo.id);
        activity.handler.sendEmptyMessage(activity.detailInfo == null ? 1 : 0);
    }
}
