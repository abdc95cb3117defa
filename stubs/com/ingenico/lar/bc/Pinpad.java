// Stand-in for the pin-pad vendor SDK's (com.ingenico.lar.bc) pin pad, which can't be had. It
// drives the pin pad given as "CBPeripheral" (a paired Bluetooth device) over its serial (RFCOMM)
// link in a plain form, one text line per message:
//   to the pin pad:   CMD|input                  CMD is the call's ABECS command (OPN, GIN, GCR, ...)
//   from the pin pad: CMD|RRR|output             the answer: result code RRR and the output
//                     MSG|id|text                a message to show (onShowMessage)
//                     PIN|id|tries|text          the PIN entry screen (onShowPinEntry)
//                     MNU|id|title|item|item...  a menu (onShowMenu); the choice goes back as MNU|RRR|index
// A call given a handler returns 0 once sent (31 when the link fails) and its answer comes through
// that handler; the other calls wait for their answer.
package com.ingenico.lar.bc;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class Pinpad {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public Pinpad build(Map<?, ?> params, PinpadCallbacks callbacks) {
            return new Pinpad((BluetoothDevice) params.get("CBPeripheral"), callbacks);
        }
    }

    private static final String TAG = "Pinpad";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private static final int COMM_ERROR = 31;
    private static final long ANSWER_TIMEOUT_MS = 40000;

    private final BluetoothDevice device;
    private final PinpadCallbacks callbacks;
    private OutputStream out;
    private PinpadOutputHandler pending;

    private Pinpad(BluetoothDevice device, PinpadCallbacks callbacks) {
        this.device = device;
        this.callbacks = callbacks;
    }

    public int open(PinpadOutputHandler h) { return send("OPN", "", h); }
    public int close(String idleMsg, PinpadOutputHandler h) { return send("CLO", idleMsg, h); }
    public int getInfo(String input, PinpadOutputHandler h) { return send("GIN", input, h); }
    public int display(String msg, PinpadOutputHandler h) { return send("DSP", msg, h); }
    public int displayEx(String msg, PinpadOutputHandler h) { return send("DEX", msg, h); }
    public int getKey(PinpadOutputHandler h) { return send("GKY", "", h); }
    public int getPIN(String input, PinpadOutputHandler h) { return send("GPN", input, h); }
    public int checkEvent(String input, PinpadOutputHandler h) { return send("CKE", input, h); }
    public int removeCard(String msg, PinpadOutputHandler h) { return send("RMC", msg, h); }
    public int getCard(String input, PinpadOutputHandler h) { return send("GCR", input, h); }
    public int goOnChip(String aids, String emvTags, String onChipMessages, PinpadOutputHandler h) { return send("GOC", aids + emvTags + onChipMessages, h); }
    public int finishChip(String response, String emvTags, PinpadOutputHandler h) { return send("FNC", response + emvTags, h); }
    public int changeParameter(String keyInfo, PinpadOutputHandler h) { return send("CNG", keyInfo, h); }
    public int encryptBuffer(String msg, PinpadOutputHandler h) { return send("ENB", msg, h); }
    public int defineWKPAN(String input, PinpadOutputHandler h) { return send("DWK", input, h); }
    public int getDUKPT(String select, PinpadOutputHandler h) { return send("GDU", select, h); }
    public int genericCmd(String cmd, PinpadOutputHandler h) { return send("GEN", cmd, h); }
    public int chipDirect(String emvData, PinpadOutputHandler h) { return send("CHP", emvData, h); }

    public int resumeGetCard() { return call("RGC", "").getResultCode(); }
    public int tableLoadInit(String initString) { return call("TLI", initString).getResultCode(); }
    public int tableLoadRec(String packet) { return call("TLR", packet).getResultCode(); }
    public int tableLoadEnd() { return call("TLE", "").getResultCode(); }
    public PinpadOutput getTimeStamp(String input) { return call("GTS", input); }

    /**
     * Cancels the running command; its answer then comes from the pin pad.
     */
    public void abort() {
        try {
            write("CAN|");
        } catch (IOException e) {
            Log.e(TAG, "abort", e);
        }
    }

    private int send(String cmd, String input, PinpadOutputHandler h) {
        try {
            synchronized (this) {
                pending = h;
                if (out == null)
                    connect();
            }
            write(cmd + "|" + input);
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "Failed sending " + cmd, e);
            synchronized (this) {
                pending = null;
            }
            return COMM_ERROR;
        }
    }

    private PinpadOutput call(String cmd, String input) {
        final BlockingQueue<PinpadOutput> answer = new ArrayBlockingQueue<>(1);
        PinpadOutput r = null;
        if (send(cmd, input, answer::offer) == 0) {
            try {
                r = answer.poll(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return (r != null) ? r : new PinpadOutput(COMM_ERROR, cmd, "");
    }

    private void connect() throws IOException {
        final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        out = socket.getOutputStream();
        Thread reader = new Thread(() -> receive(in), "Pinpad");
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void write(String line) throws IOException {
        if (out == null)
            throw new IOException("pinpad not open");
        Log.d(TAG, "-> " + line);
        out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private void receive(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                Log.d(TAG, "<- " + line);
                String[] f = line.split("\\|", 3);
                if (f.length < 3)
                    continue;
                switch (f[0]) {
                    case "MSG":
                        callbacks.onShowMessage(Integer.parseInt(f[1]), f[2]);
                        break;
                    case "PIN":
                        String[] pin = f[2].split("\\|", 2);
                        callbacks.onShowPinEntry(Integer.parseInt(f[1]), (pin.length > 1) ? pin[1] : "", Long.parseLong(pin[0]));
                        break;
                    case "MNU":
                        String[] menu = f[2].split("\\|", -1);
                        callbacks.onShowMenu(Integer.parseInt(f[1]), menu[0], Arrays.copyOfRange(menu, 1, menu.length), (result, index) -> {
                            try {
                                write(String.format("MNU|%03d|%d", result, index));
                            } catch (IOException e) {
                                Log.e(TAG, "menu", e);
                            }
                        });
                        break;
                    default:
                        PinpadOutputHandler h;
                        synchronized (this) {
                            h = pending;
                            pending = null;
                        }
                        if (h != null)
                            h.onPinpadResult(new PinpadOutput(Integer.parseInt(f[1]), f[0], f[2]));
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Link closed", e);
        }
        synchronized (this) {
            out = null;
        }
    }
}
