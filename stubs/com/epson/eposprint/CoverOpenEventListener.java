// Stand-in for the printer vendor's ePOS-Print SDK listener of the CoverOpen event, which can't be had.
package com.epson.eposprint;

public interface CoverOpenEventListener {
    void onCoverOpenEvent(String deviceName);
}
