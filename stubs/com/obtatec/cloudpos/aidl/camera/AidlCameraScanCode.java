// Stand-in for the sk210 device service's barcode-scanner AIDL interface (com.obtatec.cloudpos
// aidl.camera AidlCameraScanCode), which can't be had: the two calls DeviceServiceManager makes,
// and a Stub for a binder in this process (no Proxy).
package com.obtatec.cloudpos.aidl.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlCameraScanCode extends IInterface {
    void startDecode(DecodeParameter parameter, AidlDecodeCallBack callback) throws RemoteException;

    void stopDecode() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact: remote calls aren't dispatched.
     */
    abstract class Stub extends Binder implements AidlCameraScanCode {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.camera.AidlCameraScanCode";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlCameraScanCode asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AidlCameraScanCode) ? (AidlCameraScanCode) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
