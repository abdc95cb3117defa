// Stand-in for the printer vendor's ePOS2 SDK exception, which can't be had: carries the error
// status that the caller reads back with getErrorStatus().
package com.epson.epos2;

public class Epos2Exception extends Exception {
    public static final int ERR_PARAM = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_ILLEGAL = 3;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("error status " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
