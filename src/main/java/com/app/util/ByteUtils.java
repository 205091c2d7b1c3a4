/*
 * Turns numbers into byte arrays in little-endian order, low byte first, and parses hex strings
 * into bytes.
 */
package com.app.util;

public final class ByteUtils {
    public static byte[] shortToBytes(Short s) {
        byte[] b = new byte[2];
        b[1] = (byte) ((s.shortValue() >> 8) & 255);
        b[0] = (byte) (s.shortValue() & 255);
        return b;
    }

    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        // Example: 0x01020304 gives [0x04, 0x03, 0x02, 0x01].
        b[3] = (byte) (value >> 24);
        b[2] = (byte) (value >> 16);
        b[1] = (byte) (value >> 8);
        b[0] = (byte) (value & 255);
        return b;
    }

    public static byte[] byteToBytes(byte b) {
        return new byte[]{b};
    }

    public static byte[] longToBytes(long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = Long.valueOf(255 & l).byteValue();
            l >>= 8;
        }
        return b;
    }

    /**
     * Null or blank input gives an empty array. Each pair of hex digits becomes one byte, an odd
     * final digit is dropped, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length() / 2; i++) {
            int i2 = i * 2;
            bytes[i] = (byte) Integer.parseInt(hex.substring(i2, i2 + 2), 16);
        }
        return bytes;
    }
}
