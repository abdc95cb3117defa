// Stand-in for the printer vendor's ePOS-Print SDK listener of the StatusChange event, which can't
// be had.
package com.epson.eposprint;

public interface StatusChangeEventListener {
    void onStatusChangeEvent(String deviceName, int status);
}
