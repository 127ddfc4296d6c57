// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2.discovery;

/**
 * A device found on the network.
 */
public class DeviceInfo {

    private final int deviceType;
    private final String deviceName;
    private final String target;

    public DeviceInfo(int deviceType, String deviceName, String target) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.target = target;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getTarget() {
        return target;
    }
}
