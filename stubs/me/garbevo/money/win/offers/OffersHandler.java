// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the screen's message loop: loading, showing pages and ads, messages, closing.
package me.garbevo.money.win.offers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class OffersHandler extends Handler {
    private final OffersActivity activity;

    OffersHandler(OffersActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                activity.requestAds();
                break;
            case 10000:
                activity.showAds(activity.adJson);
                break;
            case 10001:
                activity.showItemPage(activity.pageItemData);
                break;
            case 10002:
                activity.hideLoading();
                break;
            case 10003:
                activity.itemDialog.dismiss();
                break;
            case 10005:
                Toast.makeText(activity, activity.toastMessage, Toast.LENGTH_SHORT).show();
                break;
            case 10007:
                activity.hideLoading();
                Toast.makeText(activity, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
                break;
            case 10009:
                activity.showLoading();
                break;
            case 10010:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                if (activity.itemDialog != null) {
                    activity.itemDialog.dismiss();
                }
                activity.finish();
                break;
            default:
                break;
        }
    }
}
