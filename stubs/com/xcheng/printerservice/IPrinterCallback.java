// Stand-in for the L400 printer device service's callback AIDL interface (com.xcheng
// printerservice IPrinterCallback), which can't be had: the four events Printer handles, and a
// Stub for a binder in this process (no Proxy).
package com.xcheng.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterCallback extends IInterface {
    void onException(int code, String msg) throws RemoteException;

    void onLength(long current, long total) throws RemoteException;

    void onRealLength(double cur, double realLength) throws RemoteException;

    void onComplete() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact: remote calls aren't dispatched.
     */
    abstract class Stub extends Binder implements IPrinterCallback {
        private static final String DESCRIPTOR = "com.xcheng.printerservice.IPrinterCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPrinterCallback) ? (IPrinterCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
