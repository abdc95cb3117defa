// Stand-in for the printer vendor's ePOS-Print SDK listener of the Online event, which can't be had.
package com.epson.eposprint;

public interface OnlineEventListener {
    void onOnlineEvent(String deviceName);
}
