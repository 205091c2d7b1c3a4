/*
 * Unpacks the web archive bundled in the app's assets into a disk cache directory and records the
 * bundled library file URLs in the H5 database. prepare decides whether any work is needed and
 * returns at once when this is not a first open, the extracted marker file exists and the stored
 * app version equals the installed versionCode. Otherwise, in async mode it subscribes to the
 * Observable built in the constructor, which runs unzipAssets on an IO thread and reports
 * completion on the main thread. unzipAssets unzips first and only then reads the version JSON, so
 * database rows are written after the files are in place.
 */
package me.garbevo.money.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.h5.H5DbManager;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.WebFileHelper;
import me.garbevo.money.util.ZipUtil;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class H5ResAssetManager {
	private static final String TAG = "H5ResAssetManger";
	/**
	 * Each method here first hands its arguments to PatchProxy; when the result reports
	 * isSupported, the method returns early, with the proxied result if it returns a value, and
	 * its own body does not run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	private String cacheRoot;
	private boolean overwrite;
	private final String versionAsset = "website/h5_version.json";
	private Context context;
	private Observable<String> loadObservable;
	private String zipAsset = "website/website.zip";
	public H5ResAssetManager(Context context) {
		super();
		this.context = context;
		overwrite = true;
		cacheRoot = WebFileHelper.getDiskCacheRootDir(context);
		// Built once but cold: every subscribe runs unzipAssets again on an IO thread, with onNext
		// and onCompleted delivered on the Android main thread; it emits the single empty string
		// unzipAssets returns, then completes.
		loadObservable = Observable.create(new Observable.OnSubscribe<String>() {
			public static ChangeQuickRedirect changeQuickRedirect;
			@Override
			public void call(Subscriber<? super String> subscriber) {
				if (PatchProxy.proxy(new Object[]{subscriber}, this, changeQuickRedirect, false, 150, new Class[]{Subscriber.class}, Void.TYPE).isSupported)
					return;
				subscriber.onNext(unzipAssets());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	public void prepare(boolean isAsync,final ExtractCallback callback) {
		if (PatchProxy.proxy(new Object[]{new Byte(isAsync ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 145, new Class[]{Boolean.TYPE, ExtractCallback.class}, Void.TYPE).isSupported)
			return;
		// Skips all work only when all three checks pass; on a first open, isExtracted and
		// isVersionMatch are not evaluated.
		if (!AppConfig.getFirstOpen() && isExtracted() && isVersionMatch()) {
			if (callback!=null) {
				callback.onFinished();
			}
			return;
		}
		
		// Synchronous mode does no extraction; it only reports finished on the caller's thread.
		if (!isAsync) {
			if (callback!=null) {
				callback.onFinished();
			}
			return;
		}
		// The callback fires from onCompleted on the main thread; onError only logs, so the
		// callback is not invoked on that path.
		loadObservable.subscribe(new Subscriber() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onNext(Object o) {
				logNext((String) o);
			}

			@Override
			public void onCompleted() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 151, new Class[0], Void.TYPE).isSupported)
					return;
				AppLog.d(TAG, "H5ResAssetManger onCompleted");
				if (callback != null) {
					callback.onFinished();
				}
			}

			@Override
			public void onError(Throwable e) {
				if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 152, new Class[]{Throwable.class}, Void.TYPE).isSupported)
					return;
				AppLog.d(TAG, "H5ResAssetManger onError");
			}

			public void logNext(String result) {
				if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 153, new Class[]{String.class}, Void.TYPE).isSupported)
					return;
				AppLog.d(TAG, "H5ResAssetManger onNext");
			}
		});
	}

	//解压 assets/website/website.zip
	private String unzipAssets() {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 146, new Class[0], String.class);
		if (patchResult.isSupported)
			return (String) patchResult.result;
		// Files in cacheRoot are overwritten because overwrite is set to true in the constructor.
		// If unZip throws IOException, readVersionConfig is skipped and nothing is recorded.
		try {
            ZipUtil.unZip(context,zipAsset, cacheRoot, overwrite);

			//读取assets 目录  描述json 文件
            readVersionConfig();
            AppLog.d(TAG,">>>>>>>>assets h5处理结束>>>>>");
		} catch (IOException e) {
			e.printStackTrace();
            AppLog.d(TAG,">>>>>>>>assets h5处理异常>>>>>");
		}
		return "";
	}
	/**
	 * Reads website/h5_version.json, takes its "payload" field as a JSON string and maps it to
	 * AppInfo with Gson, stores rev as the H5 version in AppConfig, then writes rows for the
	 * library file URLs. Any exception, such as a missing payload key or malformed JSON, stops the
	 * rest after logging; the stream is closed in finally.
	 */
	private void readVersionConfig(){
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 147, new Class[0], Void.TYPE).isSupported)
			return;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(versionAsset);
			int size = inputStream.available();
			byte[]buffer = new byte[size];
			inputStream.read(buffer);
			String string = new String(buffer, "utf8");

			AppLog.d(TAG,">>>>>>>>读取配置信息内容>>>>>"+string);

            JSONObject jsonObject = new JSONObject(string);
            String payload = jsonObject.getString("payload");

            Gson gson = new Gson();
            AppInfo appInfo = gson.fromJson(payload, AppInfo.class);
            if(appInfo != null) {
                String rev = appInfo.getRev();
                AppConfig.setH5Ver(rev);
                AppConfig.save();
                List<AppInfo.Lib> lib = appInfo.getLibs();

                if (lib != null && !lib.isEmpty()) {
                    // Example: a lib named "a", version "1", with files [f1, f2] and url u gives
                    // three insertRecord calls, and a row already stored with the same name,
                    // version and url is not added again.
                    for (int i = 0; i < lib.size(); i++) {
                        AppInfo.Lib h5 = lib.get(i);
                        if (h5 != null) {
                            String name = h5.getName();
                            String version = h5.getVersion();
                            List<AppInfo.Lib.FilesBean> filesBeanList = h5.getFiles();
                            String url = h5.getUrl();
                            if (filesBeanList != null && !filesBeanList.isEmpty()) {

                                for (int j = 0; j < filesBeanList.size(); j++) {
                                    AppInfo.Lib.FilesBean filesBean = filesBeanList.get(j);
                                    // A null file entry is passed as an empty url, which
                                    // insertRecord rejects with false, so it adds no row.
                                    H5DbManager.getInstance(context).insertRecord(name, version, filesBean == null ? "" : filesBean.getUrl());
                                }

                            }

                            if (!TextUtils.isEmpty(url)) {
                                H5DbManager.getInstance(context).insertRecord(name, version, url);
                            }

                        }
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
            AppLog.d(TAG,">>>>>>>>读取配置信息异常>>>>>");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 是否解压过资源文件
	 */
	public boolean isExtracted(){
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 148, new Class[0], Boolean.TYPE);
		if (patchResult.isSupported)
			return (Boolean) patchResult.result;
		try {
			// The presence of WebFileHelper.filePath under cacheRoot is the marker of a past
			// extraction; any exception counts as not extracted.
			return new File(cacheRoot,WebFileHelper.filePath).exists();
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 当前应用 versionCode 是否与记录的版本一致
	 */
	public boolean isVersionMatch() {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 149, new Class[0], Boolean.TYPE);
		if (patchResult.isSupported)
			return (Boolean) patchResult.result;
		boolean result = false;
		String h5Version = AppConfig.getAppVersion();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			// The versionCode becomes a string, e.g. 12 gives "12", and is compared with
			// AppConfig.getAppVersion; a null stored value or any exception yields false.
			String apkVerison = String.valueOf(packageInfo.versionCode);
			if (apkVerison.equals(h5Version)) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public interface ExtractCallback {
		void onFinished();
	}
}
