package me.garbevo.money.util;

public class StringSearch {
    private static final boolean IS_DEBUG = false;

	public static int indexOf(String x, String y) {
		return -1;
	}
}
