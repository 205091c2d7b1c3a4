package me.garbevo.money.util;

/** The old screens' name for the app's preference helper. */
public class PrefsUtil extends SharedPrefsHelper {
}
