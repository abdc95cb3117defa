/*
 * Frames commands to the SAT device over a USB serial port and reassembles its replies. sendData
 * clears the ready mark, puts the I/O manager in WAITING_ACK and writes STX (2), the command, a
 * one-byte sum and ETX (3). The I/O manager's thread then calls mListener.onNewData as bytes
 * arrive; it collects the reply in bos, acknowledges it and sets respostaPronta under mListener's
 * lock. receiveSATAnswer, on the caller's thread, waits on that same lock and returns bos as text.
 * An I/O manager must be in place, through mIOListener or setSerialIoManager, before sendData is
 * called, since sendData uses mSerialIoManager directly.
 */
package com.gardera.alvonia.sat.satger;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.gardera.alvonia.sat.serial.SerialInputOutputManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SatGerProtocolParser {

    private static final boolean DEBUG = false;

    private static final int PKG_SIZE = 16384;

    private String TAG = "SatDriverParser";
    private Context context;

    private SatGerConnectionManager mConnectionManager;
    protected SerialInputOutputManager mSerialIoManager;

    /**
     * Runs one I/O manager at a time; a manager queued by startIoManager starts only after the
     * previous run() has returned.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Written on the I/O thread and read on the caller's thread in getReturnMessage; holds the
     * bytes of the reply being gathered.
     */
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();

    /**
     * Set, under the listener's lock, once a complete frame is in bos; cleared when a new command
     * is sent.
     */
    private boolean respostaPronta = false;

    public SatGerProtocolParser (Context main_ctx, SatGerConnectionManager manager) {
        context = main_ctx;
        mConnectionManager = manager;
    }

    protected void setSerialIoManager(SerialInputOutputManager ioManager) {
        mSerialIoManager = ioManager;
    }

    protected SerialInputOutputManager getSerialIoManager() {
        return mSerialIoManager;
    }

    // Listener com o condition!
    protected final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        // Count of bytes scanned in the last call, up to and including the end byte when one is
        // found. The two flags live across calls, so a reply can span several reads.
        int endIndex;
        boolean foundStart = false;
        boolean foundEnd = false;

        // Decodes the collected bytes with the platform default charset.
        public String getReturnMessage() {
            return new String(bos.toByteArray());
        }

        @Override
        public void onRunError(Exception e) {
            // Only logs on the main thread; respostaPronta is not set and nothing is notified, so
            // a thread in receiveSATAnswer is not woken by this.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Runner stopped.");
                }
            });
        }

        @Override
        public boolean onNewData() {
            endIndex = 0;
            // Scans the whole read buffer: a 0x02 drops anything gathered and starts a new reply,
            // and any 0x03 ends the scan, even when no start has been seen.
            for (byte b: mConnectionManager.getSatPort().mReadBuffer) {
                endIndex++;
                if (b == (byte) 0x02) {  // Achou caracter de inicio
                    bos.reset();
                    foundStart = true;    // Comeca contagem...
                    foundEnd = false;
                    Log.d(TAG, "Achou caracter de inicio " + String.format("%02x", mConnectionManager.getSatPort().mReadBuffer[0]));
                } else {
                    if ( (b == (byte) 0x03) && foundStart ) {
                        foundEnd = true;
                        Log.d(TAG, "Achou caracter de fim " + String.format("%02x", b));
                        break;
                    } else {
                        if (b == (byte) 0x03) {
                            foundEnd = true;
                            Log.d(TAG, "Achou caracter de fim " + String.format("%02x", b));
                            break;
                        }
                    }
                }
            }

            // Complete only when a start was seen, in this read or an earlier one, and an end byte
            // in this read.
            if (foundStart && foundEnd) {
                // Received the entire message!
                mSerialIoManager.writeAck();

                // Copies from index 0 through the end byte; for a buffer holding 02 41 42 7F 03
                // followed by other bytes, endIndex is 5 and those five bytes are appended.
                bos.write(mConnectionManager.getSatPort().mReadBuffer, 0, endIndex);
                Log.d(TAG, "Vai parsear e enviar a mensagem de " + bos.size() + "bytes");

                // Cleared so the next reply has to begin with a new start byte.
                foundStart = false;
                foundEnd = false;

                // Marks the answer ready and wakes the thread blocked in receiveSATAnswer; a caller
                // that is not waiting yet finds the mark when it gets there.
                synchronized (mListener) {
                    respostaPronta = true;
                    mListener.notify();
                }

                return true;
            } else {
                if (foundStart && !foundEnd) {
                    // Received intermediary message -- append buffer to baos
                    bos.write(mConnectionManager.getSatPort().mReadBuffer, 0, mConnectionManager.getSatPort().mReadBuffer.length);
                    Log.d(TAG, "Vai esperar para enviar a mensagem: " + bos.size() + "bytes lidos");
                    // An ACK goes out each time the gathered size reaches a multiple of PKG_SIZE,
                    // at 16384, 32768 and so on, so a long reply is acknowledged packet by packet.
                    if ((bos.size() % PKG_SIZE) == 0) {
                        mSerialIoManager.writeAck();
                        Log.d(TAG, "Pacote completo do SAT");
                    }
                } else if (!foundStart) {
                    Log.d(TAG, "Erro");

                }

                return false;
            }
        }
    };

    protected SatGerConnectionManager.Listener mIOListener = new SatGerConnectionManager.Listener() {
        @Override
        public void startIoManager() {
            if (mConnectionManager.getSatPort() != null) {
                if (mSerialIoManager != null) {
                    mSerialIoManager.stop();
                }
                Log.i(TAG, "Starting io manager");
                // stop() only asks the old manager to end; the single-thread executor runs this
                // new one after the old run() returns.
                mSerialIoManager = new SerialInputOutputManager(mConnectionManager.getSatPort(), mListener);
                mExecutor.execute(mSerialIoManager);
            } else {
                Log.i(TAG, "Failed to start io manager");
            }
        }
    };


    protected void sendData(String cmd) throws IOException {
        // Uses the platform default charset. The checksum is the byte-wise sum kept to 8 bits:
        // "AB" gives 0x41 + 0x42 = 0x83.
        byte[] byteArray = cmd.getBytes();
        byte chksum = 0;

        int length = byteArray.length;

        for (int i = 0; i < length; i++) {
            chksum += byteArray[i];
        }

        // Cleared before anything is written, so a reply to an earlier command cannot satisfy
        // receiveSATAnswer for this one.
        synchronized (mListener) {
            respostaPronta = false;
        }

        try {
            mConnectionManager.getSatPort().startUsbReadRequest();

            // Set before the frame goes out, so the I/O thread is already looking for the ACK when
            // the device answers.
            mSerialIoManager.setState(SerialInputOutputManager.State.WAITING_ACK);

            byte[] myTempBuff = new byte[1];

            myTempBuff[0] = 2;
            if (mConnectionManager.getSatPort().write(myTempBuff, 80) == 1) {

                int size_sent = mConnectionManager.getSatPort().write(byteArray, 80);

                // Resends the unsent tail while each write makes progress: with 10 bytes and 4
                // sent, the next write gets the remaining 6. A write that returns 0 or less ends
                // the loop and leads to the IOException below.
                while ((size_sent < length) && (size_sent > 0)) {
                    byteArray = Arrays.copyOfRange(byteArray, size_sent, length);

                    length = byteArray.length;
                    size_sent = mConnectionManager.getSatPort().write(byteArray, 80);
                }

                if (size_sent > 0) {
                    myTempBuff[0] = chksum;
                    if (mConnectionManager.getSatPort().write(myTempBuff, 80) == 1) {
                        myTempBuff[0] = 3;
                        if (mConnectionManager.getSatPort().write(myTempBuff, 80) == 1) {
                            Log.d(TAG, "Data sent");
                        } else {
                            Log.d(TAG, "Data NOT sent");
                            throw new IOException();
                        }
                    } else {
                        Log.d(TAG, "Data NOT sent");
                        throw new IOException();
                    }
                } else {
                    Log.d(TAG, "Data NOT sent");
                    throw new IOException();
                }
            } else {
                Log.d(TAG, "Data NOT sent");
                throw new IOException();
            }

        } catch (IOException e) {
            // Failures from write itself and from short writes both end here and are rethrown with
            // one message, without the original exception as cause.
            e.printStackTrace();
            throw new IOException("Failed to send command to SAT!");
        }
    }

    /**
     * Blocks until the listener has a complete frame for the command last sent, with no timeout,
     * and returns the raw bytes including the end byte.
     */
    protected String receiveSATAnswer() throws Exception {

        synchronized (mListener) {
            // The loop also covers a wake-up before the mark is set; if the reply arrived before
            // this call, it returns without waiting.
            while (!respostaPronta) {
                mListener.wait();
            }

            return mListener.getReturnMessage();
        }
    }

}
