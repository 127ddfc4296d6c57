/*
 * Precomputed doubles based on ln 2 and machine epsilon. EPSILON is ulp(1.0), which is 2^-52, so
 * the roots and inverses come out as 2^-26, 2^-13, 2^26 and 2^13. Each initializer uses constants
 * declared above it.
 */
package mathutil;

final class MathConstants {

    public static final MathConstants INSTANCE = new MathConstants();

    public static final double LN_2 = Math.log(2.0);

    public static final double EPSILON = Math.ulp(1.0);

    public static final double SQRT_EPSILON = Math.sqrt(EPSILON);

    public static final double QUARTER_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);

    public static final double INV_SQRT_EPSILON = 1.0 / SQRT_EPSILON;

    public static final double INV_QUARTER_ROOT_EPSILON = 1.0 / QUARTER_ROOT_EPSILON;

    private MathConstants(){
    }

}
