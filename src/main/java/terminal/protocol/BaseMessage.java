/*
 * Parses one framed terminal message: an STX byte, a frame length, a sequence number, a module and
 * command id (or a random server number when protected), a payload, a big-endian CRC16 and an ETX
 * byte. The constructor runs its checks in a fixed order (STX, ETX position, header fields,
 * payload copy, status words, CRC) and throws MessageException at the first failure. An object
 * that was built has therefore passed all of them. isEtxAt is also used by PinPlusDeviceInfo. The
 * predicates classify a message by module id, command id and its 16-bit status words.
 */
package terminal.protocol;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.codec.Crc16;
import app.logging.Log;
import app.bytes.ByteUtils;

public class BaseMessage {
  private int mLength;
  private int mSequenceNumber;
  private int mModuleId;
  private int mCommandId;
  private final byte[] mPayload;
  private final byte[] mBytes;
  private int mProtocolStatus;
  private int mCommandStatus;
  private Crc16 mCRC16;
  private int mRandomServerNumber;
  private final boolean mIsProtectedMessage;

  /**
   * The received CRC is the two bytes right after the data, at index 4 + dataLength, plus 5 for
   * protected frames. For an unprotected frame with dataLength 6 they are bytes 10 and 11, read
   * big-endian and masked to 0..0xFFFF before the comparison.
   */
  public static boolean verifyCrc(long crcValue, byte[] inputData, int dataLength, boolean isProtected) {
    int offset = isProtected ? 5 : 0;
    int crcLength = 2;
    byte[] crcBytes = new byte[crcLength];
    System.arraycopy(inputData, 1 + 3 + dataLength + offset, crcBytes, 0, 2);
    ByteBuffer bb = ByteBuffer.wrap(crcBytes);
    long givenCrcValue = 0xffff & bb.getShort();
    if (crcValue != givenCrcValue) {
      Log.debug("CRC Mismatch: Calculated" + Long.toHexString(crcValue) + " Received " + Integer.toHexString((int) (givenCrcValue)));
      return false;
    }
    return true;
  }

  /**
   * Clears the top two bits of the first length byte in the caller's own array, then reads both
   * bytes as one big-endian number. For 0xC1 0x05 the result is 0x01 * 256 + 5 = 261.
   */
  public static int parseLength(byte[] bytes) {
    bytes[0] = (byte) (bytes[0] & ~(1 << 7));
    bytes[0] = (byte) (bytes[0] & ~(1 << 6));

    int length = ByteUtils.unsigned(bytes[0]) * 256 + ByteUtils.unsigned(bytes[1]);

    return length;
  }

  public static boolean hasStx(byte[] bytes) {
    return bytes[0] == 2;
  }

  public BaseMessage(byte[] bytes, boolean isEscaped) {
    if (bytes == null || bytes.length == 0) {
      throw new MessageException("Empty message");
    }
    // Protection is detected before unescaping. A protected frame carries 4 random-number bytes
    // that the CRC range below must include.
    mIsProtectedMessage = ByteUtils.isProtected(bytes, isEscaped);
    int randomServerNumberLength = mIsProtectedMessage ? 4 : 0;
    int moduleIdIndex = 4;
    int sequenceNumberIndex = 3;
    mBytes = isEscaped ? bytes : ByteUtils.unescape(bytes);
    if (!hasStx(mBytes)) {
      throw new MessageException("No STX found.");
    }
    // From here on mLength is the payload length, which fixes where the payload ends and where the
    // CRC and ETX must sit.
    mLength = ByteUtils.frameLength(mBytes);
    if (!isEtxAt(mBytes, mLength, mIsProtectedMessage)) {
      throw new MessageException("Length mismatch. Expected ETX at : " + '1' + mLength + '2');
    }
    mSequenceNumber = ByteUtils.unsigned(mBytes[sequenceNumberIndex]);
    // In a protected frame byte 4 holds the random server number, so module and command ids stay 0
    // and the id-based predicates below are false.
    if (mIsProtectedMessage) {
      mRandomServerNumber = ByteUtils.unsigned(mBytes[moduleIdIndex]);
    } else {
      mModuleId = ByteUtils.unsigned(mBytes[moduleIdIndex]);
      mCommandId = ByteUtils.unsigned(mBytes[moduleIdIndex + 1]);
    }
    mPayload = new byte[mLength];
    // The payload is the mLength bytes starting at index 4, right after the sequence number.
    System.arraycopy(mBytes, 4, mPayload, 0, mLength);
    // Both status words are big-endian from payload bytes 2 and 3. The command status is read only
    // when the payload has at least 4 bytes.
    if (isProtocolStatusResponse()) {
      mProtocolStatus = ByteUtils.unsigned(mPayload[2]) * 256 + ByteUtils.unsigned(mPayload[3]);
    } else if (mLength > 3) {
      mCommandStatus = ByteUtils.unsigned(mPayload[2]) * 256 + ByteUtils.unsigned(mPayload[3]);
    }
    // The CRC count is 3 + mLength, or mLength + 8 when protected. With mLength 6 unprotected,
    // bytes 1 to 9 are hashed and the CRC sits at bytes 10 and 11.
    mCRC16 = new Crc16();
    // CRC covers everything after STX up to the byte before the CRC itself
    mCRC16.update(mBytes, 1, sequenceNumberIndex + (mIsProtectedMessage ? 1 : 0) + (mLength) + randomServerNumberLength);

    int endOfMessageIndex = mLength;
    if (!verifyCrc(mCRC16.getValue(), mBytes, endOfMessageIndex, mIsProtectedMessage)) {
      throw new MessageException("CRC16 mismatch");
    }
  }

  public static boolean isEtxAt(byte bytes[], int length, boolean isProtected) {
    // ETX follows the 4 header bytes, the optional 5 protected bytes, the payload and the 2 CRC
    // bytes, so for length 6 unprotected it must be at index 12. A frame too short to reach that
    // index throws instead of returning false.
    int etxExpectedAt = 4 + (isProtected ? 5 : 0) + length + 2;
    if (etxExpectedAt >= bytes.length) {
      throw new MessageException("Message Underrun. Expected ETX position: " + etxExpectedAt + ", message length: " + bytes.length);
    }

    if (bytes[etxExpectedAt] != 0x03) {
      return false;
    }
    return true;
  }

  public int getDataLength() {
    return mBytes.length - 1 - 2 - 1; // message length minus STX minus length minus ETX
  }

  @Override
  public String toString() {
    return "BaseMessage{" + "mLength=" + mLength + ", mSequenceNumber=" + mSequenceNumber + ", mModuleId=" + mModuleId + ", mCommandId=" + mCommandId + ", mCRC16=" + mCRC16 + ", mPayload=" + Arrays.toString(mPayload) + ", mBytes=" + Arrays.toString(mBytes) + ", mProtocolStatus=" + mProtocolStatus + ", mCommandStatus=" + mCommandStatus + ", mRandomServerNumber=" + mRandomServerNumber + ", mIsProtectedMessage=" + mIsProtectedMessage + '}';
  }

  public int getCommandId() {
    return mCommandId;
  }

  public int getModuleId() {
    return mModuleId;
  }

  public byte[] getPayload() {
    return mPayload;
  }

  public int getRandomServerNumber() {
    return mRandomServerNumber;
  }

  public int getSequenceNumber() {
    return mSequenceNumber;
  }

  public boolean isProtocolStatusResponse() {
    // Protocol status responses come from module 0x80 with command 0x01, and only these fill
    // mProtocolStatus.
    return mModuleId == 0x80 && mCommandId == 0x01;
  }

  public boolean isModuleStatus() {
    return mCommandId == 0 && mModuleId == 0x80;
  }

  public boolean isTransactionCommand() {
    return mModuleId == 2 && mCommandId == 9;
  }

  public boolean isProtocolStatusOk() {
    return isProtocolStatusResponse() && mProtocolStatus == 0;
  }

  public boolean isProtocolStatusError() {
    return isProtocolStatusResponse() && mProtocolStatus == 0xfff8; // -8
  }

  /**
   * Status words are compared as unsigned 16-bit values, so negative codes appear in two's
   * complement: 0xff4d is 65536 - 179.
   */
  public boolean isCommandStatusRejected() {
    return mCommandStatus == 0xff4d; // -179
  }

  public boolean isModuleStatusReady() {
    // 0xFF25 is -219 as a signed 16-bit value.
    return isModuleStatus() && mCommandStatus == 0xFF25;
  }

  public boolean isUnprotectedSecondary() {
    return !mIsProtectedMessage && mModuleId == 0x81;
  }

  public boolean isProtected() {
    return mIsProtectedMessage;
  }

  public boolean isSpecialCommandStatus() {
    // 0xFFFB is -5 as a signed 16-bit value. Only transaction commands (module 2, command 9) can
    // match.
    return isTransactionCommand() && (mCommandStatus == 0xFFFB || mCommandStatus == 0xff4d);
  }
}
