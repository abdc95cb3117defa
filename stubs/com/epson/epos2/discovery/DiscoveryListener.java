// Stand-in for the printer vendor's ePOS2 SDK listener of discovered devices, which can't be had.
package com.epson.epos2.discovery;

public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}
