/*
 * Wraps one shared Gson instance for converting between JSON strings and objects. It returns null
 * instead of throwing when a conversion fails.
 */
package me.garbevo.money.util;

import com.google.gson.Gson;

/*
* gson工具类
*/

public class JsonUtil {

    private static Gson gson = new Gson();

    private JsonUtil() {

    }

    /**
     * Returns null for malformed JSON, and also for empty input, which Gson reads as null.
     */
    public static <T extends Object> T parseObject(String json, Class<T> clazz) {
        if (gson == null) {
            gson = new Gson();
        }
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String toJSONString(Object o) {
        if (gson == null) {
            gson = new Gson();
        }
        String result = null;
        try {
            result = gson.toJson(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
