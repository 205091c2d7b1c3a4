/*
 * Offer screen with two web views: a full-screen page view and an item view shown inside a dialog,
 * both loaded from the server with the app ID. Page scripts call callBack with JSON messages, and
 * callBack records state and posts message codes to OffersHandler on the main thread.
 * AdRequestTask fetches ads using a start offset for each stage. Its results arrive in onAdResult,
 * which stores the next offset and caches second-stage results in preferences. When an advertised
 * app is launched or downloaded, its item goes into the static pendingApps map for delayed
 * activation reporting.
 */
package me.garbevo.money.win.offers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import me.garbevo.money.win.common.EventType;
import me.garbevo.money.win.common.StringUtil;

import org.json.JSONObject;

public class OffersActivity extends Activity implements AdResultListener,JsCameCall, DownloadStateListener, WebPageListener {
	
	
	/**
	 * Content of the last successful ad result, stored by onAdResult before it posts message
	 * 10000.
	 */
	String adJson;
	/**
	 * Second-stage ad JSON from the preference cache, reread on each requestAds call.
	 */
	String cachedAdJson;
	/**
	 * Stage name sent by the page; it picks which start offset requestAds reads and onAdResult
	 * writes.
	 */
	String pageStage;
	String pageItemData;
	/**
	 * Set by openFinish from the web page listener.
	 */
	String finishData = "";
	AdItem currentItem;
	/**
	 * Download ID of the last finished download, set before message 10006 is posted.
	 */
	String downloadedPackage;
	/**
	 * Text for the toast shown after message 10005 is posted.
	 */
	String toastMessage;
	String extraData;
	RelativeLayout rootLayout;
	AdWebView pageWebView;
	AdWebView itemWebView;
	LoadingDialog loadingDialog = null;
	LoadingDialog itemDialog = null;
	AdPageListener listener;
	/**
	 * Keyed by package name, or by download ID from downLoadCompleted. It is static, so it
	 * outlives any one activity, and it is cleared in onCreate and onResume.
	 */
	static HashMap pendingApps = new HashMap();//待激活下载完成的应用集合
    static HashMap pendingItems = new HashMap();
	
    /**
     * Takes the first entry of getRunningTasks(1), the most recent task, and returns its top
     * activity.
     */
    protected static ComponentName getTopActivity(Context context)
    {
	ActivityManager manager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
	
	RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
	
	return  runningTaskInfo.topActivity;
    }
    private RotateAnimation loadingAnimation;
    private float density = 1.0f;
    /**
     * Next start offsets for the stages first, second and third, with defaultStart for any other
     * stage; all are reset to 0 in onCreate.
     */
    int firstStart;
    int secondStart;
    int thirdStart;
    int defaultStart;
    /**
     * Tracks second-stage caching. requestAds raises it from 0 to 1 when it takes the cache-first
     * path, and each cache write in onAdResult adds 2. Example: 0 becomes 2 after the first write,
     * or 1 becomes 3; any value above 1 stops further writes.
     */
    int cacheState;
	/**
	 * Builds the loading dialog: a centered image inside a transparent wrapper. Releasing the back
	 * key cancels the dialog.
	 */
	private LoadingDialog createLoadingDialog(View loadingImage){
		// The size is 40 scaled by density, so at density 2.0 the image is 80 by 80 pixels;
		// setupContent reads density before this runs.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)(40.0F * this.density), (int)(40.0F * this.density));
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.loadingWrapper = new RelativeLayout(this);
        this.loadingWrapper.setLayoutParams(fullLayoutParams);
        this.loadingWrapper.addView(loadingImage, imageParams);
        this.loadingWrapper.setBackgroundColor(Color.TRANSPARENT);
        this.loadingContainer = new RelativeLayout(this);
        this.loadingContainer.addView(this.loadingWrapper);
        this.loadingDialog = new LoadingDialog(this, android.R.style.Theme_NoTitleBar);
        this.loadingDialog.setContentLayout(loadingWrapper);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
              if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)){
            	  
            	  dialogInterface.cancel();
              }
              //返回true 为真   拦截在这
              //返回false 为假   不关闭其他功能会执行吊其他功能
              return false;
              
            }
          });
		loadingDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(this.loadingContainer);
        return this.loadingDialog;
    }
	/**
	 * A package counts as installed exactly when getPackageInfo finds it; NameNotFoundException
	 * means it is not installed.
	 */
	protected static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			System.out.println("install is : "+packageName);
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			
		} catch (NameNotFoundException e){
			packageInfo = null;
			System.out.println("install is : catch");
		}
		if (packageInfo == null) {
			return false;
		}
		
		return true;
	}

	/**
	 * Scans the running app processes and returns true at the first exact name match, or false
	 * once the iterator runs out.
	 */
	protected static boolean isProcessRunning(Context context, String processName){
		boolean running = false;
		System.out.println("chech: "+processName);
		Iterator iterator = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
		while (true){
			if (iterator.hasNext()){
				if (!((ActivityManager.RunningAppProcessInfo)iterator.next()).processName.equals(processName))
					continue;
				running = true;
				System.out.println("chech is: "+running+" " +processName);
			}
			return running;
		}

	}
    private BitmapDrawable loadAssetDrawable(String fileName) throws IOException{
    	// Assets are read from the winads/offers folder.
    	String name = "winads/offers/" + fileName;
        return new BitmapDrawable(BitmapFactory.decodeStream(getAssets().open(name)));
    }
    private RelativeLayout loadingContainer = null;
    private RelativeLayout loadingWrapper = null;
    private ImageView loadingView;
    /**
     * Returns true only when the package has a launch intent and startActivity doesn't throw;
     * exceptions are swallowed.
     */
    final boolean launchApp(Context context, String packageName){
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
          try
          {
            context.startActivity(launchIntent);
            return true;
          }
          catch (Exception e)
          {
          }
        return false;
      }
    /**
     * Builds the view tree once, guarded by rootLayout being null, so repeated onResume calls
     * reuse the same views. Density must be read first because both loading-size calculations use
     * it.
     */
    private void setupContent() {
		if (rootLayout == null) {
			this.density = getResources().getDisplayMetrics().density;
			rootLayout = new RelativeLayout(this);
			// Rotates about the view's own center, one turn every 1.5 seconds, repeating until
			// hideLoading clears the animation.
			loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
					0.5F);
			loadingAnimation.setDuration(1500L);
			loadingAnimation.setInterpolator(new LinearInterpolator());
			loadingAnimation.setRepeatCount(Animation.INFINITE);
			rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			rootLayout.addView(createPageWebView());
			createItemWebView();
			new RelativeLayout.LayoutParams((int) (40.0F * this.density),
					(int) (40.0F * this.density)).addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView = createLoadingImage();
			loadingDialog = createLoadingDialog(loadingView);
			// Posts message 10009, the same code callBack posts after updating the loading flag
			// for a loadingstart message.
			this.handler.sendEmptyMessage(10009);
			RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) this.pageWebView
					.getLayoutParams();
			// The factor is 0, so the bottom margin is always 0 whatever the density.
			int adHeight = (int) (0.0F * this.density);
			pageParams.bottomMargin = adHeight;
			setContentView(rootLayout);
		}
	}
    private ImageView createLoadingImage()
    {

        loadingView = new ImageView(this);
        try{
        loadingView.setBackgroundDrawable(loadAssetDrawable("winad_loading.png"));
  	  }catch(IOException ex){
  		  ex.printStackTrace();
  	  }
        return loadingView;
    }
    
    /**
     * Loads index.html with the app ID as pkey; this needs appContext, which onCreate sets.
     */
    private AdWebView createPageWebView(){
        pageWebView = new AdWebView(this, this, "");
        pageWebView.setVisibility(View.VISIBLE);
        pageWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        pageWebView.loadUrl(ServerConfig.baseUrl+"swadrs/index.html?pkey="+SdkPrefs.getAppId(appContext), null);
        return pageWebView;
      }
    private ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private RelativeLayout itemRootLayout = null;
    private RelativeLayout itemWrapper = null;
    
	/**
	 * Builds the item web view inside a transparent dialog that showItemPage opens; the view loads
	 * item.html with the app ID as pkey.
	 */
	private AdWebView createItemWebView(){
        itemWebView = new AdWebView(this, this, "");
        itemWebView.setBackgroundColor(Color.TRANSPARENT);
        itemWebView.loadUrl(ServerConfig.baseUrl+"swadrs/item.html?pkey="+SdkPrefs.getAppId(appContext));
        itemWebView.setLayoutParams(this.fullLayoutParams);
        this.itemWrapper = new RelativeLayout(this);
        this.itemWrapper.setLayoutParams(this.fullLayoutParams);
        this.itemWrapper.addView(itemWebView);
        this.itemWrapper.setBackgroundColor(Color.TRANSPARENT);
        this.itemRootLayout = new RelativeLayout(this);
        this.itemRootLayout.addView(itemWrapper);
        this.itemDialog = new LoadingDialog(this, android.R.style.Theme_NoTitleBar);
        this.itemDialog.setContentLayout(itemWrapper);
        this.itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.itemDialog.setCanceledOnTouchOutside(false);
        this.itemDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
              if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)){
            	  // Only the back-key release falls through to the dialog's default handling;
            	  // returning true below consumes every other key event.
            	  return false;
              }
              //返回true 为真   拦截在这
              //返回false 为假   不关闭其他功能会执行吊其他功能
              return true;
              
            }
          });
        this.itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.itemDialog.setContentView(this.itemRootLayout);
        return itemWebView;
    }
    /**
     * The package must be in pendingApps, because its item is read before removal and then
     * dereferenced. Removing it first lets each queued entry be reported only once.
     */
    final void activatePackage(Context context, String packageName, Handler handler){
        AdItem item = (AdItem)pendingApps.get(packageName);
        pendingApps.remove(packageName);
        EventReporter.submit(context, item.getPackageName(), EventType.ACTIVATE.getCode(), item,handler, null, new ActivateCallback(this));
      }
    final String getKey(){
        return SdkPrefs.readKey(this);
      }
     
      /**
       * Stops the spinner before dismissing, so the animation doesn't keep running on a hidden
       * view.
       */
      final void hideLoading() {
        this.loadingView.clearAnimation();
        this.loadingDialog.dismiss();
      }
      /**
       * Acts only when the dialog isn't already showing. The loading flag decides between a
       * spinning image and a dialog with the image hidden.
       */
      final void showLoading(){
    	  if (!loadingDialog.isShowing()) {
    		  loadingDialog.show();
    		  System.out.println("loading: "+loading);
    		  if (loading) {
            
            this.loadingView.startAnimation(this.loadingAnimation);
            this.loadingView.setVisibility(View.VISIBLE);
    		  } else {
    			  loadingView.clearAnimation();
    			  loadingView.setVisibility(View.GONE);
    		  }
         }
      }
    
    /**
     * Set to "0" after callBack launches an installed app.
     */
    String launchState = "0";
    private void startPrefetch(){
    	new CacheAdThread(this).start();
     
    }
    /**
     * Static application context set in onCreate, used for preference access and the web view
     * URLs.
     */
    static Context appContext;
    Handler handler = new OffersHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set; setupContent sets the
		// content later, from onResume.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		loading = true;
		appContext = getApplicationContext();
		// The SDK is initialised only when a network is available, and any exception from init is
		// ignored.
		if (SdkPrefs.isNetworkAvailable(this)) {
			try {
				SdkInitializer.init(this);
			} catch (Exception e) {
			}
		}		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SdkPrefs.readRecord(this, "delete");
		// The maps are static, so entries left by an earlier instance are dropped here.
		pendingApps.clear();
		pendingItems.clear();
		shownIds.clear();
		defaultStart = 0;
		firstStart = 0;
		secondStart = 0;
		thirdStart = 0;
		cacheState = 0;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.sendEmptyMessage(10010);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no network, the fallback page replaces the content. Otherwise, on a return visit
		// where the views already exist, message 10000 is posted before setupContent, which
		// returns at once after the first call.
		resumed = true;
		pendingApps.clear();
		if (SdkPrefs.isNetworkAvailable(this)) {
            if (rootLayout != null) {
                handler.sendEmptyMessage(10000);
            }
            setupContent();
        }else{
            showNoNetworkPage();
        }
        // After an ad action has set currentItem, pending items and loadCount are reset, any
        // delayed 20009 is dropped, and 20000 is posted.
        if(currentItem!=null){
            pendingItems.clear();
            loadCount = 0;
            handler.removeMessages(20009);
            handler.sendEmptyMessage(20000);
        }
	}
	int pageNumber = 1;
	@Override
	public void openFinish(boolean finished, String data) {
		finishData = data;
	}
	  @Override
	  public void openPage(String page){
	  }

	@Override
	public void openUrl(String url) {
		 try
		    {
		      Intent intent = new Intent();
		      intent.setAction("android.intent.action.VIEW");
		      intent.setData(Uri.parse(url));
		      startActivity(intent);
		    }
		    catch (Exception e)
		    {
		    } 
	}
	HashMap shownIds = new HashMap();
    @Override
    @JavascriptInterface
    public void callBack(final String call) {
        String type = JsonUtil.getString(call, "type");
        String data = JsonUtil.getString(call, "data");
        if (type.equals("page")) {
            pageStage = JsonUtil.getString(call, "data3");
            extraData = JsonUtil.getString(call, "data4");
            pageValue = data;
            // On the second page the ads wait for the cache. If onAdResult has already cached,
            // message 10 is posted now; if not, a CachedPageListener is registered, which
            // onAdResult's onCached call reaches. Both sides lock on this object, so the check and
            // the registration can't interleave with the cache write.
            if ("2".equals(pageValue) && "second".equals(pageStage)) {
                synchronized (this) {
                    if (cacheReady) {
                        handler.sendEmptyMessage(10);
                    } else {
                        setListener(new CachedPageListener(this));
                    }
                }
            } else {
                handler.sendEmptyMessage(10);
            }
        } else if (type.equals("pageItem")) {
            pageItemData = data;
            handler.sendEmptyMessage(10001);
        } else if (type.equals("download")) {
            currentItem = JsonUtil.parseAdItem(data, this);
            // Items of type "2" skip the click report.
            if (!"2".equals(currentItem.getType())) {
                EventReporter.submit(this, data, EventType.CLICK.getCode(), currentItem, handler,"", null);
            }
            // Action type 8 launches the app if it is installed, and otherwise downloads it. Types
            // 1 and 7 are posted to the handler; any other type gets only the click report.
            if (currentItem.getActionType() == 8) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(currentItem.getPackageName());
                boolean launched = false;
                if (launchIntent != null) {
                    try {
                        startActivity(launchIntent);
                        launchState = "0";
                        String recordA = SdkPrefs.getActivatedPackages(appContext, null);
                        String recordB = SdkPrefs.getDownloadedPackages(appContext,  null);
                        // Queues the item for activation reporting two seconds later in two cases:
                        // the package appears in the downloaded record but not in the activated
                        // record, or the item type is "2". indexOf does substring matching on the
                        // record strings.
                        if ((recordA.indexOf(currentItem.getPackageName()) == -1 && recordB.indexOf(currentItem.getPackageName()) != -1) || "2".equals(currentItem.getType())) {
                            pendingItems.clear();
                            pendingApps.put(currentItem.getPackageName(), currentItem);
                            handler.sendEmptyMessageDelayed(20009, 2000);
                        }
                        launched = true;
                    } catch (Exception e) {
                        launched = false;
                    }
                }
                if (!launched) {
                    // Starts a download only when no task for this download ID is running;
                    // otherwise it posts a toast saying the app is downloading.
                    if (!DownloadTask.isDownloading(currentItem.getDownloadId())) {
                        DownloadTask downloadTask = new DownloadTask(this, currentItem);
                        downloadTask.setListener(this);
                        downloadTask.execute(new String[]{currentItem.getDownloadUrl()});
                    } else {
                        toastMessage = String.format("%s正在下载中...", currentItem.getAppName());
                        handler.sendEmptyMessage(10005);
                    }
                }
            } else if (currentItem.getActionType() == 1) {
                handler.sendEmptyMessage(10004);
            } else if (currentItem.getActionType() == 7) {
                handler.sendEmptyMessage(7);
            }
        } else if (type.equals("closed")) {
            handler.sendEmptyMessage(10010);
        } else if (type.equals("loadingstart")) {
        	// A data value of "0" turns the spinner off and any other value turns it on;
        	// showLoading reads the flag.
        	if ("0".equals(data)) {
        		loading = false;
        	} else{
        		loading = true;
			}
        	
            handler.sendEmptyMessage(10009);
        } else if (type.equals("loadingfinsh")) {
            handler.sendEmptyMessage(10002);
        } else if (type.equals("closedItem")) {
            handler.sendEmptyMessage(10003);
        } else if (type.equals("showids")) {
            // Show events are reported once per data2 key for each activity instance, because
            // shownIds is cleared in onCreate.
            if (!shownIds.containsKey(JsonUtil.getString(call, "data2"))) {
                System.out.println("submitshow: ");
                AdItem item = new AdItem();
                item.setShowIds(data);
                EventReporter.submit(this, "", EventType.SHOW.getCode(), item, handler,"", null);
                shownIds.put(JsonUtil.getString(call, "data2"), data);
            }
        } else if (type.equals("getpn")) {
            handler.sendEmptyMessage(10008);
        } else if (type.equals("toast")) {
            toastMessage = data;
            handler.sendEmptyMessage(10005);
        }
    }
	boolean resumed = true;
	  @Override
	  public void onAdResult(String content, boolean success, int nextPageStartValue, String errorMessage, String closePage,boolean starShow)
	  {
	      // Any errorMessage other than "right" counts as a failure: message 10007 is posted with
	      // the text under the key "error", and the content is ignored.
	      if (!"right".equals(errorMessage)) {
	          Bundle bundle = new Bundle();
	          bundle.putString("error", errorMessage);
	          Message message = new Message();
	          message.setData(bundle);
	          message.what = 10007;
	          handler.sendMessage(message);
	      } else {
	          if ("first".equals(pageStage)) {
	              firstStart = nextPageStartValue;
	          } else if ("second".equals(pageStage)) {
	              secondStart = nextPageStartValue;
	          } else if ("third".equals(pageStage)){
	        	  thirdStart = nextPageStartValue;
	          }else{
	              defaultStart = nextPageStartValue;
	          }
	          
	          // A next start of -1 is checked here; with starShow set, it calls the page's
	          // forwardNoFun with the page value and closePage, both escaped.
	          if (nextPageStartValue ==-1 && starShow) {
	        	  pageWebView.loadUrl("javascript:forwardNoFun('"+escapeJsString(pageValue)+"','"+escapeJsString(closePage)+"')");
	          }
	          
	          System.out.println("nextPageStartValue: " + nextPageStartValue);
	          adJson = content;
	          System.out.println("starShow: "+starShow);
	          // Content is shown only when starShow is true; requestAds passes false on the
	          // cache-first path.
	          if (StringUtil.isNotEmpty(content)&&starShow) {
	              handler.sendEmptyMessage(10000);
	          }
	          System.out.println("keep: " + cacheState);
	          // Caches only second-stage results while cacheState is 0 or 1. The write happens
	          // before cacheReady is set under the same lock that callBack uses.
	          if (StringUtil.isNotEmpty(content) && cacheState <= 1 && "second".equals(pageStage)) {
	              System.out.println("cache: " + cacheState);
	              cacheState = (2 + cacheState);
	              SdkPrefs.writePref(OffersActivity.appContext, "offerscache","adjson", content);
	              synchronized (this) {
	                  if (listener != null) listener.onCached(nextPageStartValue);
	                  cacheReady = true;
	              }
	          }
	      }
	  }
	  void setListener(AdPageListener adpagelistener){
	        listener = adpagelistener;
	    }
	  @Override
	  @JavascriptInterface
	  public void alert(String message){
	        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	    }

	  @Override
	  public void download(String url){
	  }
	  @Override
	  public void downLoadCompleted(String f_id, AdItem item){
	      System.out.println("dd");
	      downloadedPackage = f_id;
	      handler.sendEmptyMessage(10006);
	      pendingApps.put(f_id, item);
	      EventReporter.submit(this, f_id, EventType.DOWNLOAD.getCode(), item, handler,"",null);
	      this.handler.sendEmptyMessageDelayed(20009, 2000);
	  }
	    @Override
	    public void downLoadFalse(){
	  }
	    @Override
	    @JavascriptInterface
	    public String getParm(String name){
	        return null;
	    }
	    static int loadCount;
	    static String pageValue;
	    static Dialog dialog;
	    /**
	     * Replaces the content with a no-network message and two buttons: wireless settings at the
	     * bottom right and finish at the bottom left.
	     */
	    void showNoNetworkPage(){
	        RelativeLayout layout = new RelativeLayout(this);
	        TextView tx = new TextView(this);
	        tx.setText("亲~您的网络未连接！");
	        RelativeLayout.LayoutParams lr1 = new RelativeLayout.LayoutParams(
	          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        lr1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        layout.addView(tx, lr1);
	        Button btn =new  Button(this);
	       btn.setOnClickListener(new View.OnClickListener () {
	            public void onClick(View v){
	                startActivity(new Intent ("android.settings.WIRELESS_SETTINGS"));
	            }
	        });
	        btn.setText("设置网络");
	        RelativeLayout.LayoutParams lr = new RelativeLayout.LayoutParams(
	          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        lr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        lr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        layout.addView(btn, lr);
	        
	         Button btn1 =new  Button(this);
	       btn1.setOnClickListener(new View.OnClickListener () {
	            public void onClick(View v){
	            	 finish();
	            }
	        });
	        btn1.setText("返回");
	         RelativeLayout.LayoutParams lr2 = new RelativeLayout.LayoutParams(
	           RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	         lr2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	         lr2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	         layout.addView(btn1, lr2);
	         setContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
	        );
	         }
	    boolean cacheReady;
	    boolean loading;
	    /**
	     * The URL is escaped before the script call, and the item dialog is shown whether or not
	     * the page has finished loading.
	     */
	    void showItemPage(String url){
	    	itemWebView.loadUrl("javascript:showUrl('" + escapeJsString(url) + "')");
	      	itemDialog.show();
	    	}
	    private static String escapeJsString(String value) {
	        String text = String.valueOf(value);
	        StringBuilder sb = new StringBuilder(text.length());
	        for (int i = 0; i < text.length(); i++) {
	            char c = text.charAt(i);
	            if (c < 128 && Character.isLetterOrDigit(c)) {
	                sb.append(c);
	            } else {
	                sb.append(String.format("\\u%04x", (int) c));
	            }
	        }
	        return sb.toString();
	    }
	    // Requests the next ad page; on the first visit of the second page the cached ads are shown first when cache-first is on
	    void requestAds(){
	        int start;
	        // The start offset comes from the current stage's field, as updated by the previous
	        // onAdResult.
	        if ("first".equals(pageStage)) {
	            start = firstStart;
	        } else if ("second".equals(pageStage)) {
	            start = secondStart;
	        } else if ("third".equals(pageStage)) {
	            start = thirdStart;
	        } else {
	            start = defaultStart;
	        }
	        cachedAdJson = SdkPrefs.readPref(this, "offerscache", "adjson");
	        boolean showNow = true;
	        boolean cacheFirst = SdkPrefs.readBooleanPref(this, "webCache", "isCacheFirst");
	        System.out.println("req: " + start + "cachepage: " + cacheState + ": " + pageStage + " :" + cacheFirst);
	        // This path runs at most once per activity instance: cacheState goes from 0 to 1 and
	        // CacheAdThread starts. The fresh request is then sent with showNow false, so its
	        // result is cached rather than shown.
	        if (StringUtil.isNotEmpty(cachedAdJson) && cacheFirst && cacheState == 0 && "second".equals(pageStage)) {
	            System.out.println("recache: " + cacheState);
	            cacheState++;
	            startPrefetch();
	            showNow = false;
	        }
	        AdRequestTask requestTask = new AdRequestTask(this, null, ServerConfig.baseUrl + "adreq/a/r/swh5.action", start, pageStage, extraData, showNow);
	        if (requestTask != null) {
	            requestTask.setListener(this);
	            requestTask.execute(new String[0]);
	        }
	    }
	    void showAds(String json){
	        try {
	            if (StringUtil.isNotEmpty(json)) {
	                // Both values are URL-encoded so the script call receives no raw quotes; the
	                // ads and the stored record go to getad.
	                String encodedAds = URLEncoder.encode(json, "UTF-8");
	                pageWebView.setVisibility(View.VISIBLE);
	                String encodedRecord = URLEncoder.encode(SdkPrefs.readRecord(this, null), "UTF-8");
	                pageWebView.loadUrl("javascript:getad('" + encodedAds + "','" + encodedRecord + "')");
	                // Reads the score, flag and unit that AdManager.getAllscore cached and passes
	                // them to rigthjf as a JSON object under c, ret and unit.
	                String allScore = SdkPrefs.loadValue(this, "allScore");
	                String visible = SdkPrefs.loadValue(this, "visibale");
	                String unit = SdkPrefs.loadValue(this, "unit");
	                HashMap scoreInfo = new HashMap();
	                scoreInfo.clear();
	                scoreInfo.put("c", allScore);
	                scoreInfo.put("ret", visible);
	                scoreInfo.put("unit", unit);
	                JSONObject scoreJson = new JSONObject(scoreInfo);
	                pageWebView.loadUrl("javascript:rigthjf('" + URLEncoder.encode(scoreJson.toString(), "UTF-8") + "')");
	            }
	        } catch (UnsupportedEncodingException e) {
	        }
	    }
}
