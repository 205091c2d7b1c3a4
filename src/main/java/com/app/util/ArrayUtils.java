/*
 * Holds shared zero-length arrays and a binary search over the first size elements of an ascending
 * int array.
 */
package com.app.util;

public final class ArrayUtils {
    static final boolean[] EMPTY_BOOLEANS = new boolean[0];
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        // Returns the match or the complement of the insertion point; searching 5 in [2,4,8] ends
        // with lo at 2 and returns -3.
        return ~lo;
    }
}
