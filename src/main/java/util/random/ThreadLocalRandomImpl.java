/*
 * Returns the Random held by its private ImplStorage; each instance has its own storage.
 */
package util.random;

import java.util.Random;

public final class ThreadLocalRandomImpl extends RandomImplBase {

  private final ImplStorage implStorage = new ImplStorage();

  @Override
  public Random getRandom() {
    return implStorage.get();
  }
}
