// Stand-in for the printer vendor's EpsonIo SDK exception, which can't be had: carries the status
// that the caller reads back with getStatus().
package com.epson.epsonio;

public class EpsonIoException extends Exception {
    public static final int ERR_ILLEGAL = 1;

    private final int status;

    public EpsonIoException(int status) {
        super("status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
