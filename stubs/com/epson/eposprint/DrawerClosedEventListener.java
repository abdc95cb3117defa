// Stand-in for the printer vendor's ePOS-Print SDK listener of the DrawerClosed event, which can't be had.
package com.epson.eposprint;

public interface DrawerClosedEventListener {
    void onDrawerClosedEvent(String deviceName);
}
