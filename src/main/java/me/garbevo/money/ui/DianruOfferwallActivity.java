/*
 * Hosts a DRSdk offer wall inside layouts built in code and reacts to the SDK's callbacks.
 * onCreate nests rootLayout in a plain RelativeLayout and asks the SDK to lay out and show the
 * wall. didViewOpen stores the wall view in adLayout, which the config-change and back-key
 * handlers then use. A failed open or a close finishes the screen.
 */
package me.garbevo.money.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import me.garbevo.money.dr.sdk.DRSdk;
import me.garbevo.money.dr.sdk.DRSdkInterface;
import me.garbevo.money.lib.util.LogUtils;

/**
 * 积分墙页面
 * */
public class DianruOfferwallActivity extends BaseActivity implements DRSdkInterface {

	private Context context;
	private RelativeLayout rootLayout;// 根布局
	/**
	 * Null until didViewOpen supplies a view; the config-change and back-key handlers skip their
	 * work while it is null.
	 */
	private RelativeLayout adLayout;// 积分墙主布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		RelativeLayout relativeLayout = new RelativeLayout(context);
		rootLayout = new RelativeLayout(context);
		
		setContentView(relativeLayout);
		relativeLayout.addView(rootLayout);
		
		DRSdk.layoutScreen(context, adLayout, rootLayout);
		DRSdk.show(1, rootLayout, context, DianruOfferwallActivity.this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 配置变化（如横竖屏切换）时重新计算积分墙布局
		super.onConfigurationChanged(newConfig);
		if (null != adLayout) {
			DRSdk.layoutScreen(context, adLayout, rootLayout);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键优先关闭积分墙内打开的视图
		if (keyCode == KeyEvent.KEYCODE_BACK && null != adLayout) {
			// If a child tagged with the Integer 18 exists, it is removed and the base handler is
			// not called, so the screen stays open.
			View view = adLayout.findViewWithTag(18);
			if (view != null) {
				adLayout.removeView(view);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void didDataReceived(View view, int count) {
		LogUtils.d(tag, "--> didDataReceived : " + count);
	}

	/**
	 * 积分墙打开回调，view为空时表示获取失败
	 */
	@Override
	public void didViewOpen(View view) {
		LogUtils.d(tag, "--> didViewOpen");
		if (view == null) {
			Toast.makeText(this, "积分墙获取失败，请检查网络", Toast.LENGTH_LONG).show();
			finish();
		} else {
			adLayout = (RelativeLayout) view;
		}
	}

	@Override
	public void didJumped(View view, Object url) {
	}

	@Override
	public void didReported(View view, Object statid) {
	}

	@Override
	public void didClicked(View view, Object statid) {
	}

	/**
	 * 积分墙关闭时结束页面
	 */
	@Override
	public void didViewClose(View view) {
		finish();
	}
}
