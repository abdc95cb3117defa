// Stand-in for the printer vendor's EpsonIo SDK description of a found device, which can't be
// had: its device type and target.
package com.epson.epsonio;

public class DeviceInfo {
    final int deviceType;
    final String target;

    public DeviceInfo(int deviceType, String target) {
        this.deviceType = deviceType;
        this.target = target;
    }

    @Override
    public String toString() {
        return deviceType + " " + target;
    }
}
