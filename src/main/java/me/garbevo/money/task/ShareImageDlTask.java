/*
 * Downloads the image for a social share, then starts the share from the hosting activity. The
 * constructor shows the progress dialog at once. doInBackground fetches and decodes the image into
 * the share bean, falling back to a bundled default picture on any exception. onPostExecute hides
 * the dialog and calls share with the bean.
 */
package me.garbevo.money.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import me.garbevo.money.R;
import me.garbevo.money.net.BaseAsyncTask;
import me.garbevo.money.sns.AbsSnsHelperActivity;
import me.garbevo.money.sns.SnsBean;
import me.garbevo.money.sns.SnsPlatform;

public class ShareImageDlTask extends BaseAsyncTask<Void, Void, Void> {

	private AbsSnsHelperActivity mContext;
	private SnsBean mBean;
	private SnsPlatform mPlat;

	public ShareImageDlTask(AbsSnsHelperActivity context, SnsPlatform plat,
			SnsBean bean) {
		mContext = context;
		mPlat = plat;
		mBean = bean;

		mContext.showProgress(this);
	}

	@Override
	protected Void doInBackground(Void... params) {
		InputStream is = null;
		try {
			URL url = new URL(mBean.getImageUrl());
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(is);
			// Sends an undecodable response down the same fallback path as a network error, so it
			// also gets the default picture.
			if (bm == null) throw new IllegalStateException("image not decodable");
			mBean.setBitmap(bm);
		} catch (Exception e) {
			// 下载失败时使用默认分享图
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.share_default_log);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			mBean.setBitmap(bd.getBitmap());
		} finally {
			// Close errors are ignored; the bean already holds its bitmap by this point.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mContext.dismissProgress();
		mContext.share(mPlat, mBean, null);
	}

}
