/*
 * Maps an input to a future of its output, and may throw.
 */
package futures;

@FunctionalInterface
public interface AsyncFunction<I, O> {
    u6.a_2<O> apply(I input) throws Exception;
}
