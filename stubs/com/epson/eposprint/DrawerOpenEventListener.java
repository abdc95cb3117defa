// Stand-in for the printer vendor's ePOS-Print SDK listener of the DrawerOpen event, which can't be had.
package com.epson.eposprint;

public interface DrawerOpenEventListener {
    void onDrawerOpenEvent(String deviceName);
}
