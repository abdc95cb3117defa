/*
 * Shadows the USB device connection so that a test can play the pin pad. The test puts reply
 * packets into a shared queue, and each bulk read on an IN endpoint takes the next one. Transfers
 * on other endpoints keep Robolectric's own behaviour. claimInterface records the connection that
 * was last opened, so a test can reach it.
 */
package br.com.jaldazo.sitef.android;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric's USB connection sends every bulk transfer out; here a transfer on an IN endpoint
 * takes the next packet the test (the pin pad) queued, or -1 after the timeout, as a device does.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowConexaoPinpadUsb extends ShadowUsbDeviceConnection {
    /**
     * Static, so it is shared by every connection and every test; a queued packet stays here until
     * some IN read takes it.
     */
    static final BlockingQueue<byte[]> pacotes = new LinkedBlockingQueue<>();
    /**
     * Set only by claimInterface, to the connection that claimed an interface last.
     */
    static ShadowConexaoPinpadUsb aberta;

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        aberta = this;
        return super.claimInterface(intf, force);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN)
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        try {
            // Waits up to timeout ms. A null here means no packet came, and that is reported as
            // -1, like a device read that timed out.
            byte[] p = pacotes.poll(timeout, TimeUnit.MILLISECONDS);
            if (p == null)
                return -1;
            // A packet longer than length is cut to length and its rest is not kept: a 10-byte
            // packet read with length 4 gives 4 bytes, and the other 6 are gone.
            int n = Math.min(p.length, length);
            System.arraycopy(p, 0, buffer, offset, n);
            return n;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The overload without an offset sends IN reads to the overload above with offset 0, so
        // both read paths take from the same queue.
        return (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                ? bulkTransfer(endpoint, buffer, 0, length, timeout) : super.bulkTransfer(endpoint, buffer, length, timeout);
    }
}
