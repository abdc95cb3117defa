// Stand-in for the printer vendor's ePOS2 SDK listener of a print job's answer, which can't be had.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
