// Stand-in for the printer vendor's ePOS-Print SDK listener of the CoverOk event, which can't be had.
package com.epson.eposprint;

public interface CoverOkEventListener {
    void onCoverOkEvent(String deviceName);
}
