/*
 * Keeps one process-wide record of which library files have been downloaded, keyed by name,
 * version and URL. getInstance lazily builds the single manager and its helper on first use; it is
 * synchronized so concurrent first calls share one instance, and later calls ignore their context
 * argument. saveLib checks isLibSaved before inserting, so through this path a triple is stored at
 * most once. Both methods treat a null version as the empty string, so lookups and inserts agree.
 */
package me.garbevo.money.h5db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;

public class H5DbManager {

    private static final String TAG = "H5DBManager";

    private H5DbHelper dbHelper;

    private static H5DbManager instance;

    private H5DbManager(Context context) {
        this.dbHelper = new H5DbHelper(context);
    }

    public static synchronized H5DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new H5DbManager(context);
        }
        return instance;
    }

    public boolean saveLib(String name, String version, String url) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) return false;
        if (dbHelper == null) return false;
        if (isLibSaved(name, version, url)) {
            AppLog.d(TAG, "已经存在，不需要在插入");
            return true;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(H5DbHelper.H5Table.Columns.NAME, name);
        values.put(H5DbHelper.H5Table.Columns.VERSION, version == null ? "" : version);
        values.put(H5DbHelper.H5Table.Columns.URL, url);
        // insert returns the new row id, or -1 on failure; autoincrement ids start at 1, so any
        // positive value means the row was written.
        long id = db.insert(H5DbHelper.H5Table.TABLE_NAME, null, values);
        return id > 0;
    }

    public boolean isLibSaved(String name, String version, String url) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) return false;
        if (dbHelper == null) return false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only whether a row exists matters, so a single column is selected; all three fields must
        // match, so the same URL under a new version counts as unsaved.
        Cursor cursor = db.query(H5DbHelper.H5Table.TABLE_NAME, new String[]{H5DbHelper.H5Table.Columns.NAME}, H5DbHelper.H5Table.Columns.NAME + "=? and " + H5DbHelper.H5Table.Columns.URL + "=? and " + H5DbHelper.H5Table.Columns.VERSION + "=?", new String[]{name, url, version == null ? "" : version}, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            AppLog.d(TAG, "查询操作，未查到name:" + name + ">>>version:" + version + ">>>>>>>>url:" + url);
            return false;
        }
        cursor.close();
        AppLog.d(TAG, "查询操作，已存在:" + name + ">>>version:" + version + ">>>>>>>>url:" + url);
        return true;
    }
}
