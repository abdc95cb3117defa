package com.gardera.alvonia.sat.serial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * Serial port on the bulk endpoints of a USB CDC device: writes are bulk transfers on the OUT
 * endpoint, reads are requests queued on the IN endpoint.
 */
public class CommonUsbSerialPort implements UsbSerialPort {

    private static final String TAG = CommonUsbSerialPort.class.getSimpleName();

    // CDC class request that sets baud rate, stop bits, parity and data bits.
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;

    private final UsbSerialDriver mDriver;
    private final UsbDevice mDevice;

    private UsbDeviceConnection mConnection = null;
    private int mControlIndex = 0;
    private UsbEndpoint mReadEndpoint;
    private UsbEndpoint mWriteEndpoint;

    /**
     * The field is volatile so that a request set or closed on one thread is seen by the thread
     * that reads.
     */
    private volatile UsbRequest mUsbRequest = null;
    // Buffer of the read request still in flight after a read timed out.
    private ByteBuffer mPendingBuffer = null;

    /**
     * The bytes of the last read, and only those.
     */
    public byte[] mReadBuffer = new byte[0];

    public CommonUsbSerialPort(UsbSerialDriver driver, UsbDevice device) {
        mDriver = driver;
        mDevice = device;
    }

    @Override
    public UsbSerialDriver getDriver() {
        return mDriver;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    /**
     * Claims the device's interfaces and finds its bulk IN and OUT endpoints.
     */
    public void open(UsbDeviceConnection connection) throws IOException {
        // A port opens once, and close must come before the next open.
        if (mConnection != null) {
            throw new IOException("Already open");
        }
        mConnection = connection;
        mReadEndpoint = null;
        mWriteEndpoint = null;
        // Every interface is claimed with force, which detaches a kernel driver, so the control
        // and data interfaces are both held.
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = mDevice.getInterface(i);
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim interface " + i);
            }
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                // SET_LINE_CODING goes to this interface. Without a communication-class interface,
                // the earlier index (0 at first) is kept.
                mControlIndex = usbInterface.getId();
            }
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        // With several bulk endpoints, the last one found in each direction is
                        // used.
                        mReadEndpoint = endpoint;
                    } else {
                        mWriteEndpoint = endpoint;
                    }
                }
            }
        }
        if (mReadEndpoint == null || mWriteEndpoint == null) {
            throw new IOException("No bulk endpoints");
        }
        Log.d(TAG, "Opened " + mDevice.getDeviceName());
    }

    public void close() throws IOException {
        if (mConnection == null) {
            throw new IOException("Already closed");
        }
        // The read request is closed before the interfaces are released and the connection closed.
        if (mUsbRequest != null) {
            mUsbRequest.close();
            mUsbRequest = null;
        }
        mPendingBuffer = null;
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            mConnection.releaseInterface(mDevice.getInterface(i));
        }
        mConnection.close();
        mConnection = null;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // This is the seven-byte CDC line coding. The baud rate is little-endian, so 9600 gives 80
        // 25 00 00, followed by stop bits (0 means one), parity and data bits.
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits };
        // This is a class request to the control interface with a 5 s timeout; a negative result
        // means failure.
        if (mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, mControlIndex, lineCoding, lineCoding.length, 5000) < 0) {
            throw new IOException("Failed to set line coding");
        }
    }

    /**
     * Writes src on the OUT endpoint and returns the count written (negative when the transfer
     * failed).
     */
    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (mConnection == null) {
            throw new IOException("Port not open");
        }
        // The whole array goes in one bulk transfer. A partial count is returned, not retried.
        return mConnection.bulkTransfer(mWriteEndpoint, src, src.length, timeoutMillis);
    }

    /**
     * Reads up to one packet of the IN endpoint.
     */
    public int reada(int timeoutMillis) throws IOException {
        // One full packet, for example 64 bytes on a full-speed bulk endpoint.
        return reada(mReadEndpoint.getMaxPacketSize(), timeoutMillis);
    }

    /**
     * Reads up to length bytes into mReadBuffer and returns the count, or 0 when nothing came
     * within the timeout (the request then stays queued for the next read).
     */
    public int reada(int length, int timeoutMillis) throws IOException {
        // The field is read once into a local, since close clears it.
        UsbRequest request = mUsbRequest;
        if (request == null) {
            throw new IOException("No read request");
        }
        // After a timeout the old buffer is still queued. The next call waits on it again instead
        // of queuing a second one, and length is then ignored.
        if (mPendingBuffer == null) {
            mPendingBuffer = ByteBuffer.allocate(length);
            if (!request.queue(mPendingBuffer)) {
                mPendingBuffer = null;
                throw new IOException("Failed to queue read request");
            }
        }
        try {
            // The timed requestWait throws TimeoutException when nothing completes in time.
            if (mConnection.requestWait(timeoutMillis) == null) {
                mPendingBuffer = null;
                throw new IOException("Read request failed");
            }
        } catch (TimeoutException e) {
            // The buffer stays queued, so 0 only means no data yet.
            return 0;
        }
        // position() is the count the completed request wrote.
        int len = mPendingBuffer.position();
        // The bytes are copied so that mReadBuffer holds exactly len bytes, not the whole
        // allocation.
        mReadBuffer = Arrays.copyOf(mPendingBuffer.array(), len);
        mPendingBuffer = null;
        return len;
    }

    /**
     * Readies the read request on the IN endpoint; it stays until the port closes.
     */
    public void startUsbReadRequest() throws IOException {
        // The request is made once per port and reused until close.
        if (mUsbRequest == null) {
            UsbRequest request = new UsbRequest();
            if (!request.initialize(mConnection, mReadEndpoint)) {
                throw new IOException("Failed to initialize read request");
            }
            mUsbRequest = request;
        }
    }

    /**
     * Called by the reading thread once a message is complete: drops a read still queued.
     */
    public void stopUsbReadRequest() {
        if (mPendingBuffer != null) {
            // The queued read is cancelled so that the next reada queues a fresh buffer of its own
            // length.
            mUsbRequest.cancel();
            mPendingBuffer = null;
        }
    }
}
