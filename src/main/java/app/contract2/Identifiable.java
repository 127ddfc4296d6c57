/*
 * Declares a string id that implementing objects expose.
 */
package app.contract2;

public interface Identifiable {
    String getId();
}
