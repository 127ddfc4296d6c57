// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2.printer;

/**
 * The printer's state when it was asked. The stand-in printer is online, has paper, its cover is
 * closed and it runs on mains power.
 */
public class PrinterStatusInfo {

    /** Battery level of a printer on mains power. */
    public static final int BATTERY_LEVEL_FULL = 6;

    private final int connection;

    PrinterStatusInfo(int connection) {
        this.connection = connection;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return connection;
    }

    public int getCoverOpen() {
        return Printer.FALSE;
    }

    /** 0 = paper OK. */
    public int getPaper() {
        return 0;
    }

    public int getPaperFeed() {
        return Printer.FALSE;
    }

    /** 0 = the panel switch is off. */
    public int getPanelSwitch() {
        return 0;
    }

    /** 0 = no error. */
    public int getErrorStatus() {
        return 0;
    }

    /** -1 = no recoverable error. */
    public int getAutoRecoverError() {
        return -1;
    }

    public int getBatteryLevel() {
        return BATTERY_LEVEL_FULL;
    }

    @Override
    public String toString() {
        return "PrinterStatusInfo{connection=" + connection + "}";
    }
}
