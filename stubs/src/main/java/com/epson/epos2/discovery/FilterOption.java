// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2.discovery;

public class FilterOption {

    private int deviceType;
    private int deviceModel;
    private int portType;
    private int epsonFilter;
    private String broadcast;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    int getDeviceType() {
        return deviceType;
    }
}
