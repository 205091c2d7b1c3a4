/*
 * Null-safe equality: identical references, two nulls included, are equal; otherwise a.equals(b)
 * decides.
 */
package com.app.util;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
