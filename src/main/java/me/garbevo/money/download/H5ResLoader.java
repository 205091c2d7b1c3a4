/*
 * Runs a resource download for a list of H5 files on a new background thread and relays results to
 * a DownloadCallback on the thread that started it. download wraps the listener in a
 * CallbackHandler created on the calling thread, then passes the save directory, file list, app
 * name and handler to a ResourceDownloader inside a fresh Thread. The handler turns message codes
 * 1, 2 and 3 into list-loaded, item-completed and all-done callbacks.
 */
package me.garbevo.money.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import me.garbevo.money.bean.H5ResFile;
import me.garbevo.money.webview.ResourceDownloader;

public class H5ResLoader implements ResDownloader<H5ResFile>{
	public static ChangeQuickRedirect changeQuickRedirect;
	private String cacheDir;
	private Context context;
	
	public H5ResLoader(Context context, String saveDir){
		this.context = context;
		this.cacheDir = saveDir;
	}
	
	@Override
	public void download(String appName,List<H5ResFile> dataList, DownloadCallback<H5ResFile> listener) {
		if (PatchProxy.proxy(new Object[]{appName, dataList, listener}, this, changeQuickRedirect, false, 142,
				new Class[]{String.class, List.class, DownloadCallback.class}, void.class).isSupported) {
			return;
		}
		// Created here, so it binds to the calling thread's Looper; calling download from a thread
		// without a Looper makes the Handler constructor throw.
		CallbackHandler handler = new CallbackHandler(listener);
		
		// Each call starts its own thread, and no reference to it is kept.
		new Thread(new DownloadTask(cacheDir, dataList,appName, handler)).start();
	}

	@Override
	public void cancel() {
	}
	
	class DownloadTask implements Runnable{
		public static ChangeQuickRedirect changeQuickRedirect;
		
		private String saveDir;
		private List<H5ResFile> files;
		private String appName;
		private CallbackHandler callback = null;
		DownloadTask(String dir,List<H5ResFile> fileList,String packageName,CallbackHandler listener) {
			this.saveDir =dir;
			this.appName = packageName;
			this.files = fileList;
			this.callback = listener;
		}

		@Override
		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 144, new Class[0],
					void.class).isSupported) {
				return;
			}
			ResourceDownloader mDownloader = new ResourceDownloader(saveDir, files, appName,callback);
			mDownloader.startDownload();
		}
	}
	
	//回调在创建它的线程的 Looper 上执行
	class CallbackHandler extends Handler{
		public static ChangeQuickRedirect changeQuickRedirect;
		DownloadCallback listener;
		CallbackHandler(DownloadCallback sel) {
			this.listener = sel;
		}

		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 143,
					new Class[]{Message.class}, void.class).isSupported) {
				return;
			}
			super.handleMessage(msg);
			// msg.obj is cast only when it has the expected type; otherwise the listener receives
			// null instead of a ClassCastException.
			if (msg.what==1) {
				if (listener!=null) {
					Object obj = msg.obj;
					List<H5ResFile> tmpList = null;
					if (obj!=null && (obj instanceof List)) {
						tmpList = (List<H5ResFile>) obj;
					}
					listener.onListLoaded(tmpList);
				}
				
			}else if (msg.what==2) {
				if (listener!=null) {
					Object obj = msg.obj;
					H5ResFile info = null;
					if (obj!=null && (obj instanceof H5ResFile)) {
						info = (H5ResFile) obj;
					}
					// Code 2 always reports COMPLETED; this handler sends no other status.
					listener.onStatusChanged(info,DownloadCallback.COMPLETED);
				}
			}else if (msg.what == 3) {
				if (listener!=null) {
					listener.onAllDone();
				}
			}
		}
		
	}
}
