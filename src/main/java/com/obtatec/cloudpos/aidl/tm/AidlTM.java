/*
 * Declares a Binder IPC contract for terminal-management calls, plus the Stub and Proxy pair that
 * marshals them by hand. A client passes an IBinder to Stub.asInterface. In the same process it
 * gets the local object back; otherwise it gets a Proxy. The Proxy writes the descriptor token and
 * the arguments into a Parcel, sends a numbered synchronous transaction, then reads an exception
 * marker and the result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the concrete implementation. Both sides must agree on the
 * codes, the argument order and the null markers.
 */
package com.obtatec.cloudpos.aidl.tm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 终端管理
 */
public interface AidlTM extends IInterface {

    // 获取TMS服务列表
    boolean getTMSAppList(AidlTMListener listener,int stepmode) throws RemoteException;

    // 获取TMS服务参数
    boolean getTMSParameter(AidlTMListener listener,int stepmode) throws RemoteException;

    // 获取终端文件列表
    List<String> getTMSFileList() throws RemoteException;

    // 上传终端数据
    void uploadMessageData(AidlTMListener listener, String sourceidpath, MessageType messageType) throws RemoteException;

    abstract class Stub extends Binder implements AidlTM {
        /**
         * Every request starts with this token, and enforceInterface checks it; it is also the
         * reply to INTERFACE_TRANSACTION, so changing it on only one side makes every call fail
         * the check.
         */
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.tm.AidlTM";
        /**
         * onTransact matches on these codes, so client and service must be built with the same
         * numbering.
         */
        static final int TRANSACTION_getTMSAppList = 1;
        static final int TRANSACTION_getTMSParameter = 2;
        static final int TRANSACTION_getTMSFileList = 3;
        static final int TRANSACTION_uploadMessageData = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly, so same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlTM asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object registered under this descriptor but not implementing AidlTM falls
            // through to the Proxy path.
            if (iInterface != null && iInterface instanceof AidlTM) {
                return (AidlTM) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getTMSAppList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is read before the int, mirroring the Proxy's write order; the
                    // boolean result goes back as 1 or 0.
                    boolean _result = this.getTMSAppList(AidlTMListener.Stub.asInterface(data.readStrongBinder()),data.readInt());
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before reading any value.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTMSParameter: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getTMSParameter(AidlTMListener.Stub.asInterface(data.readStrongBinder()),data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTMSFileList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> filelist = this.getTMSFileList();
                    reply.writeNoException();
                    // A null list is written with length -1, which createStringArrayList on the
                    // Proxy side turns back into null.
                    reply.writeStringList(filelist);
                    return true;
                }
                case TRANSACTION_uploadMessageData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int read before MessageType is a presence flag: 0 means the caller
                    // passed null, and any other value means CREATOR reads the object's fields
                    // from the rest of the same parcel.
                    this.uploadMessageData(AidlTMListener.Stub.asInterface(data.readStrongBinder()),data.readString(),data.readInt()!=0?MessageType.CREATOR.createFromParcel(data):null);
                    reply.writeNoException();
                    return true;
                }
                // Descriptor queries are answered without enforceInterface or an exception marker.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlTM {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing it on gives the peer the
                // real service object.
                return mRemote;
            }

            @Override
            public boolean getTMSAppList(AidlTMListener listener,int stepmode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener travels as a null binder, and the service side's asInterface
                    // turns it back into null.
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    _data.writeInt(stepmode);
                    // Flags 0 make this a blocking call that returns only after the service has
                    // written its reply.
                    mRemote.transact(TRANSACTION_getTMSAppList, _data, _reply, 0);
                    // If the service wrote an exception instead of the no-exception marker,
                    // readException rethrows it here, so the result is read only on success.
                    _reply.readException();
                    _result = (0 != _reply.readInt()) ? true : false;
                    return _result;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getTMSParameter(AidlTMListener listener,int stepmode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    _data.writeInt(stepmode);
                    mRemote.transact(TRANSACTION_getTMSParameter, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt()) ? true : false;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getTMSFileList()throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> fileList;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTMSFileList, _data, _reply, 0);
                    _reply.readException();
                    // The list is copied out of the reply before the finally block recycles the
                    // reply.
                    fileList = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return fileList;
            }

            @Override
            public void uploadMessageData(AidlTMListener listener, String sourceidpath, MessageType messageType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    _data.writeString(sourceidpath);
                    // Writes 1 followed by the object's fields, or 0 for null, matching the flag
                    // that onTransact reads.
                    if (messageType != null) {
                        _data.writeInt(1);
                        messageType.writeToParcel(_data,0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_uploadMessageData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Not part of AidlTM; it exposes the same token the requests carry.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
