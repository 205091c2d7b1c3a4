// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its database of offers already done.
package me.garbevo.money.yjf.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase database;

    public DbHelper(Context context) {
        super(context, "yjf_offers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE done (ad_id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether the offer may be shown: true while it is not done yet. */
    public static boolean hasRecord(String adId) {
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM done WHERE ad_id = ?", new String[]{adId})) {
            return !cursor.moveToFirst();
        }
    }
}
