// Stand-in for the sk210 device service's printer AIDL interface (com.obtatec.cloudpos.aidl
// printer AidlPrinter), which can't be had: no method, since the Java side only hands the printer
// to the host, and a Stub for a binder in this process (no Proxy).
package com.obtatec.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AidlPrinter extends IInterface {
    /**
     * Unlike a generated AIDL Stub, this has no onTransact.
     */
    abstract class Stub extends Binder implements AidlPrinter {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AidlPrinter) ? (AidlPrinter) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
