/*
 * Creates and upgrades the SQLite database h5.db, which holds one table of H5 library records
 * (name, version, url) keyed by an autoincrement _id. The one-argument constructor fixes the file
 * name and schema version 1; onCreate runs the create statement and onUpgrade replaces the table.
 */
package me.garbevo.money.h5;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class H5DatabaseHelper extends SQLiteOpenHelper{


    private static final String DB_NAME = "h5.db";

    private static final int VERSION = 1;

    public static ChangeQuickRedirect changeQuickRedirect;

    public H5DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public H5DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public H5DatabaseHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 137,
                new Class[]{SQLiteDatabase.class}, void.class).isSupported) {
            return;
        }
        db.execSQL(H5Table.CREATE_TBL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (PatchProxy.proxy(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this,
                changeQuickRedirect, false, 138, new Class[]{SQLiteDatabase.class, int.class, int.class},
                void.class).isSupported) {
            return;
        }
        // Any upgrade to a higher version drops the table and recreates it empty, so every stored
        // record is lost.
        if(newVersion > oldVersion){
            db.execSQL(H5Table.DEL_TBL);
            db.execSQL(H5Table.CREATE_TBL);
        }
    }

    //数据库表的定义描述
    public class H5Table{
        /**
         * These are compile-time String constants, so they may be static inside this non-static
         * inner class; CREATE_TBL and DEL_TBL are private but the enclosing helper can still read
         * them.
         */
        public static final String TABLE_NAME = "H5lib";

        /**
         * _ID comes from BaseColumns and is the primary key; the three text columns have no
         * uniqueness constraint, so H5DbManager checks for duplicates itself before inserting.
         */
        public class H5Columns implements BaseColumns {
            public static final String NAME = "h5_name";
            public static final String VERSION = "h5_version";
            public static final String URL = "h5_url";
        }

        //创建表
        private static final String CREATE_TBL = "create table if not exists "
                                                 + TABLE_NAME + "("
                                                 + BaseColumns._ID
                                                 + " integer primary key autoincrement,"
                                                 + H5Columns.NAME + "  text, "
                                                 + H5Columns.VERSION + " text,"
                                                 + H5Columns.URL
                                                 + " text)";

        /**
         * Used only by onUpgrade, immediately followed by CREATE_TBL.
         */
        private static final String DEL_TBL = "drop table " + TABLE_NAME;

    }
}
