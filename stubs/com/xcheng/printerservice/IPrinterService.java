// Stand-in for the L400 printer device service's AIDL interface (com.xcheng.printerservice
// IPrinterService), which can't be had: the calls Printer makes, and a Stub for a binder in this
// process (no Proxy).
package com.xcheng.printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IPrinterService extends IInterface {
    void printerInit(IPrinterCallback callback) throws RemoteException;

    void printWrapPaper(int length, IPrinterCallback callback) throws RemoteException;

    void printStepWrapPaper(int length, IPrinterCallback callback) throws RemoteException;

    void printText(String text, IPrinterCallback callback) throws RemoteException;

    void printTextWithAttributes(String text, Map attributes, IPrinterCallback callback) throws RemoteException;

    void printColumnsTextWithAttributes(String[] text, List attributes, IPrinterCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException;

    void printBitmapWithAttributes(Bitmap bitmap, Map attributes, IPrinterCallback callback) throws RemoteException;

    void printBarCode(String data, int symbology, int alignment, int height, boolean isWidthTimes, IPrinterCallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, IPrinterCallback callback) throws RemoteException;

    void setPrinterSpeed(int speed, IPrinterCallback callback) throws RemoteException;

    int printerTemperature(IPrinterCallback callback) throws RemoteException;

    boolean printerPaper(IPrinterCallback callback) throws RemoteException;

    void upgradePrinter() throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    /**
     * With no onTransact override, calls arriving from another process are not dispatched to these
     * methods, as a generated AIDL Stub would do.
     */
    abstract class Stub extends Binder implements IPrinterService {
        private static final String DESCRIPTOR = "com.xcheng.printerservice.IPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it.
            return (iin instanceof IPrinterService) ? (IPrinterService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
