// Stand-in for the sk210 device service's print-result AIDL interface (com.obtatec.cloudpos.aidl
// printer AidlPrinterListener), which can't be had: the two results DeviceServiceManager handles,
// and a Stub for a binder in this process (no Proxy).
package com.obtatec.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {
    void onError(int code) throws RemoteException;

    void onPrintFinish() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact: remote calls aren't dispatched.
     */
    abstract class Stub extends Binder implements AidlPrinterListener {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.printer.AidlPrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AidlPrinterListener) ? (AidlPrinterListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
