/*
 * Hosts a full-screen WebView for the URL in the launching intent's "url" extra and shows a
 * loading overlay until the page reaches full progress. It exposes JavaScript bridges that the
 * page calls to build encrypted, signed request parameters, count ad shows, start downloads,
 * dispatch scoring tasks and query install, network and task state. Bridge methods run on a
 * WebView background thread, so view work is posted to a WallHandler, which reads and writes this
 * activity's package-private fields directly. Ad records and counters live in the shared AppCache
 * tables, which onCreate creates when absent.
 */
package me.garbevo.money.yjf.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;

import me.garbevo.money.yjf.cache.AppCache;
import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.core.AdManager;
import me.garbevo.money.yjf.sdk.core.AdRecord;
import me.garbevo.money.yjf.sdk.core.TaskDispatcher;
import me.garbevo.money.yjf.sdk.db.DbHelper;
import me.garbevo.money.yjf.sdk.download.DownloadInfo;
import me.garbevo.money.yjf.sdk.util.AppUtils;
import me.garbevo.money.yjf.sdk.util.CommonUtils;
import me.garbevo.money.yjf.sdk.util.CryptoUtils;
import me.garbevo.money.yjf.sdk.util.StorageUtils;
import me.garbevo.money.yjf.sdk.widget.AdCounter;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class WallActivity extends Activity {
	WebView webView;
	FrameLayout container;
	LoadingView loadingView;
	Context context;
	WallInfo wallInfo;
	/**
	 * Set by the detailScore bridge; when true on a pageType 0 screen, Back asks the page to leave
	 * its detail view instead of closing.
	 */
	boolean detailShown = false;
	/**
	 * Taken from the intent's "pageType" extra (default 0); it chooses the Back behaviour and
	 * which timeout branch the handler's timer takes.
	 */
	int pageType = 0;
	/**
	 * Becomes true after the first onPageFinished and never resets, so every later onResume
	 * reloads the page.
	 */
	boolean pageLoaded = false;
	/**
	 * Title of the last download that AdManager accepted; the handler puts it into the page's
	 * updateProgress calls.
	 */
	String downloadTitle = "";
	/**
	 * True once the error page is shown; the next Back then finishes the activity.
	 */
	boolean loadFailed;
	/**
	 * Built during construction on the main thread, so its messages are handled there.
	 */
	Handler handler = new WallHandler(this);
	/**
	 * Created by handler message 14 for the load timeout and cancelled by message 15.
	 */
	Timer timer;

	/**
	 * Creates the overlay lazily on top of the web view, so the container must already exist;
	 * later calls only show it again, and after message 9 discards it a new one is built.
	 */
	final void showLoadingView() {
		if (loadingView == null) {
			loadingView = new LoadingView(context, 3);
			container.addView(loadingView);
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the WebView, installs its clients and every bridge under its page-side name, then
	 * starts loading url; attaching the view to the layout is left to onCreate.
	 */
	private void setupWebView(final String url) {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Pages are not served from the HTTP cache, while the app cache lives in the SDK storage
		// directory, capped at 10 * 1024 * 1024 = 10485760 bytes.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAppCachePath(
				StorageUtils.getStoragePath(WallActivity.this));
		webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Window progress runs from 0 to 10000, so page progress is scaled by 100; for
				// example, 45 becomes 4500.
				WallActivity.this.setProgress(newProgress * 100);
				// Only full progress reveals the view; onResume hides it before reloading, so this
				// is what makes it visible again.
				if (newProgress == 100) {
					webView.setVisibility(View.VISIBLE);
					WallActivity.this.hideLoadingView();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the wall's own site loads here, where its bridges are; other pages open outside.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true in both branches keeps the WebView from also loading the URL
				// itself.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On an error, the failure is logged, loadFailed makes the next Back close the
				// screen, and the bundled 404 page replaces the content.
				hideLoadingView();
				CommonUtils.saveErrorLog(context, AppConfig.eventLoadError);
				loadFailed = true;
				view.loadUrl("file:///android_asset/web404.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Marks the page as loaded for onResume, and message 15 cancels any pending
				// timeout timer.
				pageLoaded = true;
				handler.sendEmptyMessage(15);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void addLoadingView(int height) {
				// The height travels as arg1, but message 7 only shows the overlay.
				Message msg = new Message();
				msg.what = 7;
				msg.arg1 = height;
				handler.sendMessage(msg);
			}
		}, "loading");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void removeLoadingView() {
				handler.sendEmptyMessage(8);
			}
		}, "remove");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void backToActivity() {
				finish();
			}
		}, "back");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void recoreTime(String time) {
			}
		}, "record");
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void openApp(String packageName) {
				AppUtils.openApp(context, packageName);
			}
		}, "open");
		// Accepts a bare ad id or a comma list of id, step, isDp, strategyId, strategyDetailId,
		// delay_time, score_msg and packageName. For example, "12,1,0,5,6,0,done,pkg" gives id 12
		// with delay 0, so the task is dispatched at once on a new thread. A positive delay hands
		// the task to AdManager.schedule instead. A number that fails to parse leaves the
		// remaining fields at their defaults.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void addScore(String adInfo) {
				int commaIndex = adInfo.indexOf(",");
				final WallInfo info = new WallInfo();
				if (commaIndex == -1) {
					info.id = Integer.parseInt(adInfo);
				} else {
					try {
						String[] infos = adInfo.split(",");
						info.id = Integer.parseInt(infos[0]);
						info.step = Integer.parseInt(infos[1]);
						info.isDp = Integer.parseInt(infos[2]);
						info.strategyId = Long.parseLong(infos[3]);
						info.strategyDetailId = Long.parseLong(infos[4]);
						info.delay_time = Integer.parseInt(infos[5]);
						info.score_msg = infos[6];
						info.packageName = infos[7];
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				info.page_type = 0;
				info.bannerTag = 0;

				Message msg = new Message();
				msg.what = 17;
				msg.obj = info;
				// An ad first seen here gets a new counter whose show, click and download counts
				// are each raised by 2.
				AdCounter adCounter = AppCache.adCounters.get("" + info.id);
				if (adCounter == null) {
					adCounter = new AdCounter("" + info.id);
					AppCache.adCounters.put("" + info.id, adCounter);
					adCounter.addShowCount(2);
					adCounter.addClickCount(2);
					adCounter.addDownloadCount(2);
				}
				if (info.delay_time > 0) {
					AdManager.getInstance(context, null).schedule(info);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							TaskDispatcher.getInstance().dispatch(context, info);
						}
					}).start();
				}
			}
		}, "score");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean isInstalled(String packageName) {
				return AppUtils.isInstalled(context, packageName);
			}
		}, "installed");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void toast(String text) {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		}, "toast");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean hasNetwork() {
				return CommonUtils.isNetworkAvailable(context);
			}
		}, "isNetwork");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String wallParam(String pageSize, String url, String page_type, String bid) {
				String nurl = url + "&pageSize=" + pageSize + "&page_type="
						+ page_type + "&image_type=1" + "&"
						+ CommonUtils.getCommonParams(context);
				String data = "";
				try {
					data = CryptoUtils.encrypt(nurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data + "" + CryptoUtils.getSignature()
						+ "&sdk_version=" + "androidV4.0.1";
			}
		}, "dataparam");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getNotifyParam(String pageSize, String url, String page_type, String noticeType) {
				String nurl = url + "&pageSize=" + pageSize + "&page_type="
						+ page_type + "&image_type=1" + "&noticeType=" + noticeType + "&"
						+ CommonUtils.getCommonParams(context);
				String data = "";
				try {
					data = CryptoUtils.encrypt(nurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data + "" + CryptoUtils.getSignature()
						+ "&sdk_version=" + "androidV4.0.1";
			}
		}, "notifyParam");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String pvParam(String oldUrl, String ids, String ac, String page_type) {
				if (ac.equals("6") && ids != null && AppCache.adCounters != null) { // 如果是展现，则需要+1
					String[] items = ids.split(",");
					for (int i = 0; i < items.length; i++) {
						String item = items[i];
						if (item != null && !item.equals("")) {
							AdCounter adCounter = AppCache.adCounters.get(item + "");
							if (adCounter == null) {
								adCounter = new AdCounter(item);
								AppCache.adCounters.put("" + item, adCounter);
							}
							adCounter.addShowCount(2);
						}
					}
				}
				CommonUtils.setValue(context, false);
				String nurl;
				// When a previous query is given, it is reused with an empty ids; otherwise the
				// ids go into a new query.
				if (oldUrl != null && !oldUrl.equals(""))
					nurl = oldUrl + "&ids=&ac=" + ac + "&page_type="
							+ page_type + "&"
							+ CommonUtils.getCommonParams(context);
				else
					nurl = "id=&ids=" + ids + "&ac="
							+ ac + "&page_type=" + page_type + "&"
							+ CommonUtils.getCommonParams(context);
				String data = "";
				try {
					data = CryptoUtils.encrypt(nurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data + "" + CryptoUtils.getSignature()
						+ "&sdk_version=" + "androidV4.0.1";
			}
		}, "pvparam");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void gotoWebActivity(String url, String id, String page_type) {
				WallInfo info = new WallInfo();
				info.ad_url = url;
				info.id = Integer.parseInt(id);
				info.page_type = Integer.parseInt(page_type);
				AppConfig.currentWallInfo = info;
				Intent intent = new Intent();
				intent.setClass(context, WebActivity.class);
				startActivity(intent);
			}
		}, "gotoWeb");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getAdParam(String url, String page_type) {
				String newUrl = url + "&page_type=" + page_type + "&"
						+ CommonUtils.getCommonParams(context);
				String data = "";
				try {
					data = CryptoUtils.encrypt(newUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data + "" + CryptoUtils.getSignature()
						+ "&sdk_version=" + "androidV4.0.1";
			}
		}, "adParam");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getFeedBackParam(String url, String email) {
				// No separator is inserted before emailAddr, so url has to end with one.
				String newUrl = url + "emailAddr=" + email + "&"
						+ CommonUtils.getCommonParams(context);
				String data = "";
				try {
					data = CryptoUtils.encrypt(newUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data + "" + CryptoUtils.getSignature()
						+ "&sdk_version=" + "androidV4.0.1";
			}
		}, "feedback");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public int getAndroidViersion() {
				int result = 0;
				try {
					// Parses the string form of the API level; a non-numeric value returns 0.
					result = Integer.valueOf(android.os.Build.VERSION.SDK);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return result;
			}
		}, "version");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void showDetail(boolean show) {
				if (show) // 显示详情，可返回
					detailShown = true;
				else
					// 显示列表，直接退出
					detailShown = false;
			}
		}, "detailScore");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean isLoaded(int length, String fileName) {
				// 文件完成下载
				String path = StorageUtils.getStoragePath(context) + fileName;
				File file = new File(path);
				return file.exists() && file.length() >= length;
			}
		}, "loaded");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setFormatDate(String generateDate) {
				CommonUtils.saveErrorLog(context, generateDate);
			}
		}, "errorlog");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String downloadUrl, final String bid, final String btitle, final String packageName, final String realType, final long totalSize) {
				// Runs on the main thread through the handler, since it changes wallInfo and
				// starts downloads.
				handler.post(new Runnable() {
					public void run() {
						if (downloadUrl != null && !downloadUrl.equals("")) {
							// The file name is the text after the last "/"; for example,
							// ".../a/app.apk" gives "app.apk".
							int start = downloadUrl.lastIndexOf("/");
							String bfileName = downloadUrl.substring(start + 1);
							// An existing record is reused only when a wallInfo is already held;
							// if that record has no info or is in state 1, the click is ignored.
							if (wallInfo != null && AppCache.adRecords.get(bid) != null) {
								wallInfo = AppCache.adRecords.get(bid)
										.wallInfo;
								if (wallInfo == null
										|| wallInfo.state == 1) { // 下载中，不再操作
									return;
								}
							} else
								wallInfo = new WallInfo();
							wallInfo.id = Integer.parseInt(bid);
							wallInfo.title = btitle;
							wallInfo.packageName = packageName;
							// realType is either a bare page type or the same comma list that
							// addScore takes, minus packageName.
							if (realType.indexOf(",") == -1)
								wallInfo.page_type = Integer.parseInt(realType);
							else {
								try {
									String[] infos = realType.split(",");
									wallInfo.page_type = Integer.parseInt(infos[0]);
									wallInfo.step = Integer.parseInt(infos[1]);
									wallInfo.isDp = Integer.parseInt(infos[2]);
									wallInfo.strategyId = Long.parseLong(infos[3]);
									wallInfo.strategyDetailId = Long.parseLong(infos[4]);
									wallInfo.delay_time = Integer.parseInt(infos[5]);
									wallInfo.score_msg = infos[6];
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							// The size is narrowed to int here but kept as a long in downloadInfo,
							// so sizes above Integer.MAX_VALUE wrap in resourceSize.
							wallInfo.resourceSize = (int) totalSize;
							wallInfo.downloadInfo = new DownloadInfo();
							wallInfo.downloadInfo.id = Integer.parseInt(bid);
							wallInfo.downloadInfo.url = downloadUrl;
							wallInfo.downloadInfo.fileName = bfileName;
							wallInfo.downloadInfo.title = btitle;
							wallInfo.downloadInfo.savePath = StorageUtils
									.getStoragePath(context);
							wallInfo.downloadInfo.totalSize = totalSize;
							File f = new File(
									StorageUtils.getStoragePath(context),
									bfileName);
							// A file already present at full size skips the download: state
							// becomes 2, a record and counter are created if none exist, and
							// AdManager marks the ad downloaded.
							if (f.exists() && f.length() >= totalSize) {
								wallInfo.state = 2; // 修正状态
								if (AppCache.adRecords.get(bid) == null) {
									AdManager
											.saveAdRecord(context, wallInfo, true); // 保存下载记录
									if (AppCache.adCounters != null) {
										AdCounter adCounter = AppCache.adCounters
												.get(bid + "");
										if (adCounter == null) {
											adCounter = new AdCounter("" + wallInfo.id);
											AppCache.adCounters.put("" + wallInfo.id, adCounter);
											adCounter.addShowCount(2);
											adCounter.addClickCount(2);
											adCounter.addDownloadCount(2);
										}
									}
								}
								AdManager.markDownloaded(context, wallInfo);
							} else {
								// A record whose file has disappeared is dropped before the
								// download starts again.
								if (AppCache.adRecords.get(bid) != null && !f.exists()) { // not exist file
									AppCache.adRecords.remove(bid);
								}
								// downloadTitle changes only when the download is accepted, so the
								// handler's progress messages 12 and 13 name that download.
								boolean result = AdManager.getInstance(context, handler)
										.startDownload(context, wallInfo);
								if (result) {
									downloadTitle = btitle;
								}
							}
						} else
							Toast.makeText(context, "下载路径为空！",
									Toast.LENGTH_LONG).show();
					}
				});
			}
		}, "wall");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean shuoldShowAd(String adId) {
				DbHelper databaseHelper;
				try {
					databaseHelper = new DbHelper(context);
					DbHelper.database = databaseHelper.getWritableDatabase();
					if (CommonUtils.isExcluded(context, adId)) {
						return true;
					} else {
						boolean result = DbHelper.hasRecord(adId);
						DbHelper.database.close();
						DbHelper.database = null;
						databaseHelper.close();
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}, "showad");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean shouldShowNewTaskTab() {
				return CommonUtils.isNewTaskEnabled(context);
			}
		}, "shownewtask");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getNewTaskDesc() {
				String act = "";
				int count = CommonUtils.getNewTaskCount(context);
				int ucount = CommonUtils.getAddableTaskCount(context);
				if (count > 0) {
					act = "当前有新任务" + count + "";
					if (ucount > 0)
						act += ",";
				}
				if (ucount > 0)
					act += "可完成追加任务" + ucount + "";
				return act;
			}
		}, "newtaskdesc");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean isNewTask(String adId) {
				boolean result = false;
				try {
					String ids = CommonUtils.getNewTaskRecord(context);
					if (ids != null && !ids.equals("") && !ids.equals("null")) {
						// A match at index 0 counts as absent; for example, a stored ",5,8" finds
						// "5" at index 1. A hit is then checked for exclusion and looked up in the
						// database as in showad, and any exception gives false.
						result = ids.indexOf(adId) > 0;
						if (result) {
							DbHelper databaseHelper = new DbHelper(context);
							DbHelper.database = databaseHelper
									.getWritableDatabase();
							if (CommonUtils.isExcluded(context, adId)) {
								result = true;
							} else {
								result = DbHelper.hasRecord(adId);
								DbHelper.database.close();
								DbHelper.database = null;
								databaseHelper.close();
							}
						}
					}
				} catch (Exception e) {
					result = false;
				}
				return result;
			}
		}, "isnewtask");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setListenAdId(String adId) {
				// Keeps one listened ad id in a static field shared across the SDK; listenadid
				// compares against it.
				AppConfig.listenAdId = adId;
			}
		}, "setlistenadid");
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean isListenAdId(String adId) {
				
				return adId!=null && adId.equals(AppConfig.listenAdId);
			}
		}, "listenadid");
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(url);
	}

	/**
	 * Only hides the overlay, keeping it in the container for the next showLoadingView.
	 */
	final void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which this method calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// The shared tables are created here if no earlier screen did, so the bridges' lookups
		// find them.
		if (AppCache.adRecords == null) {
			AppCache.adRecords = new Hashtable<String, AdRecord>();
		}
		if (AppCache.adCounters == null) {
			AppCache.adCounters = new Hashtable<String, AdCounter>();
		}
		String url = getIntent().getStringExtra("url");
		pageType = getIntent().getIntExtra("pageType", 0);
		// setupWebView must run first: the container below adds the web view it creates, and
		// showLoadingView needs the container.
		setupWebView(url);
		container = new FrameLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setBackgroundColor(0xffffffff);
		container.setLayoutParams(params);
		container.addView(webView);
		showLoadingView();
		setContentView(container);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending timeout timer through message 15, which the handler runs after this
		// method returns.
		handler.sendEmptyMessage(15);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After a failed load, Back clears the flag and finishes the activity.
			if (loadFailed) {
				loadFailed = false;
				finish();
			}
			// Web history is used first; at its start, a list page with a detail open calls the
			// page's goBack(false), and otherwise the activity closes.
			if (webView.canGoBack()) {
				webView.goBack();
				result = true;
			} else {
				if (pageType == 0 && detailShown) {
					detailShown = false;
					webView.loadUrl("javascript:goBack(" + false + ")");
				} else
					finish();
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a completed load, each resume hides the view, shows the overlay and reloads;
		// onProgressChanged reveals the view again at 100.
		if (webView != null && pageLoaded) {
			webView.setVisibility(View.INVISIBLE);
			showLoadingView();
			webView.reload();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
