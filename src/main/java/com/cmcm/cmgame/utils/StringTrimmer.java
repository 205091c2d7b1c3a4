/*
 * Strips trailing characters that belong to a given set, scanning back to the last character
 * outside it.
 */
package com.cmcm.cmgame.utils;

public class StringTrimmer {
    public static String trimTrailing(String text, char[] trimChars) {
        for (int length = text.length() - 1; length >= 0; length--) {
            if (!containsChar(text.charAt(length), trimChars)) {
                return text.substring(0, length + 1);
            }
        }
        // Reached for empty text or when all characters are in the set: ("//", {'/'}) gives "".
        return "";
    }

    private static boolean containsChar(char c, char[] chars) {
        for (char candidate : chars) {
            if (c == candidate) {
                return true;
            }
        }
        return false;
    }
}
