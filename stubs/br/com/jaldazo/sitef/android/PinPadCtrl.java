// Stand-in for the payment client library's pin-pad controller: its trace, the buffer search the
// drivers use, the messages a driver sends it and the configured pin pad (type, address, name
// prefix) a driver reads.
package br.com.jaldazo.sitef.android;

import android.util.Log;

public class PinPadCtrl {
    private static final String TAG = "PinPadCtrl";

    private final int tipoPinPad;
    private final String endereco;
    private final String prefixoNomeBluetooth;

    public PinPadCtrl(int tipoPinPad, String endereco, String prefixoNomeBluetooth) {
        this.tipoPinPad = tipoPinPad;
        this.endereco = endereco;
        this.prefixoNomeBluetooth = prefixoNomeBluetooth;
    }

    public static void trace(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void traceException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void traceException(Throwable e) {
        traceException(TAG, e);
    }

    /**
     * Index of the first ch in buf[from, to), or -1 (also when the range is empty).
     */
    public static int obtemIndiceCaractere(byte[] buf, int from, int to, int ch) {
        for (int i = Math.max(from, 0); i < to && i < buf.length; i++) {
            if (buf[i] == (byte) ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A driver's status message (1: enabling Bluetooth, 2: Bluetooth enabled, 7: link lost).
     */
    public void sendMessage(int msg) {
        trace(TAG, "Mensagem do driver: " + msg);
    }

    public String getEndereco() {
        return endereco;
    }

    public String getPrefixoNomeBluetooth() {
        return prefixoNomeBluetooth;
    }

    public int getTipoPinPad() {
        return tipoPinPad;
    }
}
