package me.garbevo.money.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Escapes a value for use inside a URL query. */
public class StringEscaper {
    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
