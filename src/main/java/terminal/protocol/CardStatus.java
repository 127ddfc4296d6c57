/*
 * Reads a card status response from fixed offsets of its raw bytes. Bytes 6 and 7 form the
 * response status, and bits of byte 8 flag card properties, so the array must hold at least 9
 * bytes.
 */
package terminal.protocol;

import app.bytes.ByteUtils;
import app.codec.HexCodec;

public class CardStatus {
  private boolean mResponseStatusOk;
  private boolean mChipCardAvailable;
  private boolean mMagneticStripeSource;
  private boolean mChipSource;

  private boolean mTrack1Available;
  private boolean mTrack2Available;
  private boolean mTrack3Available;
  private boolean mCardMute;

  final private int mCardAvailableMask = 1;
  final private int mTrack3AvailableMask = 1 << 2;
  final private int mTrack2AvailableMask = 1 << 3;
  final private int mTrack1AvailableMask = 1 << 4;
  final private int mChipSourceMask = 1 << 6;
  final private int mMagneticStripeSourceMask = 1 << 7;

  public CardStatus(byte[] data) {
    HexCodec.bytesToHexString(new byte[]{data[6], data[7]}, false);
    // A status of 0x00 0x00 means OK, while 0xFF 0xD5 marks a mute card; for the mute check the
    // bytes are compared as unsigned values.
    mResponseStatusOk = data[6] == 0 && data[7] == 0;
    mCardMute = ByteUtils.unsigned(data[6]) == 0xff && ByteUtils.unsigned(data[7]) == 0xd5;
    // Bit 0 signals an available card, bit 6 a chip source and bit 7 a magnetic stripe source. For
    // byte 0x41 the card is available and comes from the chip, and the stripe flag is false.
    mChipCardAvailable = (data[8] & mCardAvailableMask) == mCardAvailableMask;
    mChipSource = (data[8] & mChipSourceMask) == mChipSourceMask;
    mMagneticStripeSource = (data[8] & mMagneticStripeSourceMask) == mMagneticStripeSourceMask;
  }

  @Override
  public String toString() {
    return "CardStatus{" + "mResponseStatusOk=" + mResponseStatusOk + ", mChipCardAvailable=" + mChipCardAvailable + ", mMagneticStripeSource=" + mMagneticStripeSource + ", mChipSource=" + mChipSource + ", mTrack1Available=" + mTrack1Available + ", mTrack2Available=" + mTrack2Available + ", mTrack3Available=" + mTrack3Available + ", mCardMute=" + mCardMute + ", mCardAvailableMask=" + mCardAvailableMask + ", mTrack3AvailableMask=" + mTrack3AvailableMask + ", mTrack2AvailableMask=" + mTrack2AvailableMask + ", mTrack1AvailableMask=" + mTrack1AvailableMask + ", mChipSourceMask=" + mChipSourceMask + ", mMagneticStripeSourceMask=" + mMagneticStripeSourceMask + '}';
  }

  public boolean isChipCardAvailable() {
    return mChipCardAvailable;
  }

  public boolean isResponseStatusOk() {
    return mResponseStatusOk;
  }
}
