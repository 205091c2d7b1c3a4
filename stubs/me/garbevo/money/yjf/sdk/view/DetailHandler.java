// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// shows the offer's details once loaded, or tells that they could not be had.
package me.garbevo.money.yjf.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import me.garbevo.money.yjf.sdk.util.AppUtils;
import me.garbevo.money.yjf.sdk.widget.UiStrings;

class DetailHandler extends Handler {
    private final DetailActivity activity;

    DetailHandler(DetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        activity.contentLayout.removeAllViews();
        if (msg.what != 0 || activity.detailInfo == null) {
            Toast.makeText(activity, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        TextView name = new TextView(activity);
        name.setText(activity.detailInfo.detail_first);
        activity.contentLayout.addView(name);
        activity.viewHolder = new DetailViewHolder();
        activity.viewHolder.actionButton = new Button(activity);
        activity.viewHolder.actionButton.setText(AppUtils.isAppInstalled(activity, activity.wallInfo.packageName)
                ? UiStrings.installedText : UiStrings.notInstalledText);
        activity.contentLayout.addView(activity.viewHolder.actionButton);
    }
}
