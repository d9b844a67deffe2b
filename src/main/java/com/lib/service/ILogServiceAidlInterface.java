/*
 * Binder IPC contract for a log-upload service: connect, start, stop or pause uploading a log
 * file, and set user details. Stub is the receiving side: a service subclasses it, and onTransact
 * decodes each incoming Parcel by code and calls the matching method. Proxy is the calling side:
 * it writes the interface token and arguments into a Parcel, sends it with transact and rethrows
 * any remote exception. Both sides must agree on the descriptor, on codes 1 to 5 and on argument
 * order.
 */
package com.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogServiceAidlInterface extends IInterface {
    void connectionService() throws RemoteException;

    void startUploadLog(String fileName, String sid, int errorType) throws RemoteException;

    void stopUploadLogFile() throws RemoteException;

    void pauseUploadLogFile(boolean isPause) throws RemoteException;

    void setUserInfo(String mac, String userId, String versionName) throws RemoteException;

    /**
     * Service implementations extend this class and supply the five methods. The constructor
     * registers the object under the descriptor so that same-process lookups find it directly.
     */
    abstract class Stub extends Binder implements ILogServiceAidlInterface {
        /**
         * The same text is also written out literally in the constructor, asInterface, onTransact
         * and Proxy. Every copy, and the peer process, must match, or enforceInterface rejects the
         * call.
         */
        private static final String DESCRIPTOR = "com.lib.service.ILogServiceAidlInterface";
        /**
         * These values equal the literals in onTransact's cases and in Proxy's transact calls, and
         * changing one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_connectionService = 1;
        static final int TRANSACTION_startUploadLog = 2;
        static final int TRANSACTION_stopUploadLogFile = 3;
        static final int TRANSACTION_pauseUploadLogFile = 4;
        static final int TRANSACTION_setUserInfo = 5;


        public Stub() {
            this.attachInterface(this, "com.lib.service.ILogServiceAidlInterface");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, it returns that
         * local object, so calls skip marshalling; otherwise it returns a Proxy that sends each
         * call across the binder.
         */
        public static ILogServiceAidlInterface asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.lib.service.ILogServiceAidlInterface");
                return iin != null && iin instanceof ILogServiceAidlInterface?(ILogServiceAidlInterface)iin:new ILogServiceAidlInterface.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token the Proxy wrote first, reads the arguments in the Proxy's
            // write order, calls the method, and writes the empty exception header that Proxy
            // consumes with readException. Any other code goes to Binder's default handling.
            switch(code) {
                case 1:
                    data.enforceInterface("com.lib.service.ILogServiceAidlInterface");
                    this.connectionService();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.lib.service.ILogServiceAidlInterface");
                    this.startUploadLog(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.lib.service.ILogServiceAidlInterface");
                    this.stopUploadLogFile();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.lib.service.ILogServiceAidlInterface");
                    // The boolean travels as an int, and any nonzero value reads as true, matching
                    // Proxy's 1 or 0.
                    this.pauseUploadLogFile(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.lib.service.ILogServiceAidlInterface");
                    this.setUserInfo(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // For this code the stub writes only its descriptor string, with no token check
                // and no exception header.
                case 1598968902:
                    reply.writeString("com.lib.service.ILogServiceAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The client-side implementation over a remote binder. Every call passes flags 0, so it
         * blocks until the reply Parcel returns.
         */
        private static class Proxy implements ILogServiceAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lib.service.ILogServiceAidlInterface";
            }

            @Override
            public void connectionService() throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.ILogServiceAidlInterface");
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the remote method reported, and otherwise just
                    // consumes the empty header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void startUploadLog(String fileName, String sid, int errorType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.ILogServiceAidlInterface");
                    // Must follow onTransact's read order for code 2: fileName, sid, then
                    // errorType.
                    _data.writeString(fileName);
                    _data.writeString(sid);
                    _data.writeInt(errorType);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void stopUploadLogFile() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.ILogServiceAidlInterface");
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void pauseUploadLogFile(boolean isPause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.ILogServiceAidlInterface");
                    // Encodes true as 1 and false as 0, which case 4 reads back as != 0.
                    _data.writeInt(isPause?1:0);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void setUserInfo(String mac, String userId, String versionName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.ILogServiceAidlInterface");
                    // Written as mac, userId, versionName, the order case 5 reads them.
                    _data.writeString(mac);
                    _data.writeString(userId);
                    _data.writeString(versionName);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
