package com.gardera.alvonia.sat.serial;

/**
 * A serial port on a USB device, as its driver gives it.
 */
public interface UsbSerialPort {

    /** No parity bit. */
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();
}
