// Stand-in for the printer vendor's ePOS-Print SDK listener of the PaperNearEnd event, which can't be had.
package com.epson.eposprint;

public interface PaperNearEndEventListener {
    void onPaperNearEndEvent(String deviceName);
}
