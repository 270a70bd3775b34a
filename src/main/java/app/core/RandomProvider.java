/*
 * Returns whatever Random threadLocal.get() yields for the calling thread.
 */
package app.core;

import java.util.Random;

public final class RandomProvider extends RandomSource {
  public final RandomThreadLocal threadLocal = new RandomThreadLocal();

  @Override
  public final Random random() {
    return (Random) threadLocal.get();
  }
}
