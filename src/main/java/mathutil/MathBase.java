/*
 * Empty, package-private class that Log2Base extends.
 */
package mathutil;

class MathBase {
}
