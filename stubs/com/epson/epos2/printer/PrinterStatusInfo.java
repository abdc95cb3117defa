// Stand-in for the printer vendor's ePOS2 SDK printer status, which can't be had: whether the
// printer is connected.
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    private final int connection;

    public PrinterStatusInfo(int connection) {
        this.connection = connection;
    }

    /**
     * The SDK's status also reports online, cover and paper state. Only connection exists here.
     */
    public int getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return "connection=" + connection;
    }
}
