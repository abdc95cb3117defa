// Stand-in for the printer vendor's ePOS2 SDK listener of printer status changes, which can't be
// had.
package com.epson.epos2.printer;

public interface StatusChangeListener {
    void onPtrStatusChange(Printer printerObj, int eventType);
}
