// Stand-in for the printer vendor's ePOS-Print SDK listener of the BatteryStatusChange event, which
// can't be had.
package com.epson.eposprint;

public interface BatteryStatusChangeEventListener {
    void onBatteryStatusChangeEvent(String deviceName, int battery);
}
