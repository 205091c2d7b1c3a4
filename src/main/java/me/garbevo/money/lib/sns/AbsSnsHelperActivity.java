/*
 * Base activity that adds sharing to WeChat, Weibo and QQ. When sharing is enabled at create time,
 * it builds one handler per platform and keeps each platform's SDK object. New intents, activity
 * results and the launching intent after recreation are then routed back to those SDK objects so
 * their responses reach the handlers. share picks the handler for a ShareInfo value and passes on
 * the content, callback and id. showShareDialog offers six targets in a grid, and clicks go to a
 * ShareItemClickListener.
 */
package me.garbevo.money.lib.sns;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import me.garbevo.money.R;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseListAdapter;
import me.garbevo.money.lib.sns.handler.AbsSnsShareHandler;
import me.garbevo.money.lib.sns.handler.TencentShareHandler;
import me.garbevo.money.lib.sns.handler.WeiboShareHandler;
import me.garbevo.money.lib.sns.handler.WeixinShareHandler;
import me.garbevo.money.lib.util.ActivityReporter;
import me.garbevo.money.lib.util.LogUtils;

/**
 * 分享功能类，作为第三方分享的帮助类,需要分享功能的Activity应该继承自此类
 * 
 * 使用方法：直接在要求支持分享的Activity继承自AbsSnsHelperActivity
 * 然后调用share方法进行分享即可
 */
public abstract class AbsSnsHelperActivity extends BaseActivity {
	// 微信
	private WeixinShareHandler wxHandler;
	/**
	 * SDK objects taken from the handlers in initHandlers; they stay null when sharing was off at
	 * create time.
	 */
	private IWXAPI wxApi;

	// 微博
	private WeiboShareHandler weiboHandler;
	private IWeiboShareAPI weiboApi;
	/**
	 * Weibo single-sign-on handler, fed the results that arrive in onActivityResult.
	 */
	private SsoHandler ssoHandler;

	// QQ
	private TencentShareHandler tencentHandler;
	private Tencent tencentApi;

	// 是否启用分享
	private boolean snsEnabled = true;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is offered to the Weibo and WeChat SDK objects, which read any share
		// response it carries.
		if (snsEnabled) {
			if (null != weiboApi) {
				weiboApi.handleWeiboResponse(intent, weiboHandler.getResponseHandler());
			}
			if (null != wxApi) {
				wxApi.handleIntent(intent, wxHandler);
			}
		}
	}

	/**
	 * 设置是否启用第三方分享功能
	 */
	protected void setSnsEnabled(boolean enabled) {
		// Only a call made before super.onCreate prevents handler setup; a later call just stops
		// routing intents and results to the SDKs.
		this.snsEnabled = enabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With sharing off at this point, every handler stays null and share later does nothing.
		if (snsEnabled) {
			initHandlers();
			// On recreation the launching intent is handed to the Weibo and WeChat SDKs again.
			if (savedInstanceState != null) {
				if (null != weiboApi) {
					weiboApi.handleWeiboResponse(getIntent(),
							weiboHandler.getResponseHandler());
				}
				if (null != wxApi) {
					wxApi.handleIntent(getIntent(), wxHandler);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (snsEnabled) {
			if (ssoHandler != null) {
				try {
					// Exceptions from the Weibo callback are caught and reported rather than
					// propagated. The report holds the installed Weibo app's version code and
					// name, or the reason they could not be read, followed by the original
					// exception.
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				} catch (Exception e) {
					StringBuilder errorMsg = new StringBuilder();
					try {
						PackageInfo packageInfo = getPackageManager()
								.getPackageInfo("com.sina.weibo",
										PackageManager.GET_CONFIGURATIONS);
						if (packageInfo != null) {
							errorMsg.append(String.format("versionCode : %s, versionName : %s",
									packageInfo.versionCode, packageInfo.versionName));
						} else {
							errorMsg.append("com.sina.weibo packageInfo is null");
						}
					} catch (Exception e2) {
						errorMsg.append(e2.toString());
					}
					errorMsg.append("\n\n").append(e.toString());

					ActivityReporter.reportError(activity,
							new Throwable(errorMsg.toString()));
				}
			}
			if (tencentApi != null) {
				// QQ receives every result too, whatever the request code.
				tencentApi.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 根据平台类型和分享内容进行分享
	 * 
	 * @param shareInfo
	 * @param shareContent
	 * @param callback
	 * @param shareId
	 */
	public void share(ShareInfo shareInfo, ShareContent shareContent,
			ShareCallback callback, int shareId) {
		AbsSnsShareHandler handler = null;
		// Both QQ targets share one handler and all three WeChat targets share another;
		// setShareInfo tells the handler which target was chosen. A null shareInfo makes the
		// switch throw.
		switch (shareInfo) {
			case SINA_WB: {// 微博
				handler = weiboHandler;
				break;
			}
			case TENCENT_QQ_FRIEND:// QQ好友、QQ空间
			case TENCENT_QZONE: {// qq
				handler = tencentHandler;
				break;
			}
			case WEIXIN_FRIEND:// 微信好友、微信朋友圈、微信收藏
			case WEIXIN_FRIEND_CIRCLE:
			case WEIXIN_COLLECTION: {
				handler = wxHandler;
				break;
			}
			// Unknown values are only logged, and no share happens.
			default: {
				LogUtils.e(className, "=> unkown snsplat : "+ shareInfo.toString());
				break;
			}
		}
		if (null != handler) {
			handler.setShareInfo(shareInfo);
			handler.setShareId(shareId);
			handler.share(shareContent, callback);
		}
	}

	/**
	 * 初始化各平台的分享处理器
	 */
	private void initHandlers() {
		// Weibo
		weiboHandler = new WeiboShareHandler(this);
		// Each handler exposes its SDK object through getShareData, which is cast here to the
		// platform's type.
		weiboApi = (IWeiboShareAPI) weiboHandler.getShareData();
		ssoHandler = weiboHandler.getSsoHandler();

		// Tencent
		tencentHandler = new TencentShareHandler(this);
		tencentApi = (Tencent) tencentHandler.getShareData();

		// Weixin
		wxHandler = new WeixinShareHandler(this);
		wxApi = (IWXAPI) wxHandler.getShareData();

	}

	/**
	 * 显示第三方分享列表
	 */
	public void showShareDialog(final ShareDialogListener dialogListener) {
		// Nothing is shown once the activity is finishing or, on API 17 and later, destroyed.
		if (!isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window content is set, because an AlertDialog
			// installs its own layout when first shown and would replace earlier content.
			alertDialog.show();

			Window window = DialogUtils.setDefaultAlertDialogOptions(alertDialog);

			window.setContentView(R.layout.layout_share_dialog);

			Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new DismissDialogListener(this,
					alertDialog));

			GridView gridView = (GridView) window.findViewById(R.id.gv_content);

			BaseListAdapter<ShareItem> shareAdapter = new ShareItemAdapter(this);
			// The grid order is fixed here: three WeChat targets, then Weibo, then QQ friend and
			// QQ zone.
			ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
			shareItems.add(new ShareItem(this, R.drawable.dialog_share_weixin,
					"微信好友", ShareInfo.WEIXIN_FRIEND));

			shareItems.add(new ShareItem(this,
					R.drawable.dialog_share_pengyouquan, "微信朋友圈",
					ShareInfo.WEIXIN_FRIEND_CIRCLE));

			shareItems.add(new ShareItem(this,
					R.drawable.dialog_share_shoucang, "微信收藏",
					ShareInfo.WEIXIN_COLLECTION));

			shareItems.add(new ShareItem(this, R.drawable.dialog_share_sina,
					"新浪微博", ShareInfo.SINA_WB));

			shareItems.add(new ShareItem(this, R.drawable.dialog_share_qq,
					"QQ好友", ShareInfo.TENCENT_QQ_FRIEND));

			shareItems.add(new ShareItem(this, R.drawable.dialog_share_qzone,
					"QQ空间", ShareInfo.TENCENT_QZONE));

			shareAdapter.setData(shareItems);

			gridView.setAdapter(shareAdapter);
			// The click listener receives the caller's dialog listener, the adapter and the
			// dialog, so item clicks can be handled against them.
			AdapterView.OnItemClickListener listener = new ShareItemClickListener(
					this, dialogListener, shareAdapter, alertDialog);
			gridView.setOnItemClickListener(listener);
		}
	}


}
