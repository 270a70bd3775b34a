/*
 * Gives each thread its own Random, created the first time that thread calls get.
 */
package app.core;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal<Random> {
    @Override // java.lang.ThreadLocal
    public final Random initialValue() {
        return new Random();
    }
}
