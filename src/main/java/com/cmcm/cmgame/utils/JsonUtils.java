package com.cmcm.cmgame.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The parsed value, or null when the text is no such JSON.
     */
    public static <T> T fromJson(TypeToken<T> typeToken, String json) {
        try {
            return new Gson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
