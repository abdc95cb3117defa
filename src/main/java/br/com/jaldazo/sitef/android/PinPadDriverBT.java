/*
 * Drives a Bluetooth pinpad over an RFCOMM serial socket for PinPadCtrl. findDevice picks a bonded
 * device by a configured address, a configured name prefix or built-in name lists. Connect opens
 * the socket, falls back to a reflected channel-1 socket if needed, and registers a receiver that
 * clears the connected flag when the link drops. Every I/O method first calls ensureConnection,
 * which reconnects lazily, so callers need not connect explicitly. Received bytes collect in
 * readBuf/readBufLength, shared by all readers: readSyn trims the buffer to start at SYN, readData
 * cuts one SYN…ETB frame out of it, and write, flush and readCtrl reset it.
 */
package br.com.jaldazo.sitef.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

final class PinPadDriverBT extends PinPadDriverExternal {

    private static final String LOGTAG = "PPBT";

    private final Context context;
    private final BluetoothAdapter btAdapter;

    private boolean connected;
    /**
     * Set by Connect for devices whose name starts with MOBIPIN; only then does write reconnect
     * and retry a failed write once.
     */
    private boolean enableRecovery;

    /**
     * Device chosen by the last findDevice or Connect; it feeds getCurrentDeviceUniqueId and is
     * the device mReceiver filters on.
     */
    BluetoothDevice btDevice;

    /**
     * Service UUID used for every RFCOMM socket created in Connect; it is the standard Serial Port
     * Profile UUID.
     */
    private final UUID SPP_UUID   = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");


    private BluetoothSocketWrapper socket;
    /**
     * Holds received bytes not yet consumed, valid from index 0 up to readBufLength; its fixed
     * length of 4160 caps how large a frame readData can assemble.
     */
    private final byte[] readBuf;
    private int readBufLength;


    private DataInputStream in	= null;
    private DataOutputStream out= null;


    /**
     * Marks the link as down when the pinpad's ACL link drops or a drop is requested. The next I/O
     * call then reconnects through ensureConnection.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            PinPadCtrl.trace(LOGTAG, "Evento Driver " + action );
            // Only events for the selected device count, so a drop on another device leaves the
            // state untouched.
            if((BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
                    && btDevice != null && btDevice.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                connected = false;
                pinpad.sendMessage(7);
            }
        }
    };


    /**
     * Case-insensitive match of the device name against each affix, as a prefix when prefixo is
     * true and anywhere in the name otherwise. An empty affix list, or a name not known yet (null),
     * gives false.
     */
    private static boolean estaEntreAfixosSuportados(BluetoothDevice device, String[] afixos, boolean prefixo) {
        boolean suportado = false;
        boolean prefComp;
        String nome = (device.getName() != null) ? device.getName().toUpperCase() : "";
        for(String afixo : afixos) {
            prefComp = prefixo ? nome.startsWith(afixo.toUpperCase()) : nome.contains(afixo.toUpperCase());
            if(prefComp) {
                suportado = true;
                break;
            }
        }
        return suportado;
    }

    private static boolean estaEntreInfixosSuportados(BluetoothDevice device, String[] infixos) {
        return estaEntreAfixosSuportados(device, infixos, false);
    }

    private static boolean estaEntrePrefixosSuportados(BluetoothDevice device, String[] prefixos) {
        return estaEntreAfixosSuportados(device, prefixos, true);
    }

    /**
     * Example: a device named "Mp-8" is upper-cased to "MP-8" and matches prefix MP, while
     * "XME30S" matches only through the infix list.
     */
    static boolean deviceIsTipoBluetooth(BluetoothDevice device) {
        String[] prefixos = { "PAX", "CIELO", "INGENICO", "ICMP", "MOBIPIN", "MP", "PP", "MOBILE", "MREDE" };
        String[] infixos = { "ME30S" };


        return estaEntrePrefixosSuportados(device, prefixos) ||
                estaEntreInfixosSuportados(device, infixos);
    }

    /**
     * Name-prefix list checked by findDevice for pinpad types 5 and 1.
     */
    static boolean deviceIsTipoBluetoothLib(BluetoothDevice device) {
        String[] prefixos = { "MOB65" };

        return estaEntrePrefixosSuportados(device, prefixos);
    }

    public PinPadDriverBT(Context context, PinPadCtrl pinpad, BluetoothAdapter btAdapter) {
        super(context, pinpad);

        this.context = context;
        this.btAdapter = btAdapter;

        connected = false;
        enableRecovery = false;
        readBuf = new byte[4160];
        readBufLength = 0;
        btDevice = null;
    }

    /**
     * Returns the first bonded device that fits the configuration, or null, and stores it in
     * btDevice. A configured address takes precedence over a configured name prefix, and the
     * built-in name lists apply only when neither is set.
     */
    public BluetoothDevice findDevice() {
        btDevice = null;

        if (!btAdapter.isEnabled()) {
            pinpad.sendMessage(1);
            // Blocks with no time limit until the adapter reports that it is enabled, unless the
            // request to enable it is refused; then nothing is found below.
            if (btAdapter.enable()) {
                while (!btAdapter.isEnabled()) {
                    SystemClock.sleep(250);
                }
                pinpad.sendMessage(2);
            }
        } else {
            btAdapter.cancelDiscovery();
        }
        if (btAdapter.isEnabled())
        {
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            // With no bonded devices nothing is selected and null is returned.
            if (pairedDevices.size() > 0) {
                String address = pinpad.getEndereco();
                String name = pinpad.getPrefixoNomeBluetooth();
                for (BluetoothDevice device : pairedDevices) {
                    // With an address configured, only a case-insensitive address match is
                    // accepted; a mismatch does not fall back to name matching.
                    if(address != null && address.length() > 0) {
                        if(device.getAddress().equalsIgnoreCase(address)) {
                            btDevice = device;
                        }
                    } else if(name != null && name.length() > 0) {
                        // Both are upper-cased, so the prefix matches in any case.
                        if(device.getName() != null && device.getName().toUpperCase().startsWith(name.toUpperCase())) {
                            btDevice = device;
                        }
                    } else {
                        // Type codes 2 and 1 test the first built-in list, and 5 and 1 the second,
                        // so type 1 takes a device matching either list; any other code selects
                        // nothing here.
                        if(pinpad.getTipoPinPad() == 2 || pinpad.getTipoPinPad() == 1) {
                            if(deviceIsTipoBluetooth(device)) {
                                btDevice = device;
                            }
                        }
                        if(pinpad.getTipoPinPad() == 5 || pinpad.getTipoPinPad() == 1) {
                            if(deviceIsTipoBluetoothLib(device)) {
                                btDevice = device;
                            }
                        }
                    }
                    // The loop stops at the first accepted device, so the iteration order of the
                    // bonded set decides between several candidates.
                    if(btDevice != null) {
                        PinPadCtrl.trace(LOGTAG, "Selecionado: [" + device.getName() + "]");
                        break;
                    } else {
                        PinPadCtrl.trace(LOGTAG, "Ignorando [" + device.getName() + "]");
                    }
                }
            }
        }
        return btDevice;
    }

    /**
     * Always drops any previous link first, and with a null device it searches again through
     * findDevice. On success the streams are open, connected is true and the receiver is
     * registered. It throws a plain Exception when no device is found or neither socket connects.
     */
    private void Connect(BluetoothDevice device) throws Exception {

        boolean ok = false;

        Disconnect();

        btDevice = device;
        if(btDevice == null)
            btDevice = findDevice();
        if(btDevice != null) {
            PinPadCtrl.trace(LOGTAG, "Tentando [" + btDevice.getName() + "]");
            // A device picked by address may have no known name yet (null).
            String nome = (btDevice.getName() != null) ? btDevice.getName().toUpperCase() : "";
            // Devices whose names begin with INGENICO or CIELO wait one second before the socket
            // is created.
            if(nome.startsWith("INGENICO") || nome.startsWith("CIELO"))
                SystemClock.sleep(1000);

            enableRecovery = nome.startsWith("MOBIPIN");
            BluetoothSocket bluetoothSocket = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            socket = new NativeBluetoothSocket(bluetoothSocket);

            try {
                socket.connect();
            } catch (Exception e1) {

                try {
                    // The fallback builds a new socket to the same remote device through the
                    // hidden createRfcommSocket method. If reflection or its connect fails, socket
                    // becomes null and Connect ends with its exception.
                    socket = new FallbackBluetoothSocket(socket.getUnderlyingSocket());
                    Thread.sleep(500);
                    socket.connect();
                } catch(Exception e2) {
                    PinPadCtrl.traceException(LOGTAG, e2);
                    socket = null;
                }
            }
            try {
                if(socket!=null) {
                    in = new DataInputStream(socket.getInputStream());
                    out = new DataOutputStream(socket.getOutputStream());
                    PinPadCtrl.trace(LOGTAG, "Encontrado " + socket.getRemoteDeviceName() + " [" + socket.getRemoteDeviceAddress() + "]");
                    connected = true;
                    // Registered only after the socket is up; Disconnect unregisters it and
                    // ignores the exception raised when nothing is registered.
                    context.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
                    context.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
                    ok = true;
                }
            } catch (Exception e) {
                PinPadCtrl.traceException(LOGTAG, e);
            }
        }
        if(!ok)
            throw new Exception("Nao encontrado pinpad BT compativel");
    }

    /**
     * Closes the streams before the socket and nulls each reference, so a later Connect starts
     * from empty references. Any failure is traced, and connected is cleared regardless.
     */
    private void Disconnect() {
        try {
            context.unregisterReceiver(mReceiver);
        } catch(Exception ignored) {}

        try {
            if(in!=null) {
                in.close();
                in = null;
            }
            if(out!=null) {
                out.close();
                out = null;
            }
            if(socket!=null) {
                try {
                    socket.close();
                } catch (Exception ignored) {}
                socket = null;
            }
        } catch(Exception e) {
            PinPadCtrl.traceException(LOGTAG, e);
        }
        connected = false;
    }

    @Nullable
    @Override
    protected String getCurrentDeviceUniqueId() {
        // Key for the parent's version cache, built as address;name. An unknown name appears as
        // the text null through string concatenation, and the method returns null before any
        // device is selected.
        return (btDevice != null) ? (btDevice.getAddress() + ";" + btDevice.getName()) : null;
    }

    public void connectDevice() throws Exception {
        Connect(null);
    }

    public void connectDevice(BluetoothDevice device) throws Exception {
        Connect(device);
    }

    /**
     * Lazy reconnect used by every I/O method. When the flag is down (never connected,
     * disconnected, or cleared by mReceiver), it runs a full Connect with a fresh search, swallows
     * its exception and reports the resulting flag.
     */
    private boolean ensureConnection() {
        if(!connected) {
            try {
                Connect(null);
            } catch(Exception e) {
                PinPadCtrl.traceException(LOGTAG, e);
            }
        }
        return connected;
    }

    @Override
    public boolean start() {
        // Only establishes the link; the result tells whether the pinpad is reachable.
        return ensureConnection();
    }

    @Override
    public void terminate() {
        PinPadCtrl.trace(LOGTAG, "Finalizando");
        Disconnect();
    }

    @Override
    public void flush() {
        if (ensureConnection()) {
            try {
                // Drains whatever is already available without waiting. readBuf serves as scratch
                // space, and its contents are dropped by resetting readBufLength.
                while (in.available()>0) {
                    in.read(readBuf); /* descarta! */
                }
            } catch(Exception e) {
                PinPadCtrl.traceException(e);
            }
            readBufLength = 0;
        }
    }

    /**
     * Returns -1 when no link could be made, data.length on success, and 0 when the write failed
     * and was not repeated successfully. A successful write also discards buffered received bytes,
     * so the reply is read from an empty buffer.
     */
    @Override
    public int write(byte[] data) {
        int result = -1;
        if (ensureConnection()) {
            result = 0;
            try {
                out.write(data, 0, data.length);
                out.flush();
                PinPadCtrl.trace(LOGTAG, "Escreveu " + data.length);
                result += data.length;
                readBufLength = 0;
            } catch(Exception e) {
                PinPadCtrl.traceException(e);
                try {
                    // Recovery is a single reconnect and rewrite, only for MOBIPIN devices. The
                    // rethrown exceptions land in the inner catch, leaving result at 0.
                    if(!enableRecovery)
                        throw e;
                    Connect(null);

                    if(!connected)
                        throw e;

                    out.write(data, 0, data.length);
                    out.flush();
                    PinPadCtrl.trace(LOGTAG, "Reescreveu " + data.length);
                    result += data.length;
                    readBufLength = 0;
                } catch(Exception e2) {
                    PinPadCtrl.traceException(e2);
                }
            }
        }
        return result;
    }

    @Override
    public PinPadDriverReadResult<Byte> readCtrl(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo ACK/NAK/EOT");
        PinPadDriverReadResult<Byte> driverReadResult = new PinPadDriverReadResult<>();
        driverReadResult.error = false;
        driverReadResult.complete = false;
        driverReadResult.data = null;

        if(ensureConnection()) {

            // A negative timeout, including -1, becomes 2000 ms, because this read needs a
            // deadline.
            if (timeout < 0 || timeout == -1) {
                PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo 2000.");
                timeout = 2000;
            }

            long t0 = System.currentTimeMillis();
            try {
                do {
                    // Polls available() without sleeping, so the wait spins for up to the timeout.
                    if (in.available()>0) {
                        byte read = in.readByte();
                        // EOT, ACK ou NAK
                        if(read == 4 || read == 6 || read == 21) {
                            driverReadResult.complete = true;
                            driverReadResult.data = read;
                            PinPadCtrl.trace(LOGTAG, "Leu ACK/NAK/EOT (" +read +")");
                            readBufLength = 0;
                            return driverReadResult;
                        }
                    }

                } while ((System.currentTimeMillis()-t0) <= timeout);
                driverReadResult.error = true;
                PinPadCtrl.trace(LOGTAG, "Timeout ACK/NAK/EOT");

            } catch (Exception e) {
                PinPadCtrl.traceException(LOGTAG, e);
            }
        }
        return driverReadResult;
    }

    @Override
    public PinPadDriverReadResult<Byte> readSyn(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo SYN");
        PinPadDriverReadResult<Byte> driverReadResult = new PinPadDriverReadResult<>();
        driverReadResult.error = false;
        driverReadResult.complete = false;
        driverReadResult.data = null;

        if(ensureConnection()) {
            long t0 = System.currentTimeMillis();

            try {
                while(true) {
                    // 22 = SYN
                    int firstSyn = PinPadCtrl.obtemIndiceCaractere(readBuf,0, readBufLength, 22);
                    if(firstSyn >= 0) {
                        if(firstSyn > 0) {
                            // Example: with readBufLength 10 and SYN at 3, bytes 3..9 move to 0..6
                            // and readBufLength becomes 7.
                            System.arraycopy(readBuf, firstSyn, readBuf, 0, readBufLength - firstSyn);
                            readBufLength -= firstSyn;
                        }
                        driverReadResult.error = false;
                        driverReadResult.complete = true;
                        driverReadResult.data = (byte) 22;
                        break;
                    } else if (in.available() > 0) {
                        // The new chunk replaces the buffer from index 0 instead of appending, and
                        // the loop then rescans it.
                        int readCount = in.read(readBuf);
                        if(readCount > 0) {
                            readBufLength = readCount;
                        } else {
                            throw new IOException("Invalid state - DataInputStream.read() should not have returned end-of-file after DataInputStream.available() > 0");
                        }
                        continue;
                    }
                    if(timeout == -1) {
                        break;
                    }
                    if(System.currentTimeMillis() - t0 > timeout) {
                        driverReadResult.error = true;
                        PinPadCtrl.trace(LOGTAG, "Timeout SYN");
                        break;
                    }
                }
            } catch (Exception e) {
                PinPadCtrl.traceException(e);
                driverReadResult.error = true;
            }
        }
        return driverReadResult;
    }

    @Override
    public PinPadDriverReadResult<byte[]> readData(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo");
        PinPadDriverReadResult<byte[]> driverReadResult = new PinPadDriverReadResult<>();
        driverReadResult.error = false;
        driverReadResult.complete = false;
        driverReadResult.data = null;

        if(ensureConnection()) {

            if (timeout < 0 || timeout == -1) {
                PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo 10000.");
                timeout = 10000;
            }

            long t0 = System.currentTimeMillis();
            try {
                while (true) {
                    // 22 = SYN, 23 = ETB
                    int firstSyn = PinPadCtrl.obtemIndiceCaractere(readBuf,0, readBufLength - 3, 22);
                    int firstEtb = PinPadCtrl.obtemIndiceCaractere(readBuf,0, readBufLength - 2, 23);
                    if(firstSyn >= 0 && firstEtb > firstSyn) {
                        driverReadResult.complete = true;
                        // Example: SYN at 2 and ETB at 9 give a 10-byte frame, readBuf[2..11]. The
                        // next SYN is then searched from 12, and any bytes before it are dropped.
                        driverReadResult.data = Arrays.copyOfRange(readBuf, firstSyn, firstEtb + 2 + 1);

                        int nextSyn = PinPadCtrl.obtemIndiceCaractere(readBuf,firstEtb + 3, readBufLength, 22);
                        if(nextSyn >= 0) {
                            System.arraycopy(readBuf, nextSyn, readBuf, 0, readBufLength - nextSyn);
                            readBufLength -= nextSyn;
                        } else {
                            // With no later SYN, the remainder of the buffer is discarded.
                            readBufLength = 0;
                        }
                        break;
                    } else if (readBuf.length <= readBufLength) {
                        driverReadResult.error = true;
                        break;
                    } else if (in.available() > 0) {
                        // Appends after the buffered bytes and never writes past readBuf.length.
                        int readCount = in.read(readBuf, readBufLength, readBuf.length - readBufLength);
                        if(readCount > 0) {
                            readBufLength += readCount;
                        } else {
                            throw new IOException("Invalid state - DataInputStream.read() should not have returned end-of-file after DataInputStream.available() > 0");

                        }
                        continue;
                    } else if (System.currentTimeMillis() - t0 > timeout) {
                        driverReadResult.error = true;
                        PinPadCtrl.trace(LOGTAG, "Timeout");
                        break;
                    }
                }
            } catch (Exception e) {
                PinPadCtrl.traceException(e);
                driverReadResult.error = true;
            }
        }
        return driverReadResult;
    }


    /**
     * Socket for the second connection attempt. Connect, streams and close go through a socket
     * made by the hidden createRfcommSocket(int) on channel 1 of the same remote device. Name,
     * address and getUnderlyingSocket still come from the original socket through the parent
     * class.
     */
    public static class FallbackBluetoothSocket extends NativeBluetoothSocket {

        private final BluetoothSocket fallbackSocket;

        public FallbackBluetoothSocket(BluetoothSocket socket) throws FallbackException {
            super(socket);
            try {
                Method mCreateRfcommSocket = socket.getRemoteDevice().getClass().getMethod("createRfcommSocket", Integer.TYPE);
                this.fallbackSocket = (BluetoothSocket) mCreateRfcommSocket.invoke(socket.getRemoteDevice(), Integer.valueOf(1));
            } catch(Exception e) {
                // Any reflection failure is wrapped, so Connect's fallback catch treats it like a
                // failed connect.
                throw new FallbackException(e);
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return this.fallbackSocket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return this.fallbackSocket.getOutputStream();
        }

        @Override
        public void connect() throws IOException {
            this.fallbackSocket.connect();
        }

        @Override
        public void close() throws IOException {
            this.fallbackSocket.close();
        }
    }

    public static class FallbackException extends Exception {
        private static final long serialVersionUID = 1L;
        public FallbackException(Exception e) {
            super(e);
        }
    }

    /**
     * Lets Connect swap the native and fallback sockets while the rest of the driver makes the
     * same calls.
     */
    public static interface BluetoothSocketWrapper {
        InputStream getInputStream() throws IOException;

        OutputStream getOutputStream() throws IOException;

        String getRemoteDeviceName();

        void connect() throws IOException;

        String getRemoteDeviceAddress();

        void close() throws IOException;

        BluetoothSocket getUnderlyingSocket();
    }

    /**
     * Plain delegation to one BluetoothSocket. It also exposes that socket, so the fallback can
     * reach its remote device.
     */
    public static class NativeBluetoothSocket implements BluetoothSocketWrapper {

        private final BluetoothSocket socket;

        public NativeBluetoothSocket(BluetoothSocket bluetoothSocket) {
            this.socket = bluetoothSocket;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Override
        public String getRemoteDeviceName() {
            return this.socket.getRemoteDevice().getName();
        }

        @Override
        public void connect() throws IOException {
            this.socket.connect();
        }

        @Override
        public String getRemoteDeviceAddress() {
            return this.socket.getRemoteDevice().getAddress();
        }

        @Override
        public void close() throws IOException {
            this.socket.close();
        }

        @Override
        public BluetoothSocket getUnderlyingSocket() {
            return this.socket;
        }
    }
}
