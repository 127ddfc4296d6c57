package util.random;

import java.io.Serializable;

public abstract class RandomBase {
    public abstract int nextBits();

    /**
     * The class of default pseudo-random number generator.
     * It uses the [defaultImpl].
     */
    public static final class RandomDefault extends RandomBase implements Serializable {
        /**
         * Every call goes to the shared defaultImpl, so Default and getDefaultImpl() draw from the
         * same source.
         */
        @Override
        public int nextBits() {
            return getDefaultImpl().nextBits();
        }

        /**
         * Private, so Default stays the only instance.
         */
        private RandomDefault() {
        }
    }

    /**
     * The default pseudo-random number generator.
     */
    public static final RandomDefault Default = new RandomDefault();

    /**
     * Set once when the class loads and never replaced.
     */
    private static final RandomBase defaultImpl = new ThreadLocalRandomImpl();

    public static final RandomBase getDefaultImpl() {
        return defaultImpl;
    }
}
