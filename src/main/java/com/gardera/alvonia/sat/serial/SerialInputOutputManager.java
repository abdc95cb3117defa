/*
 * Runs a read loop on a USB serial port for a stop-and-wait exchange, driven by a State that other
 * threads change. run() moves from STOPPED to STANDBY and calls step() until the state is STOPPED
 * or STOPPING. STANDBY does nothing, so the loop idles until a sender sets WAITING_ACK. In
 * WAITING_ACK it reads single bytes until ACK (6) arrives, then in WAITING_MSG it hands each read
 * to the listener until onNewData reports a complete message, and goes back to STANDBY.
 */
package com.gardera.alvonia.sat.serial;

import android.util.Log;

import java.io.IOException;

public class SerialInputOutputManager implements Runnable {

    private static final boolean DEBUG = false;
    private static final String TAG = SerialInputOutputManager.class.getSimpleName();

    /**
     * Passed as the wait to each read in step().
     */
    private static final int READ_WAIT_MILLIS = 50;

    private final CommonUsbSerialPort mUsbSerialPort;

    public enum State {
        STOPPED,
        STANDBY,
        WAITING_ACK,
        WAITING_MSG,
        STOPPING
    }

    /**
     * onNewData returns true only when a whole message has been taken from the port's read buffer;
     * that moves the manager back to STANDBY.
     */
    public interface Listener {
        /**
         * Called when new incoming data is available.
         */
        boolean onNewData();
        String getReturnMessage();

        /**
         * Called when {@link SerialInputOutputManager#run()} aborts due to an error.
         */
        void onRunError(Exception e);
    }

    private Listener mListener;
    private State mState = State.STOPPED;

    /**
     * Creates a new instance.
     *
     * @param usbSerialPort the serial port to do I/O on
     */
    public SerialInputOutputManager(CommonUsbSerialPort usbSerialPort, Listener listener) {
        mUsbSerialPort = usbSerialPort;
        mListener = listener;
        mState = State.STOPPED;
    }

    /**
     * Creates a new instance with no listener.
     */
    public SerialInputOutputManager(CommonUsbSerialPort usbSerialPort) {
        this(usbSerialPort, null);
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    public synchronized Listener getListener() {
        return mListener;
    }

    public synchronized State getState() { return mState; }

    public synchronized void setState(State eState) {
        Log.d(TAG, "New state " + eState.toString());
        mState = eState;
    }

    /**
     * Only requests the end: run() sees STOPPING at its next loop check and its finally sets
     * STOPPED. A manager that is already STOPPED is left as it is.
     */
    public synchronized void stop() {
        if (getState() != State.STOPPED) {
            Log.d(TAG, "Stop requested");
            mState = State.STOPPING;
        }
    }

    /**
     * Sends one ACK byte (6). Returns true only when exactly one byte was written; a failing write
     * returns false instead of throwing.
     */
    public boolean writeAck() {
        byte[] myTempBuff = new byte[1];
        myTempBuff[0] = 6;
        try {
            if (mUsbSerialPort.write(myTempBuff, 80) == 1) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "Running");
        // Checked and set under the lock, so a second run() on the same instance returns at once
        // instead of reading the same port.
        synchronized (this) {
            if (getState() != State.STOPPED) {
                Log.d(TAG, "Was already running ...");
                return;
            } else {
                mState = State.STANDBY;
            }
        }

        try {
            while (getState() != State.STOPPED && getState() != State.STOPPING) {
                step();
            }
            Log.d(TAG, "Stopping mState=" + getState());
        } catch (Exception e) {
            Log.w(TAG, "Run ending due to exception: " + e.getMessage(), e);
            final Listener listener = getListener();
            if (listener != null) {
                listener.onRunError(e);
            }
        } finally {
            synchronized (this) {
                mState = State.STOPPED;
                Log.d(TAG, "Stopped.");
            }
        }
    }

    private void step() throws IOException {
        if (mState == State.WAITING_MSG) {
            int len = mUsbSerialPort.reada(READ_WAIT_MILLIS);

            // Handle received data.
            if (len > 0) {
                final Listener listener = getListener();
                if (listener != null) {
                    if (listener.onNewData()) {
                        // Pausa até receber o ACK! A stop requested meanwhile is kept.
                        synchronized (this) {
                            // Without this check, STANDBY would overwrite STOPPING and the run
                            // loop would not end.
                            if (mState != State.STOPPING) {
                                mState = State.STANDBY;
                            }
                        }
                        // Read requests end here; sendData starts them again for the next command.
                        mUsbSerialPort.stopUsbReadRequest();
                    }
                }

            }
        }else if (mState == State.WAITING_ACK) {
            int len = mUsbSerialPort.reada(1, READ_WAIT_MILLIS);

            if (len == 1) {
                if (mUsbSerialPort.mReadBuffer[0] == 6) {
                    Log.i(TAG, "ACK RECEIVED");
                    synchronized (this) {
                        if (mState != State.STOPPING) {
                            mState = State.WAITING_MSG;
                        }
                    }
                } else {
                    // A byte other than ACK goes to the listener, which scans the port's read
                    // buffer for start and end bytes; the state stays WAITING_ACK whatever
                    // onNewData returns.
                    final Listener listener = getListener();
                    if (listener != null) {
                        listener.onNewData();
                    }
                }
            }
        }
    }

}
