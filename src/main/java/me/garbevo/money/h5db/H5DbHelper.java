/*
 * Creates and versions a SQLite file holding one table of library records, each a name, version
 * and URL string under an autoincrement id. The nested H5Table class keeps the table name, column
 * names and the create and drop statements, so the manager class builds its queries from the same
 * constants. Callers normally use the one-argument constructor, which fixes the file name and
 * schema version. Raising VERSION makes onUpgrade rebuild the table.
 */
package me.garbevo.money.h5db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class H5DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "h5.db";
    private static final int VERSION = 1;

    public H5DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(H5DbHelper.H5Table.CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Rows are not migrated: dropping first loses every stored library record, and they
            // come back only as later save passes re-insert them.
            db.execSQL(H5Table.DEL_TBL);
            db.execSQL(H5Table.CREATE_TBL);
        }
    }

    public H5DbHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    public H5DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public class H5Table {
        public static final String TABLE_NAME = "H5lib";
        private static final String CREATE_TBL = "create table if not exists "
                + H5DbHelper.H5Table.TABLE_NAME + "(" + H5DbHelper.H5Table.Columns._ID + " integer primary key autoincrement,"
                + H5DbHelper.H5Table.Columns.NAME + "  text, " + H5DbHelper.H5Table.Columns.VERSION + " text,"
                + H5DbHelper.H5Table.Columns.URL + " text" + ")";
        private static final String DEL_TBL = "drop table " + H5DbHelper.H5Table.TABLE_NAME;

        public class Columns implements BaseColumns {
            public static final String NAME = "h5_name";
            public static final String VERSION = "h5_version";
            public static final String URL = "h5_url";
        }
    }

}
