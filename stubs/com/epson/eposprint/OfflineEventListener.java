// Stand-in for the printer vendor's ePOS-Print SDK listener of the Offline event, which can't be had.
package com.epson.eposprint;

public interface OfflineEventListener {
    void onOfflineEvent(String deviceName);
}
