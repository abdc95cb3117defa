// Stand-in for the sk210 device service's AIDL interface (com.obtatec.cloudpos.aidl
// AidlDeviceService), which can't be had: the two managers DeviceServiceManager asks for, and a
// Stub for a binder in this process (no Proxy: asInterface gives the local interface or null).
package com.obtatec.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {
    IBinder getPrinter() throws RemoteException;

    IBinder getCameraManager() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact: remote calls aren't dispatched.
     */
    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AidlDeviceService) ? (AidlDeviceService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
