/*
 * Declares one string-to-string hashing operation for interchangeable implementations.
 */
package hashing;

public interface Hasher {
  String hash(String data);
}
