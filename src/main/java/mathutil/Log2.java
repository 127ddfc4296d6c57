/*
 * Public entry point that exposes the package-private Log2Base.log2 outside the package.
 */
package mathutil;

public final class Log2 extends Log2Base {

    public static double log2(double x) {
        return Log2Base.log2(x);
    }

}
