/*
 * Runs on the main thread and turns the message codes it receives into UI work on its
 * WallActivity. This work includes calling page JavaScript functions, showing, hiding or
 * discarding the loading overlay, starting and cancelling a 40-second load timeout, and
 * dispatching tasks on a new thread. It reads and writes the activity's package-private fields
 * directly.
 */
package me.garbevo.money.yjf.sdk.view;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.core.TaskDispatcher;
import me.garbevo.money.yjf.sdk.util.CommonUtils;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

class WallHandler extends Handler {
	final WallActivity activity;

	WallHandler(WallActivity activity) {
		super();
		this.activity = activity;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal.
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the ones added before quotes are not doubled
		// again; for example, it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Message 15 cancels the timeout timer; the activity sends it when a page finishes and
			// when the activity is destroyed.
			case 15 :
				if (activity.timer != null) {
					activity.timer.cancel();
					activity.timer.purge();
				}
				break;
			case 11 :
				if (activity.webView != null)
					activity.webView.loadUrl("javascript:backDefault()");
				break;
			case 16 :
				if (activity.webView != null)
					activity.webView.loadUrl("javascript:backDefault()");
				break;
			// Message 10 passes msg.obj as a string to the page's changeState.
			case 10 :
				if (activity.webView != null) {
					String log = (String) msg.obj;
					activity.webView.loadUrl("javascript:changeState('" + log + "')");
				}
				break;
			// Message 111 carries a WallInfo and dispatches it off the main thread, as addScore
			// does for undelayed tasks.
			case 111 :
				try {
					final WallInfo info = (WallInfo) msg.obj;
					new Thread(new Runnable() {
						@Override
						public void run() {
							TaskDispatcher.getInstance().dispatch(activity.context, info);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 12 :
				if (activity.webView != null) {
					activity.webView.loadUrl("javascript:updateProgress('"
							+ escapeJs(activity.downloadTitle) + "')");
				}
				break;
			case 13 :
				if (activity.webView != null) {
					// Message 13 adds the progress string from msg.obj as a second argument.
					String progress = (String) msg.obj;
					activity.webView.loadUrl("javascript:updateProgress('"
							+ escapeJs(activity.downloadTitle) + "','" + progress + "')");
				}
				break;
			case 14 :
				// Message 14 schedules a 40000 ms check. When it fires, the timeout is logged for
				// page types 0 and 1, and if the page is still below 100, message 9 shows the
				// error page.
				activity.timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (activity.pageType == 0) {
							CommonUtils.saveErrorLog(activity.context,
									AppConfig.eventTimeout);
						}

						else if (activity.pageType == 1) {
							CommonUtils.saveErrorLog(activity.context,
									AppConfig.eventTimeout);
						}

						// The web view is only read on the main thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity.webView.getProgress() < 100) { // timeout
									activity.handler.sendEmptyMessage(9);
									activity.timer.cancel();
									activity.timer.purge();
								}
							}
						});
					}
				};
				activity.timer.schedule(task, 40000);
				break;
			case 9 :
				// Message 9 stops loading and shows the bundled 404 page, then removes the
				// overlay; nulling the field makes the next showLoadingView build a new one.
				if (activity.webView != null) {
					activity.webView.stopLoading();
					activity.loadFailed = true;
					activity.webView
							.loadUrl("file:///android_asset/web404.html");
				}
				if (activity.loadingView != null) {
					activity.container.removeView(activity.loadingView);
					activity.loadingView = null;
				}
				break;
			case 7 :
				// 添加加载中效果
				activity.showLoadingView();
				break;
			case 8 :
				// 去掉加载中效果
				activity.hideLoadingView();
				break;
			default :
				break;

		}
		super.handleMessage(msg);
	}
}
