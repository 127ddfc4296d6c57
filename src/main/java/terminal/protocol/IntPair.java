package terminal.protocol;

import app.codec.HexCodec;

/**
 * used to store 2 integers returned value from a method
 */
public class IntPair {

  /**
   * Both fields are public and mutable. Only second has a getter.
   */
  public int first;
  public int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public int getSecond() {
    return second;
  }

  /**
   * Method to read the status code from the header
   * @throws IllegalArgumentException if the payload is null or shorter than 3 bytes
   */
  public static int parseStatus(byte[] payload) throws IllegalArgumentException{
    // Rejects null and anything shorter than 3 bytes, since the status is at index 2.
    if(payload == null || payload.length < 3) {
      throw new IllegalArgumentException("Payload is too short" + HexCodec.bytesToHex(payload));
    }
    // Returns the third byte unsigned, in the range 0 to 255. Example: 0xFE gives 254.
    return HexCodec.unsignedByte(payload[2]);
  }
}
