/*
 * Hashes a string to the decimal text of its hashCode value.
 */
package hashing;

public class StringHasher implements Hasher {
  @Override
  public String hash(String data) {
    return String.valueOf(data.hashCode());
  }
}
