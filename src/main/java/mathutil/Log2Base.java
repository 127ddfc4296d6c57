/*
 * Computes the base-2 logarithm as ln(x) / ln(2), so log2(8) gives 3 up to rounding.
 */
package mathutil;

class Log2Base extends MathBase {

    public static double log2(double x) {
        return Math.log(x) / MathConstants.LN_2;
    }
}
