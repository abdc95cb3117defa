// Stand-in for the customer-display device service's AIDL interface (woyou.aidlservice.jiuiv5
// IWoyouService), which can't be had: the calls SunmiLCD makes, and a Stub for a binder in this
// process (no Proxy: asInterface gives the local interface, or null for any other binder).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void sendLCDCommand(int flag) throws RemoteException;

    /** callback: the service's result callback; SunmiLCD always passes null. */
    void sendLCDString(String string, IInterface callback) throws RemoteException;

    void sendLCDDoubleString(String top, String bottom, IInterface callback) throws RemoteException;

    void sendLCDBitmap(Bitmap bitmap, IInterface callback) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact override, so incoming binder
     * transactions never reach these methods.
     */
    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IWoyouService) ? (IWoyouService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
