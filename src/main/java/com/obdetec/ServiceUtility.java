package com.obdetec;

import java.util.Random;

public final class ServiceUtility {

    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randInt(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }
}
