package com.gardera.alvonia.sat.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the attached USB devices that have a serial driver.
 */
public class UsbSerialProber {

    /** Vendor and product ids of the supported devices: the SAT devices. */
    private static final int[][] PRODUTOS = { {0x1753, 0x0A01}, {0x1753, 0x0A03} };

    public static UsbSerialProber getDefaultProber() {
        // Each call returns a new prober, which holds no state.
        return new UsbSerialProber();
    }

    /**
     * Returns a driver for each attached device that is in the table.
     */
    public List<UsbSerialDriver> findAllDrivers(final UsbManager usbManager) {
        final List<UsbSerialDriver> result = new ArrayList<>();
        // Only devices attached now are listed. Opening them still needs USB permission.
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            // The rows differ in product id, so a device matches at most one row and gets one
            // driver.
            for (int[] produto : PRODUTOS) {
                if (device.getVendorId() == produto[0] && device.getProductId() == produto[1]) {
                    result.add(new UsbSerialDriver(device));
                }
            }
        }
        return result;
    }
}
