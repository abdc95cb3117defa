// Stand-in for the printer vendor's ePOS-Print SDK listener of the BatteryLow event, which can't be had.
package com.epson.eposprint;

public interface BatteryLowEventListener {
    void onBatteryLowEvent(String deviceName);
}
