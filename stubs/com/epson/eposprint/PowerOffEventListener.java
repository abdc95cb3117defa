// Stand-in for the printer vendor's ePOS-Print SDK listener of the PowerOff event, which can't be had.
package com.epson.eposprint;

public interface PowerOffEventListener {
    void onPowerOffEvent(String deviceName);
}
