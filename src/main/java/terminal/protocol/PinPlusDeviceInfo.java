/*
 * Decodes a reader's device info response into raw TLV fields and turns them into a
 * CardReaderDeviceInfo. Parsing happens once, in the constructor. The frame is length-checked,
 * unescaped when it does not start with STX, rejected if protected and checked for ETX with
 * BaseMessage.isEtxAt. The bytes between an 8-byte header and a 3-byte trailer are then split into
 * TLVs. Known TLVs, matched against 0xC1 to 0xCE, are stored in fields. The getters and
 * toTerminalInfo read those fields, and a field whose TLV was absent stays null.
 */
package terminal.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.cardreader.DeviceUtils;
import app.cardreader2.CardReaderDeviceInfo;
import app.cardreader2.ReaderParameters;
import app.cardreader2.ReaderResponse;
import app.device.Device;
import app.tlv.TlvObject;
import app.tlv.TlvParser;
import app.logging.Log;
import app.bytes.ByteUtils;

public class PinPlusDeviceInfo {
  /**
   * Holds TLV 0xC1. toTerminalInfo turns it into both a dotted-hex and an integer software
   * version.
   */
  private byte[] mSvppSoftwareVersion;
  /**
   * Holds TLV 0xCE. It is reported as the base version only for air readers.
   */
  private byte[] mBaseFirmwareVersion;
  private byte[] mEmvl1KernelVersion;
  private byte[] mEmvl2KernelVersion;
  private byte[] mEmvCfg; // TLV tag 0xC4
  private byte[] mAtmelSerialNumber;
  /**
   * Holds TLV 0xC6, decoded as UTF-8 text; every other field keeps raw bytes.
   */
  private String mPartNumber;
  /**
   * Holds TLV 0xC7, formatted by formatSerial12 for the device info.
   */
  private byte[] mTerminalSerialNumber;
  private byte[] mDisplayTextVersion; // TLV tag 0xC8
  private byte[] mTrxState; // TLV tag 0xC9
  private byte[] mMaxPayloadSize; // TLV tag 0xCA
  private byte[] mLinkModuleState; // TLV tag 0xCB
  private byte[] mBatteryState; // TLV tag 0xCC
  private byte[] mAutomaticPowerOffTimeout; // TLV tag 0xCD
  private ReaderResponse mReaderResponse;

  public PinPlusDeviceInfo(ReaderResponse response) throws MessageException {
    mReaderResponse = response;
    // Parsing runs during construction, so a MessageException means no object is returned.
    parseMessage(response.getData());
  }

  /**
   * Parses the device info message and stores the values of the contained TLVs (tags 0xC1 to 0xCE).
   *
   * @throws MessageException if the message is too short, protected or has a length mismatch
   */
  private void parseMessage(byte[] message) {
    // 11 bytes is the shortest frame that is parsed, and the rejected bytes are attached to the
    // exception.
    if (message.length < 11) { // discard short messages
      throw new MessageException("Message too short to have meaningful information", message);
    }
    if (message[0] != 2) { // unescape if the message does not start with STX
      message = ByteUtils.unescape(message);
    }
    boolean isProtected = ByteUtils.isProtected(message, true);
    if (isProtected) {
      throw new MessageException("Cannot parse protected message", message);
    }
    int length = ByteUtils.frameLength(message);
    if (!BaseMessage.isEtxAt(message, length, isProtected)) {
      throw new MessageException("Length mismatch. Expected ETX at : " + '1' + length + '2', message);
    }
    // For a 20-byte frame, the header strip keeps bytes 8 to 19 and the trailer strip drops the
    // last 3, leaving 9 TLV bytes. A frame of exactly 11 bytes leaves none and returns with every
    // field null.
    byte[] tlvData = stripTrailer(stripHeader(message));
    if (tlvData.length == 0) {
      return;
    }
    // Unknown tags are ignored, and when a tag repeats, the later TLV overwrites the earlier one.
    for (TlvObject tlv : TlvParser.parse(tlvData)) {
      switch (tlv.checksum()) {
        case 0xC1:
          mSvppSoftwareVersion = tlv.content();
          break;
        case 0xC2:
          mEmvl1KernelVersion = tlv.content();
          break;
        case 0xC3:
          mEmvl2KernelVersion = tlv.content();
          break;
        case 0xC4:
          mEmvCfg = tlv.content();
          break;
        case 0xC5:
          mAtmelSerialNumber = tlv.content();
          break;
        case 0xC6:
          try {
            mPartNumber = new String(tlv.content(), "utf-8");
          } catch (UnsupportedEncodingException e) {
            /* wird nicht auftreten */
            Log.debug("Charset UTF-8 not supported");
          }
          break;
        case 0xC7:
          mTerminalSerialNumber = tlv.content();
          break;
        case 0xC8:
          mDisplayTextVersion = tlv.content();
          break;
        case 0xC9:
          mTrxState = tlv.content();
          break;
        case 0xCA:
          mMaxPayloadSize = tlv.content();
          break;
        case 0xCB:
          mLinkModuleState = tlv.content();
          break;
        case 0xCC:
          mBatteryState = tlv.content();
          break;
        case 0xCD:
          mAutomaticPowerOffTimeout = tlv.content();
          break;
        case 0xCE:
          mBaseFirmwareVersion = tlv.content();
          break;
        default:
          // do nothing
          break;
      }
    }
  }

  @Override
  public String toString() {
    return "PinPlusDeviceInfo{" + "mSvppSoftwareVersion=" + DeviceUtils.bytesToInt(mSvppSoftwareVersion) + ", mBaseFirmwareVersion=" + DeviceUtils.bytesToInt(mBaseFirmwareVersion) + ", mEmvl1KernelVersion=" + Arrays.toString(mEmvl1KernelVersion) + ", mEmvl2KernelVersion=" + Arrays.toString(mEmvl2KernelVersion) + ", mEmvCfg=" + Arrays.toString(mEmvCfg) + ", mAtmelSerialNumber=" + Arrays.toString(mAtmelSerialNumber) + ", mPartNumber='" + mPartNumber + '\'' + ", mTerminalSerialNumber=" + Arrays.toString(mTerminalSerialNumber) + ", mDisplayTextVersion=" + Arrays.toString(mDisplayTextVersion) + ", mTrxState=" + Arrays.toString(mTrxState) + ", mMaxPayloadSize=" + Arrays.toString(mMaxPayloadSize) + ", mLinkModuleState=" + Arrays.toString(mLinkModuleState) + ", mBatteryState=" + Arrays.toString(mBatteryState) + ", mAutomaticPowerOffTimeout=" + Arrays.toString(mAutomaticPowerOffTimeout) + ", mReaderResponse=" + mReaderResponse + '}';
  }

  /**
   * Returns the bytes after the first 8 header bytes.
   */
  private static byte[] stripHeader(byte[] bytes) {
    return Arrays.copyOfRange(bytes, 8, bytes.length);
  }

  /**
   * Returns the bytes without the last 3 bytes.
   */
  private static byte[] stripTrailer(byte[] bytes) {
    return Arrays.copyOfRange(bytes, 0, bytes.length - 3); // skip CRC and ETX
  }

  public int getBatteryState() {
    int batteryState;
    // The first byte is a signed Java byte, so values above 0x7F come back negative. -1 stands for
    // a missing or empty battery TLV.
    if (mBatteryState != null && mBatteryState.length > 0) {
      batteryState = mBatteryState[0];
    } else {
      batteryState = -1;
    }
    return batteryState;
  }

  public CardReaderDeviceInfo toTerminalInfo(ReaderParameters readerParameters) throws MessageException {
    // The reader type decides both the model label and whether the base firmware version is
    // reported; for other types baseVersion is null.
    String readerModel = DeviceUtils.isAirModel(readerParameters.getReaderType()) ? "air" : "pin+";
    Integer baseVersion = DeviceUtils.isAirModel(readerParameters.getReaderType()) ? Integer.valueOf(DeviceUtils.bytesToInt(mBaseFirmwareVersion)) : null;
    CardReaderDeviceInfo deviceInfo = new CardReaderDeviceInfo(Device.DeviceId.ID_SUMUP, getBatteryState(), DeviceUtils.formatSerial12(mTerminalSerialNumber), DeviceUtils.toDottedHex(mSvppSoftwareVersion), DeviceUtils.bytesToInt(mSvppSoftwareVersion), baseVersion, readerModel, readerParameters.getReaderType(), readerParameters.getConnectionMode());
    return deviceInfo;
  }

  public ReaderResponse getReaderResponse() {
    return mReaderResponse;
  }

  public boolean isLinkModuleReady() {
    // Requires the 0xCB TLV to have been present with content; a first byte of 0 means ready.
    return mLinkModuleState[0] == 0;
  }
}
