// Stand-in for the printer vendor's ePOS-Print SDK listener of the PaperOk event, which can't be had.
package com.epson.eposprint;

public interface PaperOkEventListener {
    void onPaperOkEvent(String deviceName);
}
