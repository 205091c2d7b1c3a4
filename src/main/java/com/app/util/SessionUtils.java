/*
 * Makes session ids and turns ampersand-separated key=value strings into ContentValues.
 */
package com.app.util;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Random;

public final class SessionUtils {
    private static String randomDigits() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 6) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * The id is the current time in milliseconds followed by six random decimal digits, so 123 and
     * 045120 give 123045120.
     */
    public static String createSessionId() {
        String sid = System.currentTimeMillis() + randomDigits();
        Logger2.debug("产生sessionid:" + sid);
        return sid;
    }

    /**
     * Returns null for empty input or input with no '='. A pair without a value maps to an empty
     * string, text after a second '=' in one pair is dropped, and a repeated key keeps its last
     * value.
     */
    public static ContentValues parseToContentValues(String data) {
        if (TextUtils.isEmpty(data) || !data.contains("=")) {
            return null;
        }
        Logger2.debug("转换数据：" + data);
        ContentValues contentValues = new ContentValues();
        String[] dataString = data.split("&");
        for (int i = 0; i < dataString.length; i++) {
            String[] valueString = dataString[i].split("=");
            if (valueString.length > 1) {
                contentValues.put(valueString[0], valueString[1]);
            } else {
                contentValues.put(valueString[0], "");
            }
        }
        return contentValues;
    }
}
