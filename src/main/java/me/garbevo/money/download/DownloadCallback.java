/*
 * Listener contract for a batch download: it receives the loaded item list, per-URL progress with
 * a speed value, per-item status changes coded by the integer constants below, and one final
 * all-done signal.
 */
package me.garbevo.money.download;

import java.util.List;

public interface DownloadCallback<T> {

	public static final int NORMAL = 9990;   //不存在
	public static final int WAITING = 9991;  //等待下载
	public static final int STARTED = 9992;  //开始下载 || 重新下载
	public static final int PAUSED = 9993;   //暂停下载
	public static final int CANCELED = 9994; //取消操作
	
	public static final int COMPLETED = 9995; //下载完成
	public static final int FAILED = 9996;   //下载失败 || 安装失败
	public static final int INSTALL = 9997;  //下载完成，等待安装
	public static final int INSTALLED = 9998; //已经安装
	public static final int DELETED = 9999; //删除
	
	void onListLoaded(List<T> infos);

	void onProgress(String url,int progress,long downspeed);

	/**
	 * status takes one of the codes 9990 to 9999 above; H5ResLoader's handler only ever passes
	 * COMPLETED.
	 */
	void onStatusChanged(T info,int status);

	void onAllDone();
	
}
