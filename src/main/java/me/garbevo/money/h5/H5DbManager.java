/*
 * Keeps a process-wide singleton over H5DatabaseHelper and writes H5 library records, skipping any
 * whose name, version and url already match a stored row. insertRecord calls recordExists first,
 * so each new record costs a query plus an insert; both reject an empty name or url.
 */
package me.garbevo.money.h5;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import me.garbevo.money.h5.H5DatabaseHelper.H5Table;

/**
 * 网页缓存信息记录
 */
public class H5DbManager {
	private static final String TAG="H5DBManager";
	public static ChangeQuickRedirect changeQuickRedirect;
	private H5DatabaseHelper dbHelper;
	private static H5DbManager instance;
	private H5DbManager(Context context) {
		dbHelper = new H5DatabaseHelper(context);
	}
	/**
	 * Synchronized so only one instance is created; the context passed on the first call is the
	 * one kept, and later contexts are ignored.
	 */
	public synchronized static H5DbManager getInstance(Context context){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 139,
				new Class[]{Context.class}, H5DbManager.class);
		if (result.isSupported) {
			return (H5DbManager) result.result;
		}
		if(instance == null){
			instance = new H5DbManager(context);
		}
		return instance;
	}
	
	public boolean insertRecord (String name, String version, String url) {	
		PatchProxyResult result = PatchProxy.proxy(new Object[]{name, version, url}, this, changeQuickRedirect, false, 140,
				new Class[]{String.class, String.class, String.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if(TextUtils.isEmpty(name) ||TextUtils.isEmpty(url)){
			return false;
		}
		if(dbHelper == null) {
			return false;
		}
		// A duplicate counts as success: it returns true without writing.
		if(recordExists(name,version,url)){
			AppLog.d(TAG, "已经存在，不需要在插入");
			return true;
		}
		
		ContentValues values  = new ContentValues();
		values.put(H5Table.H5Columns.NAME, name);
		// A null version is stored as an empty string, the same substitution recordExists makes,
		// so a null-version record is found again on the next check.
		values.put(H5Table.H5Columns.VERSION, (version==null)?"":version);
		values.put(H5Table.H5Columns.URL, url);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long index = db.insert(H5Table.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so only a positive id
		// counts as inserted.
		return (index > 0);
		
	
	}
	
	public boolean recordExists(String name, String version,String url){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{name, version, url}, this, changeQuickRedirect, false, 141,
				new Class[]{String.class, String.class, String.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if(TextUtils.isEmpty(name) ||TextUtils.isEmpty(url)){
			return false;
		}
		if(dbHelper == null) {
			return false;
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Matches all three columns exactly; for example name "a", url u and version null query
		// h5_name='a', h5_url=u, h5_version=''. Only the row count is used.
		Cursor cursor = db.query(H5Table.TABLE_NAME, new String[]{H5Table.H5Columns.NAME},
								 H5Table.H5Columns.NAME +"=? and "+
										 H5Table.H5Columns.URL +"=?"+" and "+
								 H5Table.H5Columns.VERSION +"=?",
				new String[]{name,url,(version==null)?"":version},
				 null, null, null, null);
		
		if (cursor ==null||cursor.getCount() ==0) {
			if (cursor != null) {
				cursor.close();
			}
			AppLog.d(TAG, "查询操作，未查到name:"+name+">>>version:"+version+">>>>>>>>url:"+url);
			return false;
			
		}else {
			cursor.close();
			AppLog.d(TAG, "查询操作，已存在:"+name+">>>version:"+version+">>>>>>>>url:"+url);
		}
		return true;
	}
}
