// Stand-in for the printer vendor's ePOS-Print SDK listener of the BatteryOk event, which can't be had.
package com.epson.eposprint;

public interface BatteryOkEventListener {
    void onBatteryOkEvent(String deviceName);
}
