// Stand-in for the printer vendor's ePOS-Print SDK exception, which can't be had: carries the
// error status that the caller reads back with getErrorStatus().
package com.epson.eposprint;

public class EposException extends Exception {
    public static final int ERR_PARAM = 1;
    public static final int ERR_ILLEGAL = 2;

    private final int errorStatus;

    public EposException(int errorStatus) {
        super("error status " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
