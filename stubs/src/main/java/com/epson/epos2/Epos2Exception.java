// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2;

public class Epos2Exception extends Exception {

    public static final int ERR_PARAM = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_ILLEGAL = 5;
    public static final int ERR_PROCESSING = 6;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("Epos2 error " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
