/*
 * Accepts or rejects items of type T and supplies one such item.
 */
package app.contract2;

public interface ItemFilter<T> {
    boolean accepts(T item);
    T getItem();
}
