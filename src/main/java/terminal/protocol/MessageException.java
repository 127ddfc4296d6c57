/*
 * Unchecked error for a message that cannot be parsed. It can carry the offending bytes, and
 * getData returns null when none were given.
 */
package terminal.protocol;

public class MessageException extends RuntimeException {
  private byte[] data;

  public MessageException(String error) {
    super(error);
  }

  public MessageException(String message, byte[] data) {
    super(message);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
