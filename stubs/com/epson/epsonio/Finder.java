// Stand-in for the printer vendor's EpsonIo SDK device finder, which can't be had: there is no
// network to search, so from start to stop it finds, of the device type asked for, the devices
// that a test or try gave it with setDevices. Results are asked for while it runs; a second start
// before stop fails.
package com.epson.epsonio;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Finder {
    private static DeviceInfo[] devices = new DeviceInfo[0];
    private static boolean running;
    private static int searchType;

    /** The devices there are to be found. */
    public static void setDevices(DeviceInfo... found) {
        devices = found;
    }

    /**
     * context and target are ignored and no search runs, unlike the SDK.
     */
    public static void start(Context context, int deviceType, String target) throws EpsonIoException {
        if (running) {
            throw new EpsonIoException(EpsonIoException.ERR_ILLEGAL);
        }
        running = true;
        searchType = deviceType;
    }

    private static List<DeviceInfo> found(int deviceType) throws EpsonIoException {
        if (!running) {
            throw new EpsonIoException(EpsonIoException.ERR_ILLEGAL);
        }
        List<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo device : devices) {
            if (device.deviceType == deviceType) {
                list.add(device);
            }
        }
        return list;
    }

    public static String[] getResult() throws EpsonIoException {
        List<String> targets = new ArrayList<>();
        for (DeviceInfo device : found(searchType)) {
            targets.add(device.target);
        }
        return targets.toArray(new String[0]);
    }

    public static DeviceInfo[] getDeviceInfoList(int deviceType) throws EpsonIoException {
        return found(deviceType).toArray(new DeviceInfo[0]);
    }

    public static void stop() throws EpsonIoException {
        if (!running) {
            throw new EpsonIoException(EpsonIoException.ERR_ILLEGAL);
        }
        running = false;
    }
}
