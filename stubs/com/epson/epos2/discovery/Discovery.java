// Stand-in for the printer vendor's ePOS2 SDK device discovery, which can't be had: there is no
// network to search, so it reports to the listener each device that a test or try gave it with
// setDevices. A second start before stop fails.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

public class Discovery {
    private static DeviceInfo[] devices = new DeviceInfo[0];
    private static boolean running;

    /** The devices there are to be found. */
    public static void setDevices(DeviceInfo... found) {
        devices = found;
    }

    public static void start(Context context, FilterOption filterOption, DiscoveryListener listener) throws Epos2Exception {
        if (running) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        running = true;
        for (DeviceInfo device : devices) {
            listener.onDiscovery(device);
        }
    }

    public static void stop() throws Epos2Exception {
        if (!running) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        running = false;
    }
}
