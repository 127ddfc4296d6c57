/*
 * Holds a read-only snapshot of a card reader's identity and state: device id, battery level,
 * serial number, firmware versions in text and numeric form, name, reader type and connection
 * mode. Every value is set once by the constructor and only read back through getters, since no
 * setter exists, so a new reading needs a new instance.
 */
package app.cardreader2;

import app.device.Device;

public class CardReaderDeviceInfo {
    /**
     * Stored and printed by toString, but no getter returns it, so the device id cannot be read
     * back from an instance.
     */
    private Device.DeviceId mDeviceId;
    private int mBatteryLevel;
    private String mSerialNumber;
    private String mFirmwareVersionString;
    /**
     * Boxed Integer, so unlike the int battery level it may hold null, and callers that unbox it
     * must check first; the same holds for the base firmware version below.
     */
    private Integer mFirmwareVersionInt;
    private Integer mBaseFirmwareVersion;
    private String mDeviceName;
    private ConnectionMode mConnectionMode;
    private ReaderInfo.ReaderType mReaderType;

    /**
     * Copies each argument straight into its field without checks, so null strings, types or modes
     * pass through unchanged.
     */
    public CardReaderDeviceInfo(Device.DeviceId deviceId, int batteryLevel, String serialNumber,
                                String firmwareVersionString, Integer firmwareVersionInt,
                                Integer baseFirmwareVersion, String deviceName, ReaderInfo.ReaderType readerType,
                                ConnectionMode connectionMode) {
        this.mDeviceId = deviceId;
        this.mBatteryLevel = batteryLevel;
        this.mSerialNumber = serialNumber;
        this.mFirmwareVersionString = firmwareVersionString;
        this.mFirmwareVersionInt = firmwareVersionInt;
        this.mBaseFirmwareVersion = baseFirmwareVersion;
        this.mDeviceName = deviceName;
        this.mReaderType = readerType;
        this.mConnectionMode = connectionMode;
    }

    public Integer getBaseFirmwareVersion() {
        return mBaseFirmwareVersion;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public Integer getFirmwareVersionInt() {
        return mFirmwareVersionInt;
    }

    public String getFirmwareVersionString() {
        return mFirmwareVersionString;
    }

    public ReaderInfo.ReaderType getReaderType() {
        return mReaderType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null values print as null.
        return "CardReaderDeviceInfo{" +
                "mDeviceId=" + mDeviceId +
                ", mBatteryLevel=" + mBatteryLevel +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mFirmwareVersionString='" + mFirmwareVersionString + '\'' +
                ", mFirmwareVersionInt=" + mFirmwareVersionInt +
                ", mBaseFirmwareVersion=" + mBaseFirmwareVersion +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mReaderType=" + mReaderType +
                ", mConnectionMode=" + mConnectionMode +
                '}';
    }
}
