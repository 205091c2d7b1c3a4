package me.garbevo.money.biz.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import me.garbevo.money.biz.user.entity.ShareMsgEntity;
import me.garbevo.money.lib.BaseAsyncTask;

/**
 * Fetches the share text, then downloads its icon so that getImg() is set before onClick will
 * share.
 */
class SNSShareMsgTask extends BaseAsyncTask<Void, Void, ShareMsgEntity> {

    final PromoteActivity activity;

    SNSShareMsgTask(final PromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ShareMsgEntity doInBackground(Void... params) {
        final ShareMsgEntity shareMsgEntity=activity.app.getApi().getShareMsg(
                activity.activity);
        // Any download or decode error is only printed, and the entity comes back without an
        // image, which onClick treats as not loaded. A null entity from getShareMsg also fails
        // here and is returned as null.
        try {
            final URL url = new URL(shareMsgEntity.getIcon_url());
            URLConnection urlConnection = url.openConnection();
            InputStream in = urlConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            shareMsgEntity.setImg(new BitmapDrawable(activity.activity.getResources(), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareMsgEntity;
    }

    @Override
    protected void onPostExecute(ShareMsgEntity result) {
        activity.dismissProgress();
        activity.shareMsg = result;
        // The replayed click finds shareMsg set. If getImg() is still null, it starts another
        // fetch and keeps the view pending.
        if(activity.pendingView != null) {
            activity.onClick(activity.pendingView);
        }
    }
}
