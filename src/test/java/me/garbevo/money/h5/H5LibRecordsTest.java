package me.garbevo.money.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5LibRecordsTest {

    @Test
    public void libsAreRecordedOnceAndSharedByBothHalves() {
        Context context = RuntimeEnvironment.getApplication();
        H5DbManager web = H5DbManager.getInstance(context);
        me.garbevo.money.h5db.H5DbManager splash = me.garbevo.money.h5db.H5DbManager.getInstance(context);

        assertTrue(web.insertRecord("vue", "2.6", "lib/vue.js"));
        assertTrue(splash.isLibSaved("vue", "2.6", "lib/vue.js"));
        assertFalse(splash.isLibSaved("vue", "2.7", "lib/vue.js"));

        assertTrue(splash.saveLib("axios", null, "lib/axios.js"));
        assertTrue(web.recordExists("axios", null, "lib/axios.js"));
        assertTrue(splash.isLibSaved("axios", null, "lib/axios.js"));

        // a repeated import adds no row, and incomplete records are refused
        assertTrue(web.insertRecord("jquery", "3", "lib/jquery.js"));
        assertTrue(web.insertRecord("jquery", "3", "lib/jquery.js"));
        assertFalse(web.insertRecord("", "3", "lib/jquery.js"));
        assertFalse(web.insertRecord("jquery", "3", null));
        try (Cursor cursor = new H5DatabaseHelper(context).getReadableDatabase()
                .rawQuery("select count(*) from H5lib where h5_name = ?", new String[]{"jquery"})) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
