/*
 * Base activity that wires the Weibo, Tencent and WeChat SDK helpers into the activity lifecycle
 * and offers share entry points. onCreate builds the helpers, and onNewIntent and onActivityResult
 * route SDK responses back to them. share picks the helper for a platform. showShareDialog lists
 * platforms in a grid and hands the choice to a ShareChooseListener; the share overloads supply a
 * DefaultShareListener. The enabled flag gates all of this.
 */
package me.garbevo.money.sns;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import me.garbevo.money.sns.helper.QQHelper;
import me.garbevo.money.sns.helper.ShareCallback;
import me.garbevo.money.sns.helper.SinaWeiboHelper;
import me.garbevo.money.sns.helper.SnsHelper;
import me.garbevo.money.sns.helper.WeixinHelper;
import me.garbevo.money.ui.BaseActivity;
import me.garbevo.money.ui.BaseListAdapter;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.util.LogUtils;
import me.garbevo.money.util.OnlineConfigUtils;

/**
 * 处理第三方相关的方法
 * 
 */
public abstract class AbsSnsHelperActivity extends BaseActivity {
    /**
     * 新浪微博授权handler
     */
    private SsoHandler ssoHandler;
    /**
     * sina微博handler
     */
    private SinaWeiboHelper sinaHelper;
    /**
     * 腾讯的handler
     */
    private Tencent tencentApi;
    /**
     * 腾讯帮助类
     */
    private QQHelper qqHelper;
    /**
     * 微信分享
     */
    private IWXAPI wxApi;
    /**
     * 微信帮助类
     */
    private WeixinHelper wxHelper;
    /**
     * 微博api
     */
    private IWeiboShareAPI weiboApi;
    /**
     * onCreate reads this at its start, so setEnabled(false) must run before super.onCreate to
     * skip creating the helpers. Later changes only stop the routing of responses.
     */
    private boolean enabled = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to a running instance go to the Weibo and WeChat handlers. Each API is
        // non-null only after initSnsHelpers, which also set the helper used here.
        if (enabled) {
            if (weiboApi != null) {
                weiboApi.handleWeiboResponse(intent, sinaHelper.getWeiboResponseHandler());
            }

            if (wxApi != null) {
                wxApi.handleIntent(intent, wxHelper);
            }
        }
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (enabled) {
            initSnsHelpers();

            // When the activity is recreated, the launching intent is replayed to the Weibo and
            // WeChat handlers.
            if (savedInstanceState != null) {
                if (weiboApi != null) {
                    weiboApi.handleWeiboResponse(getIntent(),
                            sinaHelper.getWeiboResponseHandler());
                }

                if (wxApi != null) {
                    wxApi.handleIntent(getIntent(), wxHelper);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (enabled) {
            if (ssoHandler != null) {
                // An SSO callback failure is caught and reported along with the installed Weibo
                // app's version, or the lookup error, followed by the original exception.
                try {
                    ssoHandler.authorizeCallBack(requestCode, resultCode,
                            data);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        PackageInfo pi = getPackageManager()
                                .getPackageInfo("com.sina.weibo",
                                        PackageManager.GET_CONFIGURATIONS);
                        if (pi != null) {
                            sb.append(String.format(
                                    "versionCode : %s, versionName : %s",
                                    pi.versionCode, pi.versionName));
                        } else {
                            sb.append("com.sina.weibo packageInfo is null");
                        }
                    } catch (Exception ex) {
                        sb.append(ex.toString());
                    }
                    sb.append("\n\n").append(e.toString());
                    OnlineConfigUtils.reportError(self, new Throwable(
                            sb.toString()));
                }
            }

            // Tencent results are forwarded whatever the request code.
            if (tencentApi != null) {
                tencentApi.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 分享
     */
    public void share(SnsPlatform plat, SnsBean mb,
            ShareCallback callBack) {
        // Null arguments are ignored, and so are platforms with no mapped helper. If enabled was
        // false at creation, the helpers are null and nothing happens.
        if (plat == null || mb == null) {
            return;
        }

        SnsHelper helper = null;
        switch (plat) {

            case SINA_WB:
                helper = sinaHelper;
                break;
            case TENCENT_QQ_FRIEND:
            case TENCENT_QZONE:
                helper = qqHelper;
                break;
            case WEIXIN_FRIEND:
            case WEIXIN_FRIEND_CIRCLE:
            case WEIXIN_COLLECTION:
                helper = wxHelper;
                break;
            default:
                LogUtils.e(tag, "=> unkown snsplat : " + plat.toString());
                break;
        }

        if (helper != null) {
            // Platform and bean are set on the shared helper right before share, so the helper
            // uses this call's values.
            helper.setPlatform(plat);
            helper.setShareBean(mb);
            helper.share(callBack);
        }
    }

	/**
	 * 初始化第三方帮助类
	 */
	private void initSnsHelpers() {
		// 新浪
		sinaHelper = new SinaWeiboHelper(
				this);
		weiboApi = (IWeiboShareAPI) sinaHelper
				.getApi();
		ssoHandler = sinaHelper.getSsoHandler();

		// 腾讯
		qqHelper = new QQHelper(this);
		tencentApi = (Tencent) qqHelper.getApi();

		// 微信
		wxHelper = new WeixinHelper(this);
		wxApi = (IWXAPI) wxHelper.getApi();
	}

    /**
     * 显示分享对话框
     */
	public void showShareDialog(final ShareChooseListener l,
			SnsPlatform... myAppSnsPlatforms) {
		// No dialog is shown for an activity that is finishing.
		if (!isFinishing()) {
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.create();
			// The dialog is shown first, and its window content is then replaced with the share
			// layout.
			dialog.show();
			Window window = DialogUtils.setDefaultAlertDialogOptions(dialog);
			window.setContentView(2130903054);

			Button cancelBtn = (Button) window.findViewById(2131296302);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
			GridView gv = (GridView) window.findViewById(2131296301);
			BaseListAdapter<ShareItem> adapter = new ShareItemAdapter(this);
			
			ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
			SnsPlatform[] platforms = null;
			// When no platforms are given, all six supported platforms are listed.
			if(myAppSnsPlatforms == null || myAppSnsPlatforms.length == 0){
			    // 给出默认的事例
                platforms = new SnsPlatform[]{
                        SnsPlatform.WEIXIN_FRIEND, SnsPlatform.WEIXIN_FRIEND_CIRCLE,
                        SnsPlatform.WEIXIN_COLLECTION, SnsPlatform.SINA_WB,
                        SnsPlatform.TENCENT_QQ_FRIEND, SnsPlatform.TENCENT_QZONE};
			}else{
			    platforms = myAppSnsPlatforms;
			}
			for(SnsPlatform platform : platforms){
			    shareItems.add(createShareItem(platform));
			}
			adapter.setItems(shareItems);
			gv.setAdapter(adapter);

			// The click listener receives the choose listener, the adapter and the dialog.
			gv.setOnItemClickListener(new ShareItemClickListener(this, l, adapter, dialog));
		}
	}

	/**
	 * Maps each listed platform to its icon and label; any other value yields null.
	 */
	private ShareItem createShareItem(SnsPlatform snsPlatform) {
	    ShareItem shareItem = null;
	    switch(snsPlatform){
	    case WEIXIN_FRIEND:
	        shareItem = new ShareItem(this,
                    2130837517, "微信好友", SnsPlatform.WEIXIN_FRIEND);
	        break;
	    case WEIXIN_FRIEND_CIRCLE:
	        shareItem = new ShareItem(this,
                    2130837515, "微信朋友圈", SnsPlatform.WEIXIN_FRIEND_CIRCLE);
	        break;
	    case WEIXIN_COLLECTION:
	        shareItem = new ShareItem(this,
                    2130837516, "微信收藏", SnsPlatform.WEIXIN_COLLECTION);
	        break;
	    case SINA_WB:
	        shareItem = new ShareItem(this,
                    2130837514, "新浪微博", SnsPlatform.SINA_WB);
	        break;
	    case TENCENT_QQ_FRIEND:
	        shareItem = new ShareItem(this,
                    2130837511, "QQ好友", SnsPlatform.TENCENT_QQ_FRIEND);
	        break;
	    case TENCENT_QZONE:
	        shareItem = new ShareItem(this,
                    2130837512, "QQ空间", SnsPlatform.TENCENT_QZONE);
	        break;
	    default:
	    	break;
	    }
		return shareItem;
    }

    /**
     * 显示对话框之后分享
     */
    public void share(final SnsBean mb,
            final SnsPlatform... platforms) {
        // Passes a null callback.
        share(mb, null, platforms);
    }

    /**
     * 显示对话框之后分享
     */
    public void share(final SnsBean mb,
            final ShareCallback callBack,
            final SnsPlatform... platforms) {
        // The share happens only after the user picks a platform in the dialog. The bean and
        // callback are passed to DefaultShareListener.
        showShareDialog(new DefaultShareListener(
                this, mb, callBack), platforms);
    }
}
