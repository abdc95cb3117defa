// Stand-in for the printer vendor's ePOS2 SDK description of a discovered device, which can't be
// had: its name and target.
package com.epson.epos2.discovery;

public class DeviceInfo {
    private final String deviceName;
    private final String target;

    public DeviceInfo(String deviceName, String target) {
        this.deviceName = deviceName;
        this.target = target;
    }

    @Override
    public String toString() {
        return deviceName + " " + target;
    }
}
