package util.random;

import java.util.Random;

/** A RandomBase that draws its bits from a java.util.Random. */
public abstract class RandomImplBase extends RandomBase {
    public abstract Random getRandom();

    @Override
    public int nextBits() {
        return getRandom().nextInt();
    }
}
