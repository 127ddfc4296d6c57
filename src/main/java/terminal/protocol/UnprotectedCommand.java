/*
 * Value object for one unprotected command: a command type, its data as a Base64 string and a
 * timeout. equals and hashCode compare all three fields, so two commands with the same content are
 * interchangeable, for example as map keys.
 */
package terminal.protocol;

import android.util.Base64;

import app.codec.HexCodec;

public class UnprotectedCommand {
  private UnprotectedCommandType mType;
  private String mCommandData;//sent encoded in Base64
  private int mAppTimeout;

  public static enum UnprotectedCommandType {
    /**
     * Each constant carries a snake_case string that getValue returns.
     */
    CardStatus("card_status"), CardWait("card_wait"), DisplayInsertCard("display_text_insert_card"), DisplayPleaseWait("display_text_please_wait"), DisplayTxAborted("display_text_tx_aborted"), EnterProtectedSession("enter_protected_session"), InitTransaction("init");

    private final String value;

    UnprotectedCommandType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public UnprotectedCommand(UnprotectedCommandType type, String commandData, int appTimeout) {
    mType = type;
    mCommandData = commandData;
    mAppTimeout = appTimeout;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    UnprotectedCommand that = (UnprotectedCommand) o;

    if (mAppTimeout != that.mAppTimeout) return false;
    // equals and hashCode dereference the type and the command data, so neither may be null.
    if (!mCommandData.equals(that.mCommandData)) return false;
    return mType == that.mType;
  }

  @Override
  public int hashCode() {
    int result = mType.hashCode();
    result = 31 * result + mCommandData.hashCode();
    result = 31 * result + mAppTimeout;
    return result;
  }

  @Override
  public String toString() {
    // toString decodes the Base64 data and shows it as hex, so mCommandData must be valid Base64
    // or Base64.decode throws IllegalArgumentException.
    return "UnprotectedCommand{" +
        "mType='" + mType + '\'' +
        ", mCommandData='" + HexCodec.bytesToHexString(Base64.decode(mCommandData, Base64.DEFAULT), false) + '\'' +
        ", mAppTimeout='" + mAppTimeout + '\'' +
        '}';
  }

  public int getAppTimeout() {
    return mAppTimeout;
  }

  public String getCommandData() {
    return mCommandData;
  }

  public UnprotectedCommandType getCommandType() {
    return mType;
  }
}
