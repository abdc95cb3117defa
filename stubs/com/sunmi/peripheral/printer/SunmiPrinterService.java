// Stand-in for the built-in printer device service's AIDL interface (com.sunmi.peripheral.printer
// SunmiPrinterService, bound by the same intent as the display service), which can't be had: the
// calls SunmiPrintService makes, and a Stub for a binder in this process (no Proxy).
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SunmiPrinterService extends IInterface {
    /** callback (every method): the service's result callback; the callers always pass null. */
    void printText(String text, IInterface callback) throws RemoteException;

    void setFontSize(int size, IInterface callback) throws RemoteException;

    void sendRAWData(byte[] data, IInterface callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, IInterface callback) throws RemoteException;

    void printBarCode(String data, int symbology, int width, int height, int textPosition, IInterface callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, IInterface callback) throws RemoteException;

    void cutPaper(IInterface callback) throws RemoteException;

    void openDrawer(IInterface callback) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this has no onTransact, so calls from another process aren't
     * dispatched here.
     */
    abstract class Stub extends Binder implements SunmiPrinterService {
        private static final String DESCRIPTOR = "com.sunmi.peripheral.printer.SunmiPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SunmiPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof SunmiPrinterService) ? (SunmiPrinterService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
