// Stand-in for the USB-serial library's UsbSerialDevice (com.felhr.usbserial), which no registry
// serves: a CDC-style serial port on the device's first interface that has a bulk IN and a bulk OUT
// endpoint. Data goes over those two endpoints; the line settings go to the device with the CDC
// SET_LINE_CODING request.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class UsbSerialDevice implements UsbSerialInterface {
    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private int baudRate = 9600;
    private int dataBits = DATA_BITS_8;
    private int stopBits = STOP_BITS_1;
    private int parity = PARITY_NONE;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * This always returns a CDC-style device. The library picks a driver by chip and gives null
     * for a device it does not support.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return new UsbSerialDevice(device, connection);
    }

    /** Claims the first interface with a bulk IN and a bulk OUT endpoint; false if there is none. */
    public boolean syncOpen() {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint endpoint = intf.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                else out = endpoint;
            }
            if (in != null && out != null && connection.claimInterface(intf, true)) {
                usbInterface = intf;
                inEndpoint = in;
                outEndpoint = out;
                return true;
            }
        }
        return false;
    }

    /** Closing the connection also releases the claimed interface. */
    public void syncClose() {
        connection.close();
    }

    /** Bytes written, or -1. */
    public int syncWrite(byte[] buffer, int timeout) {
        return connection.bulkTransfer(outEndpoint, buffer, buffer.length, timeout);
    }

    /** Bytes read into buffer, or -1. */
    public int syncRead(byte[] buffer, int timeout) {
        return connection.bulkTransfer(inEndpoint, buffer, buffer.length, timeout);
    }

    public int syncRead(byte[] buffer, int offset, int length, int timeout) {
        return connection.bulkTransfer(inEndpoint, buffer, offset, length, timeout);
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        setLineCoding();
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        setLineCoding();
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        setLineCoding();
    }

    public void setParity(int parity) {
        this.parity = parity;
        setLineCoding();
    }

    /** CDC has no flow-control request: with flow control off the lines are left as they are. */
    public void setFlowControl(int flowControl) {
    }

    // SET_LINE_CODING (class request 0x20 to the interface): rate, stop bits, parity, data bits.
    private void setLineCoding() {
        if (usbInterface == null) return;
        byte[] coding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == STOP_BITS_1 ? 0 : 2), (byte) parity, (byte) dataBits
        };
        connection.controlTransfer(0x21, 0x20, 0, usbInterface.getId(), coding, coding.length, 0);
    }
}
