/*
 * Two static helpers: decoding a byte buffer into a JSONObject, and literal, non-regex substring
 * replacement.
 */
package me.garbevo.money.yjf.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Decodes with the platform default charset; null input gives null, and text that is not valid
     * JSON gives null after the parse error is logged.
     */
    public static JSONObject Bytes2Json(byte[] buf) {
        JSONObject jsonObject = null;
        if (buf != null) {
            String json = new String(buf);
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                Logger.error("[ERR]", "JSONObject: " + e);
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    public static String replace(String source, String oldString, String newString) {
        StringBuffer output = new StringBuffer();
        int lengthOfSource = source.length();
        int lengthOfold = oldString.length();
        int posStart = 0;
        int pos;
        // Matches are found left to right without overlap: replace("aXbX", "X", "-") appends "a-"
        // then "b-", posStart ends at 4, equal to the length, so nothing follows and the result is
        // "a-b-".
        while ((pos = source.indexOf(oldString, posStart)) >= 0) {
            output.append(source.substring(posStart, pos));
            output.append(newString);
            posStart = pos + lengthOfold;
        }
        if (posStart < lengthOfSource) {
            output.append(source.substring(posStart));
        }
        return output.toString();
    }

}
