/*
 * Returns pseudo-random ints in the half-open range [floor, ceil), using a new Random on each
 * call, with 0 as the fallback for invalid bounds.
 */
package com.cmcm.cmgame.utils;

import java.util.Random;

public class RandomUtils {
    public static int randomBelow(int ceil) {
        // randomBelow(5) yields 0 to 4; a ceil below 1 gives 0.
        if (ceil < 1) {
            return 0;
        }
        return randomInRange(0, ceil);
    }

    public static int randomInRange(int floor, int ceil) {
        int out = 0;
        // A negative floor, or floor >= ceil, gives 0. For example, (3, 7) gives 3 + nextInt(4),
        // so a value from 3 to 6.
        if (floor >= 0) {
            if (floor >= ceil) {
                return 0;
            }
            out = floor + new Random().nextInt(ceil - floor);
        }
        return out;
    }
}
