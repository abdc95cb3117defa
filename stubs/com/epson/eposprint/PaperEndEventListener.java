// Stand-in for the printer vendor's ePOS-Print SDK listener of the PaperEnd event, which can't be had.
package com.epson.eposprint;

public interface PaperEndEventListener {
    void onPaperEndEvent(String deviceName);
}
