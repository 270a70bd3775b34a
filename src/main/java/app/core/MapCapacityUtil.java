package app.core;

/**
 * Initial capacity for a hash map that will hold a known number of entries without rehashing.
 */
public final class MapCapacityUtil {
    private MapCapacityUtil() {
    }

    /**
     * Small sizes get one spare slot; larger ones are divided by the 0.75 load factor, and sizes
     * from 2^30 on get Integer.MAX_VALUE.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
