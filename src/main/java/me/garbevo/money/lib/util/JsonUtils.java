package me.garbevo.money.lib.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson reading and writing of the old API's entities; a Jackson @JsonProperty names its field. */
public class JsonUtils {
	private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
		JsonProperty property = field.getAnnotation(JsonProperty.class);
		return property != null ? property.value() : FieldNamingPolicy.IDENTITY.translateName(field);
	}).create();

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			LogUtils.e("JsonUtils", e.getMessage());
			return null;
		}
	}

	public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
		} catch (RuntimeException e) {
			LogUtils.e("JsonUtils", e.getMessage());
			return null;
		}
	}

	public static String toJSONString(Object object) {
		return gson.toJson(object);
	}
}
