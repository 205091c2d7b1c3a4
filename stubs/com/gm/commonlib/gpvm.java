// Stand-in for the game module's native request signer (library "native-gamesdk", which can't be had):
// the signature of a request body, here the MD5 hex of its first `length` characters.
package com.gm.commonlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class gpvm {
    public static String stringFromJNI(String content, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(content.substring(0, length).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
