// Stand-in for the external (K1) printer device service's AIDL interface (com.sunmi
// extprinterservice ExtPrinterService), which can't be had: the calls SunmiPrintService makes, and
// a Stub for a binder in this process (no Proxy).
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExtPrinterService extends IInterface {
    int getPrinterStatus() throws RemoteException;

    void setFontZoom(int width, int height) throws RemoteException;

    void printText(String text) throws RemoteException;

    void sendRawData(byte[] data) throws RemoteException;

    void printQrCode(String data, int moduleSize, int errorLevel) throws RemoteException;

    void printBarCode(String data, int symbology, int width, int height, int textPosition) throws RemoteException;

    void printBitmap(Bitmap bitmap, int mode) throws RemoteException;

    void lineWrap(int lines) throws RemoteException;

    void cutPaper(int mode, int distance) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this has no onTransact, so calls from another process aren't
     * dispatched here.
     */
    abstract class Stub extends Binder implements ExtPrinterService {
        private static final String DESCRIPTOR = "com.sunmi.extprinterservice.ExtPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExtPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ExtPrinterService) ? (ExtPrinterService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
