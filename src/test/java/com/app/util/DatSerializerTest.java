package com.app.util;

import static org.junit.Assert.assertArrayEquals;

import android.content.ContentValues;

import com.talmetec.report.sdk.tracking.model.DatItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatSerializerTest {

    @Test
    public void bitFieldsAcceptBooleansNumbersAndText() {
        DatItem item = new DatItem();
        item.fileName = "ev";
        item.rawFields = "ev:12 a:bit b:bit c:bit d:bit";
        ContentValues values = new ContentValues();
        values.put("a", 5);
        values.put("b", " TRUE ");
        values.put("c", 0);
        values.put("d", true);

        assertArrayEquals(new byte[]{12, 0, 0b1011}, DatSerializer.serialize(item, values));
    }

    @Test
    public void missingValuesKeepTheLaterFieldsInPlace() {
        DatItem item = new DatItem();
        item.fileName = "ev";
        item.rawFields = "ev:12 a:bit b:int c:short";
        ContentValues values = new ContentValues();
        values.put("c", 7);
        values.put("x", 1);
        values.put("y", 2);

        assertArrayEquals(new byte[]{12, 0, 0, 0, 0, 0, 0, 7, 0}, DatSerializer.serialize(item, values));
    }
}
