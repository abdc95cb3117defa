// Stand-in for the sk210 device service's scan-result AIDL interface (com.obtatec.cloudpos.aidl
// camera AidlDecodeCallBack), which can't be had: the two results DeviceServiceManager handles,
// and a Stub for a binder in this process (no Proxy).
package com.obtatec.cloudpos.aidl.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDecodeCallBack extends IInterface {
    void onResult(String code) throws RemoteException;

    void onError(int code) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact: remote calls aren't dispatched.
     */
    abstract class Stub extends Binder implements AidlDecodeCallBack {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.camera.AidlDecodeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDecodeCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AidlDecodeCallBack) ? (AidlDecodeCallBack) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
