package com.gardera.alvonia.sat.serial;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver for a USB device that carries one serial port over its bulk endpoints.
 */
public class UsbSerialDriver {

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();

    public UsbSerialDriver(UsbDevice device) {
        mDevice = device;
        // Each device has one port that shares this driver, so getPorts holds it at index 0.
        mPorts.add(new CommonUsbSerialPort(this, device));
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public List<UsbSerialPort> getPorts() {
        // This returns the list itself, which holds the single port.
        return mPorts;
    }
}
