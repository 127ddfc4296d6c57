package util.random;

import java.util.Random;

/** One Random for each thread. */
public final class ImplStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
